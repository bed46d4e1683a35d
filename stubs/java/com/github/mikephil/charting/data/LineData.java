package com.github.mikephil.charting.data;

import java.util.ArrayList;

/**
 * Stand-in for MPAndroidChart's LineData (not served by a registry): the x values and the lines
 * drawn over them.
 */
public class LineData {
	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}
}
