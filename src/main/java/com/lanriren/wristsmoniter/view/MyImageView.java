package com.lanriren.wristsmoniter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪框下的图片：单指拖动，双指缩放
 */
public class MyImageView extends ImageView {
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private DisplayMetrics dm;// 可移动区域（视图）大小
	private DisplayMetrics sizeDm;// 裁剪框大小
	private int mode;// 触摸状态，DRAG、ZOOM 之外为静止
	private float lastX, lastY, lastDist;
	private Matrix matrix = new Matrix();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setdm(DisplayMetrics dm) {
		this.dm = dm;
	}

	public void setSizeDm(DisplayMetrics sizeDm) {
		this.sizeDm = sizeDm;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 图片缩放到刚好盖住裁剪框，并居中 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm == null || dm == null || sizeDm == null)
			return;
		float s = Math.max((float) sizeDm.widthPixels / bm.getWidth(), (float) sizeDm.heightPixels / bm.getHeight());
		matrix.setScale(s, s);
		matrix.postTranslate((dm.widthPixels - bm.getWidth() * s) / 2, (dm.heightPixels - bm.getHeight() * s) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			lastX = e.getX();
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			lastDist = dist(e);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(e.getX() - lastX, e.getY() - lastY);
				lastX = e.getX();
				lastY = e.getY();
			} else if (mode == ZOOM) {
				float d = dist(e);
				matrix.postScale(d / lastDist, d / lastDist, getWidth() / 2f, getHeight() / 2f);
				lastDist = d;
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mode = 0;
			break;
		}
		return true;
	}

	private float dist(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}
}
