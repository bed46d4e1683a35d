package com.lanriren.wristsmoniter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪框：边长为高度一半、水平居中、上边在高度 1/4 处的正方形（CropPicActivity 截取的正是这块），框外变暗
 */
public class ClipView extends View {
	private Paint paint = new Paint();

	public ClipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.WHITE);
	}

	/** 裁剪框边长 */
	public int getClipHeight() {
		return getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int side = getClipHeight();
		int left = (getWidth() - side) / 2;
		int top = getHeight() / 4;
		canvas.save();
		canvas.clipOutRect(left, top, left + side, top + side);
		canvas.drawColor(0xAA000000);
		canvas.drawRect(left, top, left + side, top + side, paint);// 只有框外的一半线宽可见
		canvas.restore();
	}
}
