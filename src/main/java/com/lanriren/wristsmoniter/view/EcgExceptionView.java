/*
 * Draws a still ECG record on a 32-pixel grid, with a calibration pulse, scale labels and a
 * highlight of up to five points near index. Callers write the public x and y arrays and set index
 * and distanceY; nothing in this class changes the arrays. Each onDraw reads the vertical scale
 * from EcgGraphicActivity.ecg_yscale and rebuilds the path from all 3000 points, then draws the
 * grid, the pulse, the text, the path and the highlighted points in that order.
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

import com.lanriren.wristsmoniter.activity.EcgGraphicActivity;

/**
 * 心电异常显示
 */
@SuppressLint("DrawAllocation")
public class EcgExceptionView extends View {
	/**
	 * Read by onDraw as an array index, so it must stay within 0..2999.
	 */
	public int index = 0;// 当前画的位置
	/**
	 * Defaults to 480 and is replaced by the display width only when the context is an Activity;
	 * this view has no onMeasure, so the view's own size is never used here.
	 */
	private int SCREEN_WIDTH = 480;
	private Paint mPaint, blackPaint, wangge_Paint, wangge_Paint2, pixPaint;// 画波形的Paint
	private Path mPath;

	private int POINT_LEN = 3000;// 点个数
	/**
	 * Entries that are never written keep the default 0, so the path also runs through (0,0) for
	 * those points.
	 */
	public float[] x = new float[POINT_LEN];// 路径点串
	public float[] y = new float[POINT_LEN];// 路径点串
	/**
	 * Overwritten at the start of every onDraw, so a value set from outside does not last past the
	 * next draw.
	 */
	public float scale = 0.0f;
	public float x0 = 240.0f;
	public float y0 = 6 * 32;
	/**
	 * Measured in grid cells: onDraw multiplies it by 32, so 1.0 moves the calibration pulse down
	 * one cell.
	 */
	public float distanceY = 0.0f;// y轴偏移
	// 构造函数
	public EcgExceptionView(Context context, AttributeSet attrs) {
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

		blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackPaint.setStyle(Paint.Style.STROKE);// 画线
		blackPaint.setStrokeWidth(2);
		blackPaint.setTextSize(2);
		blackPaint.setColor(Color.BLACK);

		// 绘制心电波形网格用到的画笔
		wangge_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		wangge_Paint.setStyle(Paint.Style.STROKE);// 画线
		wangge_Paint.setStrokeWidth(1);
		wangge_Paint.setTextSize(0.5f);

		wangge_Paint.setColor(Color.rgb(255, 155, 165));

		// 标尺和文字用到的画笔
		pixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pixPaint.setStyle(Paint.Style.FILL);

		pixPaint.setStrokeWidth(2);
		pixPaint.setTextSize(20);
		pixPaint.setColor(Color.RED);

	}

	@Override
	public void onDraw(Canvas canvas) {

		float width = SCREEN_WIDTH;
		scale = EcgGraphicActivity.ecg_yscale;

		// With a scale of 1.0 this gives "10.0mm/100mv".
		String ruleStr = new String(scale * 10 + "mm/100mv");
		mPath = makeFollowPathOne();// 重新修改每帧中的 path

		// A width of 480 gives 15, so the loop below draws 16 vertical lines. The 14 horizontal
		// lines and the 400-pixel vertical lines do not depend on the view's height.
		int colomn = (int) (width / 32);// 列数
		// 绘制心电波形网格
		for (int i = 0; i <= 13; i++) {
			// 横坐标
			canvas.drawLine(0, i * 32, width, i * 32, wangge_Paint);
		}

		for (int j = 0; j <= colomn; j++) {
			// 纵坐标
			canvas.drawLine(j * 32, 0, j * 32, 400, wangge_Paint);
		}
		// Calibration pulse: the baseline is row 6 (y=192) plus the offset, with short ticks at x
		// 0–8 and 24–32 and a raised part from 8 to 24.
		canvas.drawLine(0, 6 * 32 + distanceY * 32, 8, 6 * 32 + distanceY * 32, pixPaint);
		canvas.drawLine(24, 6 * 32 + distanceY * 32, 32, 6 * 32 + distanceY * 32, pixPaint);
		// The pulse height is 32*(scale+1) pixels. With scale 1, top=128 and the pulse is 64 px
		// (two cells) tall; with scale 2, top=96 and it is three cells tall.
		float top = 32 * 4 - 32 * (scale - 1) + distanceY * 32;
		canvas.drawLine(8, top, 24, top, pixPaint);
		canvas.drawLine(8, top, 8, 6 * 32 + distanceY * 32, pixPaint);
		canvas.drawLine(24, top, 24, 6 * 32 + distanceY * 32, pixPaint);

		// 标尺
		// 画线
		canvas.drawText(ruleStr, 30, 40, pixPaint);
		canvas.drawText("25mm/s", 180, 40, pixPaint);
		// 绘制当前路径（专注于绘制周期中的心电波形）
		canvas.drawPath(mPath, mPaint);
		// index must stay within 0..2999; at 4 or less only one point is drawn, so no negative
		// index is read.
		if (index > 4) {
			canvas.drawPoint(x[index], y[index], blackPaint);
			canvas.drawPoint(x[index - 1], y[index - 1], blackPaint);
			canvas.drawPoint(x[index - 2], y[index - 2], blackPaint);
			canvas.drawPoint(x[index - 3], y[index - 3], blackPaint);
			canvas.drawPoint(x[index - 4], y[index - 4], blackPaint);
		} else {
			canvas.drawPoint(x[index], y[index], blackPaint);
		}
	}

	// 产生当前路径（专注于绘制周期中的心电波形）
	public Path makeFollowPathOne() {

		// A new Path is built from all POINT_LEN points on every frame, whatever part of the
		// arrays is filled.
		Path p = new Path();

		p.moveTo(x[0], y[0]);

		for (int i = 1; i < POINT_LEN; i++) {

			p.lineTo(x[i], y[i]);
		}

		return p;

	}

	/**
	 * The value is read on the next onDraw; this method does not request a redraw itself.
	 */
	public void setYDistance(float distance) {
		this.distanceY = distance;
	}

}
