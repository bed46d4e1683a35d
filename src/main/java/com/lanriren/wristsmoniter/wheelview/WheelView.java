package com.lanriren.wristsmoniter.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮：当前项居中高亮，上下各显示几项；上下拖动一个项高就换一项
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context) {
		this(context, null);
	}

	WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** 换数据后当前项回到 0（不通知监听） */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 循环时绕回，否则停在首尾 */
	void setCurrent(int item) {
		int n = count();
		if (n == 0)
			return;
		currentItem = cyclic ? (item % n + n) % n : Math.max(0, Math.min(n - 1, item));
		invalidate();
	}

	private float itemHeight() {
		return getHeight() > 0 ? getHeight() / (float) visibleItems : paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float ts = paint.getTextSize();
		int len = adapter == null ? 0 : adapter.getMaximumLength();
		setMeasuredDimension(resolveSize((int) (Math.max(len, 4) * ts), widthMeasureSpec),
				resolveSize((int) (visibleItems * ts * 2), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float ih = itemHeight(), cy = getHeight() / 2f;
		paint.setColor(0xFF1E90FF);
		canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paint);
		canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paint);
		for (int i = -visibleItems / 2; n > 0 && i <= visibleItems / 2; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = (index % n + n) % n;
			else if (index < 0 || index >= n)
				continue;
			paint.setColor(i == 0 ? 0xFF1E90FF : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, cy + i * ih + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			lastY = e.getY();
		else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int steps = (int) ((e.getY() - lastY) / itemHeight());// 向下拖看到前面的项
			if (steps != 0) {
				lastY += steps * itemHeight();
				setCurrent(currentItem - steps);
			}
		}
		return true;
	}
}
