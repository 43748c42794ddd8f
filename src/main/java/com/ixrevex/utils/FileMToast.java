/*
 * A single shared toast built on the toast_text layout. getInstance creates it once from the
 * application context, then on every call replaces its text and shows it again. Repeated messages
 * therefore reuse one toast instead of queuing new ones.
 */
package com.ixrevex.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrevex.maxtvplayback.R;

/**
 * 提示框：toast_text 布局，只保留一个实例
 *
 */
public class FileMToast extends Toast {

	private static FileMToast instance = null;

	private TextView text;

	private FileMToast(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.toast_text, null);
		text = (TextView) view.findViewById(R.id.no_file_id);
		setView(view);
		setDuration(Toast.LENGTH_SHORT);
	}

	/**
	 * 显示提示并返回唯一的实例
	 */
	public static FileMToast getInstance(Context context, String res) {
		if (instance == null) {
			instance = new FileMToast(context.getApplicationContext());
		}
		instance.text.setText(res);
		instance.show();
		return instance;
	}
}
