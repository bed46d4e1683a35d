/*
 * Bottom popup that shows a list of album pictures. Its content comes from the popview_album
 * layout, and the list uses the adapter passed in. The popup is focusable, has a half-transparent
 * black background and closes when a touch is released above its panel. It also keeps an int
 * position that callers set and read back; the class itself never uses it.
 */
package com.lanriren.wristsmoniter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.util.AlbumPopListAdapter;

public class AlbumSelectPicPopupWindow extends PopupWindow {
	private View mMenuView;
	private ListView ls;
	/**
	 * Only stored here, through setPosition and getPosition; nothing in this class reads it.
	 */
	private int position;
	/**
	 * 使用页面 点击照片列表
	 * 
	 * @param context
	 */
	public AlbumSelectPicPopupWindow(Activity context, AlbumPopListAdapter adapter) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popview_album, null);
		ls = (ListView) mMenuView.findViewById(R.id.popList);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured in mMenuView's coordinates, the same ones event.getY uses.
				// For example, if the panel top is 600, releasing at y=300 closes the popup and
				// releasing at y=700 does not.
				int height = mMenuView.findViewById(R.id.popLayout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {// 按下抬起判断位置
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including touches that do
				// not close the popup.
				return true;
			}
		});
		ls.setAdapter(adapter);
	}
	public void setPosition(int position){
		this.position = position;
	}
	public int getPosition(){
		return position;
	}
}
