/*
 * Gets a FileMToast for a context and message, keeping it in a static field.
 */
package com.ixrevex.utils;

import android.content.Context;

public class FileUtil {
	
	private static FileMToast toast = null;
	
	public static void showToast(Context mContext,String res) {
		toast = FileMToast.getInstance(mContext, res);
	}
}
