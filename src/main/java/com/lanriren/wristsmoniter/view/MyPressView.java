package com.lanriren.wristsmoniter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可按压的按钮：按下时变暗（文字、背景由布局给出）
 */
public class MyPressView extends TextView {

	public MyPressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		setAlpha(isPressed() ? 0.6f : 1f);
	}
}
