/*
 * Draws a signal plot as an Android view: a grid right of zeroX, an optional ruler and Y labels,
 * then a polyline taken from a GraphicDataSet. Callers map samples to pixels with getXCoordinate
 * and getYCoordinate, store them through setCoordinate with a normal or abnormal color, and choose
 * the visible range with prepareUpdate. In onDraw, drawGraphicLine calls makeOnePathFrX
 * repeatedly, and both share one ParamsData cursor. The line is cut into segments at each color
 * change or at the grid's right edge, and each segment is stroked in its own color.
 */
package com.brirevio.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Random;

public class LineGraphic extends View {
	public static final int ZeroBottom = 0;
	public static final int ZeroMiddle = 1;
	public static final int ZeroTop = 2;
	public float[] x;
	public float[] y;
	private int screenWidth = 0;
	private int screenHeight = 400;
	private int zeroX = 52;
	private int zeroY = 192;
	private int columnWidth = 32;
	private int rowHeight = 32;
	
	private int rows;

	private int graphicWidth = 0;
	private int graphicHeiht = 0;
	
	private int coordinateBufferSize = 0;
	private int startCoordinate = 0;
	private int showDataSize=0;
	private int curColor = Color.RED;
	private boolean isDrawRuler = true;
	private boolean isDrawLabel = false;
	/**
	 * define ruler
	 */
	private int minXAxisValue = 0;
	private int minYAxisValue = 0;
	private int intervalXAxisValue = 0;
	private int intervalYAxisValue = 0;
	
	
	/**
	 * screen label and ruler
	 */
		private int zeroAlignMode = 0;		//0--y axis below zero base aligned to bottom line
		private int defaultSize=2048;		//half of max points
		private Paint mPaint;
		private Paint wangge_Paint;
		private Paint pointPaint;
		private Paint textPaint;
		private Paint pixPaint;
		private Path mPath;
		public short[] labelYAxis;	
		public byte[]  hightLightRowIndex;
		public boolean isHighlight = false;
		private int startCursor;
	
	/**
	 * convert coordinate value to real voltage value
	 */
	private byte adcBits=10;
	private float maxAdcVal=0;
	private float maxVoltage = 3000;
	
	/**
	 * translate value to coordinate
	 */
	private float intervalVoltage=300;
	private float intervalMilliSecs = 200;
	private float freqSample = 300;	//sample frequency
	private float intervalData = (freqSample*intervalMilliSecs)/1000;
	
	
	private int normalLineColor = Color.BLACK;
	private int abnormalLineColor = Color.RED;
	private boolean enableExceptionVisible = true;
	
	private final int gridColor = Color.GRAY;  
    private final int lineColor = Color.GREEN;  
    private final int textColor = Color.BLACK;
	private final int pointColor = Color.RED;
	private ParamsData paramsData;
	private GraphicDataSet graphicData;
	
	public LineGraphic(Context context) {
		this(context, null);
	}

