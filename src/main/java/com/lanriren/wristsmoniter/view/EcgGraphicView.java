/*
 * Draws an ECG waveform over a grid of 32-pixel cells. The waveform is the 3000 points in the
 * public x and y arrays, which callers fill. On each onDraw the view rebuilds the whole path and
 * sizes the grid from its measured height and width. The horizontal lines are as long as
 * SCREEN_WIDTH, which comes from the display width and is replaced by the measured width when the
 * layout gives an exact one. The scale from EcgActivity.ecg_yscale is copied into scale on each
 * draw, but nothing in the drawing reads it.
 */
package com.lanriren.wristsmoniter.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.lanriren.wristsmoniter.activity.EcgActivity;

/**
 * 心电图显示
 */
@SuppressLint("DrawAllocation")
public class EcgGraphicView extends View {
	public int index = 0;// 当前画的位置
	/**
	 * Starts as 480, then takes the display width when the context is an Activity, and later takes
	 * an exact width from onMeasure.
	 */
	private int SCREEN_WIDTH = 480;
	private Paint mPaint ;// 画波形的Paint
	private Paint wangge_Paint;// 网格
	private Path mPath;
	private int ecg_height;
	private int ecg_width;
	private int rulerStartX = 0;// 标尺起始点（在每帧开始被赋值）
	private int POINT_LEN = 3000;// 点个数
	public float[] x = new float[POINT_LEN];// 路径点串
	public float[] y = new float[POINT_LEN];// 路径点串
	public float scale = 0.0f;
	public float x0 = 240.0f;
	public float y0 = 6 * 32;
	public float distanceY = 0.0f;// y轴偏移
	// 构造函数
	public EcgGraphicView(Context context, AttributeSet attrs) {
		super(context, attrs);

		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {

			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			SCREEN_WIDTH = dm.widthPixels; // 获取屏幕分辨率宽度
			Log.d("EcgGraphicView", "width: " + SCREEN_WIDTH);
		}
		mPath = new Path();// 构造路径
		// 绘制心电波形用到的画笔
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);// 画线
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(2);
		mPaint.setColor(Color.BLACK);

		// 绘制心电波形网格用到的画笔
		wangge_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wangge_Paint.setStyle(Paint.Style.STROKE);// 画线
		wangge_Paint.setStrokeWidth(1);
		wangge_Paint.setTextSize(0.5f);

		wangge_Paint.setColor(Color.rgb(240, 128, 128));

	}

	@Override
	public void onDraw(Canvas canvas) {

		float width = SCREEN_WIDTH;
		scale = EcgActivity.ecg_yscale;

		mPath = makeFollowPathOne();// 重新修改每帧中的 path
		rulerStartX = SCREEN_WIDTH - 60;// 每帧调整标尺起始位置
		
		// Grid size is the view's own measured size, re-read every frame. A height of 400 gives
		// 400/32 = 12, so 13 horizontal lines.
		ecg_height = getMeasuredHeight();
		ecg_width = getMeasuredWidth();
		
		// A height of 400 gives 12, so 13 horizontal lines; one that does not divide evenly leaves
		// a partial strip at the bottom with no closing line.
		int row = ecg_height / 32;// 行数
		int colomn = ecg_width / 32;// 列数
		// 绘制心电波形网格
		for (int i = 0; i <= row; i++) {
			// 横坐标
			canvas.drawLine(0, i * 32, width, i * 32, wangge_Paint);
		}
		
		for (int j = 0; j <= colomn; j++) {
			// 纵坐标
			canvas.drawLine(j * 32, 0, j * 32, ecg_height,
					wangge_Paint);
		}
		
		// 绘制当前路径（专注于绘制周期中的心电波形）
			canvas.drawPath(mPath, mPaint);
		
	}

	// 宽度为精确值时以其作为绘制宽度
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only an exact width is copied; with AT_MOST or UNSPECIFIED the display width found in
		// the constructor stays in place.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			SCREEN_WIDTH = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	// 产生当前路径（专注于绘制周期中的心电波形）
	public Path makeFollowPathOne() {

		Path p = new Path();

		p.moveTo(x[0], y[0]);
		// Starting at 0 adds a zero-length segment to the first point, so the drawn line looks the
		// same as when starting at 1.
		for (int i = 0; i < POINT_LEN; i++) {

			p.lineTo(x[i], y[i]);
		}

		return p;

	}



}
