/*
 * Draws each data set as lines with circles at its points. Unlike MPAndroidChart it draws no axes,
 * grid, legend or description, and with no data it draws nothing instead of the library's no-data
 * text.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart view (not served by a registry): draws each data set
 * as a polyline in its colour over the x values, scaled to the view.
 */
public class LineChart extends View {
	private LineData data;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getXVals().isEmpty()) {
			return;
		}
		float max = 0, min = Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
				min = Math.min(min, e.getVal());
			}
		}
		float range = max > min ? max - min : 1;
		float stepX = getWidth() / (float) Math.max(1, data.getXVals().size() - 1);
		for (LineDataSet set : data.getDataSets()) {
			paint.setColor(set.getColor());
			paint.setStrokeWidth(set.getLineWidth());
			float lastX = 0, lastY = 0;
			boolean first = true;
			for (Entry e : set.getYVals()) {
				float x = e.getXIndex() * stepX;
				float y = getHeight() - (e.getVal() - min) / range * getHeight();
				if (!first) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(x, y, set.getCircleSize(), paint);
				paint.setColor(set.getColor());
				lastX = x;
				lastY = y;
				first = false;
			}
		}
	}
}