	public LineGraphic(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		 paramsData = new ParamsData();
		 graphicData = new GraphicDataSet();
		 
		 mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 mPaint.setStyle(Paint.Style.STROKE);
		 mPaint.setStrokeWidth(2f);
		 mPaint.setTextSize(2f);
		 mPaint.setColor(Color.BLACK);
		 
		 wangge_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 wangge_Paint.setStyle(Paint.Style.STROKE);
		 wangge_Paint.setStrokeWidth(1f);
		 wangge_Paint.setTextSize(0.5f);
		 wangge_Paint.setColor(Color.GRAY);
		 
		 pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 pointPaint.setStyle(Paint.Style.FILL);
		 pointPaint.setStrokeWidth(2f);
		 pointPaint.setTextSize(20f);
		 pointPaint.setColor(Color.RED);
		 
		 textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 textPaint.setStyle(Paint.Style.FILL);
		 textPaint.setStrokeWidth(2f);
		 textPaint.setTextSize(20f);
		 textPaint.setColor(Color.BLACK);
		 
		 
		 pixPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		 pixPaint.setStyle(Paint.Style.FILL);
		 pixPaint.setStrokeWidth(1f);
		 pixPaint.setTextSize(20f);
		 pixPaint.setColor(Color.RED);
		 
		
		 // 400/32 gives 12 rows, so the row and label arrays hold 13 entries, one per grid line.
		 // rows is not recomputed if rowHeight changes later.
		 rows = screenHeight/rowHeight;					//0~12
		 
		 // With the default of 2048 points, this yields 4096 slots per array.
		 this.allocateCoordinateBuffer(defaultSize);
		 
		 labelYAxis = new short[rows+1];
		 hightLightRowIndex = new byte[rows+1];
		 hightLightRowIndex[3] = 1;
		 hightLightRowIndex[7] = 1;
		 		 
		 
		 intervalYAxisValue = 300;
		 minYAxisValue = 0;
		 zeroAlignMode = ZeroMiddle;
		 startCursor = 0;
		 
		 // Sets maxAdcVal to 1024 here, so that convertValToVol has a nonzero divisor from the
		 // start.
		 this.setAdcBits((byte)10);
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// For example, a width of 1080 gives (1080-52)/32 = 32 columns, so graphicWidth is 1024
		// and the grid spans x 52..1076.
		int columns = (screenWidth-zeroX)/columnWidth;
		
		graphicWidth = columnWidth*columns;
		graphicHeiht = rows*rowHeight;

		drawGrid(canvas,rows,columns,graphicWidth,graphicHeiht,wangge_Paint);
		if(isDrawRuler) {
			drawRuler(canvas,null,pixPaint);
		}
		// drawGrid fills labelYAxis, so the labels must be drawn after it in the same pass.
		if(isDrawLabel) {
			drawYLabel(canvas,12,textPaint);
		}
		
		// The start and size come from prepareUpdate, and both stay 0 until it is called.
		drawGraphicLine(canvas,startCoordinate,showDataSize,curColor);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		// screenWidth changes only under an exact width spec; otherwise it keeps its earlier
		// value, which starts at 0.
		if(widthSpecMode == MeasureSpec.EXACTLY) {
			screenWidth = MeasureSpec.getSize(widthMeasureSpec)  ;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setColumnWidth(int width)
	{
		this.columnWidth = width;
	 }
	
	public void setColumnHeight(int height)
	{
		this.rowHeight = height;
	}
	
	
	public void drawGrid(Canvas canvas,int rows,int columns,int wgh,int hgt,Paint wangge_paint) {
		
		for(int i=0;i<=rows;i++) {
			canvas.drawLine(zeroX, (this.rowHeight*i), (zeroX+wgh+1), (this.rowHeight*i), wangge_paint); //row	
			// Keeps each grid line's pixel y so that drawYLabel can use it as the text baseline.
			labelYAxis[i] = (short) (this.rowHeight*i);
		}
		for(int i=0;i<=columns;i++) {
			canvas.drawLine((this.columnWidth*i+zeroX), 0, (this.columnWidth*i + zeroX), hgt, wangge_paint);  //column
		}
	}
	
	public void drawYLabel(Canvas canvas,int rows,Paint textpaint) {
		
		for(int i=0;i<=rows;i++) {
			String label = prepareYLabel(i);
			canvas.drawText(label, 0, labelYAxis[i], textpaint);
		}
	}
	
	public void drawRuler(Canvas canvas,String title,Paint textpaint) {
		// Traces a pulse: an 8 px baseline, a 64 px rise, a 16 px top, a fall, then 8 px more
		// baseline. With rowHeight 32 and intervalVoltage 300, 64 px is 2 rows, or 600 mV.
		canvas.drawLine((zeroX), (zeroY), (zeroX+8), (zeroY), textpaint); 
		canvas.drawLine((zeroX+24), (zeroY), (zeroX+32), (zeroY), textpaint); 
		canvas.drawLine((zeroX+8), (zeroY-64), (zeroX+24), (zeroY-64), textpaint); 
		canvas.drawLine((zeroX+8), (zeroY-64), (zeroX+8), (zeroY), textpaint); 
		canvas.drawLine((zeroX+24), (zeroY-64), (zeroX+24), (zeroY), textpaint); 
		if(title!=null) {
			canvas.drawText(title, (zeroX+30), (zeroY-152), textpaint);
			canvas.drawText("25mm/s", (zeroX+180), (zeroY-152), textpaint);
		}
		
	}
	
	public void allocateCoordinateBuffer(int size)		//size is points
	{
		this.x=null;
		this.y = null;
		// The requested point count is doubled, so each array holds twice as many slots as asked.
		this.coordinateBufferSize = size*2;
		this.x = new float[this.coordinateBufferSize];
		this.y = new float[this.coordinateBufferSize];
		this.graphicData.allocCoordiBuff(this.coordinateBufferSize);
	}
	
	public int getGraphiWidth() {
		return graphicWidth;
	}
	
	public int getGraphiHeight() {
		return graphicHeiht;
	}
	
	/**
	 * Builds one path from index 0 over up to size points, capped at the buffer length. It stops
	 * before the first point whose x reaches graphicWidth. It returns null when the local x and y
	 * arrays are null, as after clearGraphic.
	 */
	public Path makeOnePathFrZero(int size){		
		
		Path pt = null;
		if(x!=null && y!=null) {
			pt = new Path();
			
			pt.moveTo(graphicData.x[0], graphicData.y[0]); 
			int loop_size = size;
			if(size > coordinateBufferSize) {
				 loop_size = coordinateBufferSize;	
			}
			for (int i=1;i <loop_size;i++)
			{
				if(graphicData.x[i]  >= graphicWidth) {
					break;
				}
				pt.lineTo(graphicData.x[i], graphicData.y[i]);		
			}
		}
		return pt;
		
	}
	
	/**
	 * Builds the next segment starting at pd.lineLoc and gives it the color of that first point.
	 * It then writes the segment path, the next start and the remaining count back into pd for the
	 * caller's loop.
	 */
	public boolean makeOnePathFrX(ParamsData pd){		
		boolean bRet = true;
		int loc = pd.lineLoc;
		int size = pd.lineSize;
		int i;
		
		boolean bend = false;
		if(this.graphicData.x!=null && graphicData.y!=null) {
			Path pt = new Path();
			
			pt.moveTo(graphicData.x[loc], graphicData.y[loc]); 
			pd.lineColor= graphicData.c[loc];
			int loop_size = size;
			// Clamps the loop to the buffer end: with 4096 slots, loc 4090 and size 20, only 6
			// points are walked.
			if((loc+size) > coordinateBufferSize) {
				loop_size = coordinateBufferSize - loc;	
			}
			for (i=1;i<loop_size;i++)
			{
				if(this.graphicData.c[(i+loc)] == Color.RED) {
					Log.d("ddd", "ddd");
				}
				// a color change ends the current segment
				if(this.enableExceptionVisible && graphicData.c[(i+loc)] != pd.lineColor) {
					// When enableExceptionVisible is false, color changes do not split the line,
					// and the whole run keeps the first point's color.
					break;					
				}
				// The right edge is graphicWidth offset by zeroX. Reaching it sets bend, which
				// zeroes the remaining count so that drawing stops.
				if(graphicData.x[(i+loc)]  >= this.graphicWidth+this.zeroX) {
					bend = true;
					break;
				}
				pt.lineTo(graphicData.x[(i+loc)], graphicData.y[(i+(loc))]);		
			}
			// The next segment starts at the point that broke the loop. For example, with loc 0,
			// size 10 and a color change at index 4, points 1..3 are added, loc becomes 4 and 6
			// points remain. A full run leaves i equal to loop_size, so 0 remain.
			loc += i;
			size = loop_size - i;
			pd.lineSize = size;
			if(bend) {
				pd.lineSize = 0;
			}
			pd.lineLoc = loc;
			pd.pt = pt;
			
		}else {
			bRet = false;
		}
		
		return bRet;
	}
	
	public void drawGraphicLine(Canvas canvas,int loc,int size,int color)
	{
		boolean ptRet;
		this.mPath=null;
	   paramsData.lineSize = size;
	   paramsData.lineLoc = loc;
	   // Draws one segment per pass until nothing remains or the data arrays are missing; each
	   // pass sets the paint to that segment's color.
	   do 
	   {
		   ptRet=this.makeOnePathFrX(paramsData);
		   if(ptRet) {
			   mPaint.setColor(paramsData.lineColor);
			   if(paramsData.pt != null) {
				   this.mPath = paramsData.pt;
				   paramsData.pt = null;
				   canvas.drawPath(mPath, mPaint);
			   }
		   }

	   }while(ptRet && paramsData.lineSize > 0);
	}
	
	public void clearGraphic() {
		this.x = null;
		this.y = null;
		this.coordinateBufferSize = 0;
		this.mPath = null;
		
	}
	
	public void initCoordinate() {
		// The fixed seed gives the same test sequence on every call. nextInt()%400 spans
		// -399..399, and x is the raw index rather than a mapped coordinate.
		Random r = new Random(400);
		for(int i=0;i<2048;i++) {
			float x = i;
			float y = r.nextInt() % 400;
			graphicData.setVal(i, x, y, this.normalLineColor);
		}
	}
	
	public void prepareUpdate(int startLocation,int size)
	{
		this.startCoordinate = startLocation;
		this.showDataSize = size;
	}

	public void setLineColor(int color)
	{
		this.curColor = color;
	}
	
	public void enableDrawRuler(boolean enable) {
		this.isDrawRuler = enable;
	}
	public void enableDrawLabel(boolean enable) {
		this.isDrawLabel  = enable;
	}
	
	public void setZeroAlignMode(int mode) {
		
		this.zeroAlignMode = mode;
	}
	
	private String prepareYLabel(int i) {
		int y;
		
		if(this.zeroAlignMode == ZeroBottom ) {
			// i = 0 is the top grid line. With an interval of 300, ZeroBottom labels run from 3600
			// down to 0, and ZeroMiddle puts 0 at i = 6, with 1800 at the top and -1800 at the
			// bottom.
			y = (12-i)*this.intervalYAxisValue + this.minYAxisValue;
		}else if(this.zeroAlignMode == ZeroMiddle) {
			y = (6-i)*this.intervalYAxisValue + this.minYAxisValue;
		}else if(this.zeroAlignMode == ZeroTop) {
			y = (0-i)*this.intervalYAxisValue + this.minYAxisValue;
		}else {
			y = (0-i)*this.intervalYAxisValue + this.minYAxisValue;
		}
		return Integer.toString(y);
	}
	
	public void setHighLightRow(byte[]rows) {
		// Copies at most 13 entries, which matches the rows+1 size of hightLightRowIndex set at
		// construction.
		int hSize = rows.length;
		int eSize = 0;
		if(hSize > 13) {
			eSize = 13;
		}else {
			eSize = hSize;
		}
		for(int i=0;i<eSize;i++) {
			hightLightRowIndex[i] = rows[i];
		}
		
	}
	
	public void setHighLightPaint(Paint p) {
		p.setColor(Color.BLUE);
	}
	
	public void clearHighLightPaint(Paint p) {
		//clean blue color
		p.setColor(Color.rgb(0xff,0x9b,0xa5));;
	}
	
	//0~size data value
	public float getXCoordinate(float xData) {
		
		
		
		// For example, sample 60 at 300 Hz is 200 ms, which at 200 ms per column is 32 px, so x =
		// 52 + 32 = 84.
		float timexy = 1000*xData/this.freqSample;
		float x_axis =this.columnWidth * timexy/this.intervalMilliSecs;
		
		return this.zeroX+x_axis;
	
	}
	
	public void setCoordinate(int loc,float x,float y ,boolean b_normal) {
		if(b_normal) {
			graphicData.setVal(loc, x, y, normalLineColor);
		}else {
			graphicData.setVal(loc, x, y, abnormalLineColor);
		}
	}
	public boolean setVal(int loc,float x,float y ) {

		return true;
	}
	
	//0~size data value
	public float getYCoordinate(float yVal) {
		
		float y = convertValToVol(yVal);
		
		return calculateYCoordinate(y);
	}
	
	private float convertValToVol(float yAdcVal) {
		// For example, 3000*512/1024 = 1500 mV.
		return this.maxVoltage*yAdcVal/this.maxAdcVal;
	}
		
	private float calculateYCoordinate(float yVolVal) {
		// For example, ADC 512 with maxAdcVal 1024 is 1500 mV. That is 32*1500/300 = 160 px, so y
		// = 192-160 = 32.
		float y_axis = this.rowHeight*yVolVal/this.intervalVoltage;
		return  this.zeroY - y_axis;
	}
	public void setAdcBits(byte bits) {
		this.adcBits = bits;
		// 1<<10 = 1024, i.e. 2 to the power bits.
		this.maxAdcVal = 1<<this.adcBits;
	}
	
	public byte getAdcBits() {
		return this.adcBits;
	}
	
	public void setMaxVol(int mv) {
		this.maxVoltage = mv;
	}	
	
	public void setIntervalVoltage(float vol) {
		this.intervalVoltage = vol;
	}
	
	public float getIntervalVoltage() {
		return this.intervalVoltage ;
	}

	public void setInternalMills(float milli_seconds) {
		this.intervalMilliSecs = milli_seconds;
		// Keeps samples per column in step with the new interval: 300 Hz over 200 ms gives 60.
		this.intervalData = (this.freqSample*this.intervalMilliSecs)/1000;
	}
	
	public void setExceptionEnable(boolean enable) {
		
		this.enableExceptionVisible = enable;
	}
	/**
	 * Cursor that drawGraphicLine and makeOnePathFrX share: the next start index, the points left,
	 * and the finished segment's path and color.
	 */
	class ParamsData{
		public int lineLoc;
		public int lineSize;
		public int lineColor;
		Path pt;
		public ParamsData() {
			
		}
		
	}

}
