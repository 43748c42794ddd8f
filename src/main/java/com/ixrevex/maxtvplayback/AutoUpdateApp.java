/*
 * Checks a JSON update endpoint on a background thread and compares its versionCode with the
 * installed package. When the offer is newer, a dialog shown on the UI thread offers it. Accepting
 * downloads the apk into the app's files directory with a KB progress bar, then sends message 1877
 * to MainActivity's handler. update() then hands the saved file to the package installer, reading
 * the static context and apkFile. It therefore only works after autoUpdateAPP has stored the
 * activity and downloadApk has set the file. Every failure is only logged, and no dialog appears.
 */
package com.ixrevex.maxtvplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动时自动升级：查询最新版本，下载并交给系统安装
 *
 */
public class AutoUpdateApp {
	static final String TAG = "AutoUpdateApp";
	/***
	 * 升级信息地址
	 */
	public static final String update_source = "http://api.veryhd.net/api/huibo/update.php";
	public static final String apk_name = "maxtvplayback.apk";

	public static ProgressDialog pd;
	static Context context;
	static File apkFile;

	/**
	 * 升级接口返回的版本信息
	 */
	static class UpdateVO {
		int versionCode;
		String versionName;
		String apkUrl;
	}

	/**
	 * 后台查询最新版本，比当前版本新时提示升级
	 */
	public static void autoUpdateAPP(final Activity activity) {
		context = activity;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The whole reply is buffered and decoded as UTF-8, and Gson then fills
					// versionCode, versionName and apkUrl by matching field names.
					String json = new String(download(update_source, null), "UTF-8");
					final UpdateVO update = new Gson().fromJson(json, UpdateVO.class);
					final PackageInfo info = activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0);
					// Only a strictly greater versionCode prompts: an equal code, such as 1
					// against 1, shows nothing. A reply that Gson maps to null is skipped as well.
					if (update != null && update.versionCode > info.versionCode) {
						// The check runs on its own thread, but the dialog must be built on the UI
						// thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showUpdateDialog(activity, info.versionName, update);
							}
						});
					}
				} catch (Exception e) {
					Log.e(TAG, "no update: " + e);
				}
			}
		}).start();
	}

	private static void showUpdateDialog(final Activity activity, String currentName, final UpdateVO update) {
		String message = activity.getString(R.string.current_version) + currentName + "\n"
				+ activity.getString(R.string.new_version) + update.versionName + "\n"
				+ activity.getString(R.string.upgrade_tip);
		new AlertDialog.Builder(activity).setTitle(R.string.upgrade).setMessage(message)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(activity, update.apkUrl);
					}
				}).setNegativeButton(R.string.miss_update, null).show();
	}

	private static void downloadApk(Activity activity, final String apkUrl) {
		pd = new ProgressDialog(activity);
		pd.setTitle(R.string.downloading);
		pd.setMessage(activity.getString(R.string.waiting));
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.show();
		// A fixed name in the private files directory, so each download overwrites the last one.
		apkFile = new File(activity.getFilesDir(), apk_name);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FileOutputStream out = new FileOutputStream(apkFile);
					// download returns the whole apk as one byte array, so the full file is held
					// in memory before it is written.
					out.write(download(apkUrl, pd));
					out.close();
					// 安装程序需能读取该文件
					apkFile.setReadable(true, false);
					// Success is reported only as message 1877 on MainActivity.mhandler. Failure
					// instead dismisses the progress dialog in the catch below.
					MainActivity.mhandler.sendEmptyMessage(1877);
				} catch (Exception e) {
					Log.e(TAG, "download failed: " + e);
					pd.dismiss();
				}
			}
		}).start();
	}

	/**
	 * 读取地址的全部内容，有进度框时显示下载进度(KB)
	 */
	private static byte[] download(String address, ProgressDialog progress) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		if (progress != null) {
			// Progress is counted in whole KB, so a 2,500,000-byte file gives a max of 2441. A
			// missing length makes getContentLength return -1, and integer division turns that
			// into a max of 0.
			progress.setMax(conn.getContentLength() / 1024);
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
			if (progress != null) {
				// Runs after every read of up to 8192 bytes, so the bar moves at most 8 KB at a
				// time.
				progress.setProgress(bytes.size() / 1024);
			}
		}
		is.close();
		return bytes.toByteArray();
	}

	/**
	 * 安装下载好的新版本
	 */
	public static void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
