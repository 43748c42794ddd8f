/*
 * Builds request addresses for a channel from a date string: a video address for one five-minute
 * segment, and a listing address carrying the date in a second format. Both methods parse the date
 * with ContentUtils.formatter and put the channel's tvCode into the address. If the date fails to
 * parse, they print the stack trace and return null.
 */
package com.ixrevex.utils;

import android.util.Log;

import com.ixrevex.bean.ChannelVO;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 源地址
 * 
 *
 */
public class SourceUtils {

	public static final String TAG = "SourceUtils";
	/***
	 * 电视回播源地址
	 */
	public static final String channel_source_left = "http://cntv.soooner.com/flash/live_back/nettv_";
	public static final String channel_source_right = ".mp4";
	/***
	 * 电视拉取电视列表地址
	 */
	public static final String tv_source_left = "http://api.veryhd.net/api/huibo/huibo.php?key=";

	/**
	 * 获取电视回播源地址
	 * 
	 * @param channel
	 * @param date
	 * @param mediaCompletion
	 * @return
	 */
	public static String getChannelSource(ChannelVO channel, String date,
			int mediaCompletion) {
		String result = null;
		try {
			Date newdate = ContentUtils.formatter.parse(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(newdate);
			// 每段视频5分钟，按已播放段数向后推移
			calendar.add(Calendar.MINUTE, mediaCompletion * 5);
			newdate = calendar.getTime();

			// Date counts years from 1900 and months from 0, hence the offsets.
			int year = newdate.getYear() + 1900;
			int month = newdate.getMonth() + 1;
			int day = newdate.getDate();
			int hour = newdate.getHours();
			int minutes = newdate.getMinutes();
			// Minutes 0 to 4 map to segment 1 and 5 to 9 to segment 2, so 37 minutes gives segment
			// 8, written 008.
			int minutesSection = minutes / 5 + 1;// 分段编号从1开始，格式为001
			String strmonth = String.format("%02d", month);
			String strday = String.format("%02d", day);
			String strhour = String.format("%02d", hour);
			String strminutesSection = String.format("%03d", minutesSection);
			// The channel code appears twice: once as a folder and once at the start of the file
			// name, followed by year, month, day, hour and segment.
			result = channel_source_left + channel.getTvCode() + "/"
					+ channel.getTvCode() + "-" + year + "-" + strmonth + "-"
					+ strday + "-" + strhour + "-" + strminutesSection
					+ channel_source_right;
			Log.e(TAG, result);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取频道回播列表地址
	 * 
	 * @param channel
	 * @param date
	 * @return
	 */
	public static String getTVItemSource(ChannelVO channel, String date) {
		String result = null;
		try {
			Date newdate;
			// 转换date
			newdate = ContentUtils.formatter.parse(date);
			// The parsed date is written again with formatter2, so the listing request carries it
			// in that format rather than in the caller's.
			date = ContentUtils.formatter2.format(newdate);
			result = tv_source_left + channel.getTvCode() + "&date=" + date;
			Log.e(TAG, result);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return result;
	}
}
