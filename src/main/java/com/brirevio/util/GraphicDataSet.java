/*
 * Stores plot points as three parallel arrays: x, y and a color for each point. allocCoordiBuff
 * sizes the arrays and setVal fills them. It also keeps an ordered list of inclusive x ranges,
 * each with a color, and a default color that lookups fall back to when no range holds the x.
 */
package com.brirevio.util;

import java.util.ArrayList;
import java.util.List;

public class GraphicDataSet {
	public float[] x;
	public float[] y;
	public int[] c;
	
	private List<LineColorRange> colorList=null;
	private int defaultColor;
	class LineColorRange{
		public short startX;
		public short endX;
		public int colorVal;
		
		public LineColorRange(){
		}
		
		public boolean setRangeAndColor(short startx,short endx,int color ) {
			if(startx > endx){
				return false;
			}
			this.startX = startx;
			this.endX = endx;
			this.colorVal = color;
			return true;
			
		}
		
		/**
		 * Scans the enclosing set's ranges in insertion order and returns the first range whose
		 * inclusive bounds hold x, so an earlier range wins where ranges overlap. With no match,
		 * or with an empty list, it returns the default color.
		 */
		public int getColor(short x) {
			for(LineColorRange lhltr:colorList) {
				if(x >= lhltr.startX && x<=lhltr.endX) {
					return lhltr.colorVal;
				}
			}
			return defaultColor;
		}
	}
	
	public GraphicDataSet() {
		colorList = new ArrayList<GraphicDataSet.LineColorRange>();
	}
	
	/**
	 * A range with sx greater than ex is rejected and not added; equal bounds make a one-point
	 * range.
	 */
	public boolean allocColorBuffer(int colorID,short sx,short ex) {
		LineColorRange  lhlt = new LineColorRange();
		if(lhlt.setRangeAndColor(sx,ex,colorID)) {
			colorList.add(lhlt);
			return true;
		}else {
			return false;
		}
	}
	
	public void setDefaultColor(int colorID) {
		defaultColor = colorID;
	}
	public void allocCoordiBuff(int size) {

		this.x = null;
		this.y = null;
		this.c = null;
		this.x = new float[size];
		this.y = new float[size];
		this.c = new int[size];
	}
	
	/**
	 * Writes a point only when the arrays exist and loc is below their length. Otherwise it
	 * returns false and leaves the arrays unchanged.
	 */
	public boolean setVal(int loc,float x,float y,int color) {
		if(this.x != null && this.y != null ) {
			if(loc < this.x.length) {
				this.x[loc] = x;
				this.y[loc] = y;
				this.c[loc] = color;
				return true;
			}
		}
		return false;
	}
}
