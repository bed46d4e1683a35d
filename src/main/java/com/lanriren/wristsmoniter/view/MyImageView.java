package com.lanriren.wristsmoniter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * 裁剪框下的图片
 */
public class MyImageView extends ImageView {
	private DisplayMetrics dm;// 视图大小
	private DisplayMetrics sizeDm;// 裁剪框大小
	private int mode;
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
}
