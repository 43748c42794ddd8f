package com.ixrevex.utils;

import android.app.Activity;

/**
 * 
 * 屏幕大小
 * 
 *
 */
public class WindowManagerDisplayUtils {
	/**
	 * 得到窗口的宽度
	 * @param context
	 * @return
	 */
	public static int getDisplayWidth(Activity context) {
		// Width of the activity's default display, in pixels.
		return context.getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	/**
	 * 得到窗口的高度
	 * @param context
	 * @return
	 */
	public static int getDisplayHeight(Activity context) {
		// Height of the activity's default display, in pixels.
		return context.getWindowManager().getDefaultDisplay()
				.getHeight();
	}
}
