package com.lanriren.wristsmoniter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.lanriren.wristsmoniter.R;

/**
 * A list row (list_item_linechart) whose LineChart "chart" shows the given data.
 */
public class LineChartItem extends ChartItem {
	private LineData data;

	public LineChartItem(LineData data, Context c) {
		this.data = data;
	}

	@Override
	public int getItemType() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, Context c) {
		if (convertView == null) {
			convertView = LayoutInflater.from(c).inflate(R.layout.list_item_linechart, null);
		}
		((LineChart) convertView.findViewById(R.id.chart)).setData(data);
		return convertView;
	}
}
