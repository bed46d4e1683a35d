package com.brirevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;

/** LineGraphic draws the samples it is given, normal ones black and abnormal ones red. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineGraphicTest {

	@Test
	public void drawsGivenSamplesInTheirColours() {
		LineGraphic g = new LineGraphic(RuntimeEnvironment.getApplication(), null);
		g.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		// Before any data, a draw shows only the grid where the trace comes below.
		Bitmap b = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
		g.draw(new Canvas(b));
		assertNotEquals(Color.BLACK, b.getPixel(150, 192));
		// 600 samples at 300 Hz: value 0 (y 192) normal, then value 256 of the 10-bit 1024 (750 mV, y 112)
		// abnormal; x runs from 52 to 372.
		for (int i = 0; i < 600; i++) {
			g.setCoordinate(i, g.getXCoordinate(i), g.getYCoordinate(i < 300 ? 0 : 256), i < 300);
		}
		g.prepareUpdate(0, 600);
		g.draw(new Canvas(b));
		assertEquals(Color.BLACK, b.getPixel(150, 192));
		assertEquals(Color.RED, b.getPixel(300, 112));
		assertEquals(0, b.getPixel(150, 112));
		assertEquals(0, b.getPixel(400, 112));
	}

	@Test
	public void gridKeepsItsColumnWidthAndRowHeight() {
		// Made in code, 40 px columns across and 32 px rows down: lines at x 92 and y 64, none at x 84 or y 80.
		LineGraphic g = new LineGraphic(RuntimeEnvironment.getApplication());
		g.setColumnWidth(40);
		g.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		Bitmap b = Bitmap.createBitmap(500, 400, Bitmap.Config.ARGB_8888);
		g.draw(new Canvas(b));
		assertNotEquals(0, b.getPixel(92, 300));
		assertNotEquals(0, b.getPixel(300, 64));
		assertEquals(0, b.getPixel(84, 300));
		assertEquals(0, b.getPixel(300, 80));
	}
}
