package com.lanriren.wristsmoniter.wheelview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择（省、市、区）的滚轮，当前项变了就通知 OnWheelChangedListener
 */
public class WheelView_address extends WheelView {
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView_address(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		setCurrent(index);
	}

	@Override
	void setCurrent(int item) {
		int old = getCurrentItem();
		super.setCurrent(item);
		if (old != getCurrentItem())
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, getCurrentItem());
	}
}
