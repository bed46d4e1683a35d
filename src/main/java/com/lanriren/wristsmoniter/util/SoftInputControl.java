package com.lanriren.wristsmoniter.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 弹出软键盘
 */
public class SoftInputControl {

	/**
	 * Shows the soft keyboard each time the view (e.g. a popup's content) is put on screen.
	 */
	public static void show(final Context context, View view) {
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
			}
		});
	}
}
