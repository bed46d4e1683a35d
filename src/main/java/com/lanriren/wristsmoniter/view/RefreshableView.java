package com.lanriren.wristsmoniter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RefreshableView extends View {

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
