package com.github.mikephil.charting.data;

import java.util.ArrayList;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart's LineDataSet (not served by a registry): the entries of one line
 * and how it is drawn.
 */
public class LineDataSet {
	private final ArrayList<Entry> yVals;
	private float lineWidth = 1f;
	private float circleSize = 3f;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = Color.rgb(140, 234, 255);

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public ArrayList<Entry> getYVals() {
		return yVals;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	/** The stand-in draws no highlight. */
	public void setHighLightColor(int color) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}
}
