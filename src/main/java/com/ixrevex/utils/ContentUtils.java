package com.ixrevex.utils;

import java.text.SimpleDateFormat;

/**
 * 时间格式
 *
 */
public class ContentUtils {

	/**
	 * 日期条和节目时间：yyyy-MM-dd HH:mm
	 */
	public static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 节目单中的起止时间：yyyyMMddHHmm
	 */
	public static final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMddHHmm");

	/**
	 * 节目单请求的日期：yyyyMMdd
	 */
	public static final SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
}
