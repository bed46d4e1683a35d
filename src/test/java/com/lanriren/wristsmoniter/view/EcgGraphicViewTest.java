package com.lanriren.wristsmoniter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** EcgGraphicView and EcgExceptionView draw the strip they are given onto a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgGraphicViewTest {

	/** Gives a view's x and y a strip at y 100 for x below 150, at y 300 beyond, and draws it. */
	private static Bitmap draw(View view, float[] x, float[] y) {
		for (int i = 0; i < 3000; i++) {
			x[i] = i / 10f;
			y[i] = i < 1500 ? 100 : 300;
		}
		Bitmap b = Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b;
	}

	@Test
	public void drawTheGivenStrip() {
		EcgGraphicView strip = new EcgGraphicView(RuntimeEnvironment.getApplication(), null);
		Bitmap b = draw(strip, strip.x, strip.y);
		assertEquals(Color.BLACK, b.getPixel(75, 100));
		assertEquals(Color.BLACK, b.getPixel(225, 300));
		assertEquals(0, b.getPixel(225, 100));
		assertEquals(0, b.getPixel(75, 300));
		// The trace starts at its first point, not at the view's origin.
		assertEquals(0, b.getPixel(0, 50));

		EcgExceptionView v = new EcgExceptionView(RuntimeEnvironment.getApplication(), null);
		v.index = 200;
		b = draw(v, v.x, v.y);
		assertEquals(Color.BLACK, b.getPixel(75, 100));
		assertEquals(Color.BLACK, b.getPixel(225, 300));
		// The highlighted points sit on the trace (x[index] .. x[index-4]), not at x = index.
		assertEquals(0, b.getPixel(200, 100));
		// The calibration mark rises at x 8 from 192 to 128; the labels of scale and speed are red too.
		assertEquals(Color.RED, b.getPixel(8, 160));
		int red = 0;
		for (int i = 30; i < 240; i++) {
			for (int j = 20; j < 41; j++) {
				red += b.getPixel(i, j) == Color.RED ? 1 : 0;
			}
		}
		assertTrue(red > 50);
		// The grid's rows are 32 px apart, in pink.
		assertEquals(Color.rgb(255, 155, 165), b.getPixel(100, 64) | Color.BLACK);
	}
}
