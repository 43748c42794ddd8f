/*
 * Turns a millisecond span, or the gap between two Dates, into a minutes:seconds string with
 * two-digit fields.
 */
package com.ixrevex.utils;

import java.util.Date;

/**
 * 
 * 时长格式转换
 * 
 *
 */
public class DateChangeUtils {

	/**
	 * 毫秒转化为 分:秒，非正数时返回 40:00
	 * @param mss
	 * @return
	 */
	public static String formatDuring(long mss) {
		long minutes = 40;
		long seconds = 0;
		if(mss > 0){
			// For example, 125000 ms gives 2 minutes and 5 seconds, returned as 02:05; 100 minutes
			// or more are left unpadded.
			minutes = mss / (1000 * 60);
			seconds = (mss % (1000 * 60)) / 1000;
		}
		
		String strminutes = String.valueOf(minutes);
		if(minutes < 100){
			strminutes = String.format("%02d", minutes);
		}
		String strseconds = String.format("%02d", seconds);
		return strminutes + ":" + strseconds;
	}

	/**
	 * 两个时间之差转化为 分:秒
	 * @param begin
	 * @param end
	 * @return
	 */
	public static String formatDuring(Date begin,Date end) {
		return formatDuring(end.getTime() - begin.getTime());
	}

}
