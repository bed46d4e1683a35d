package com.lanriren.wristsmoniter.util;

import android.content.Context;
import android.view.View;

/**
 * One row of a chart list. getItemType is 0, 1 or 2 (the list adapters declare three types).
 */
public abstract class ChartItem {

	public abstract int getItemType();

	public abstract View getView(int position, View convertView, Context c);
}
