/*
 * Fetches a channel's playback listing for a date over HTTP, cuts out the huibolist XML block, and
 * turns each huibo element into a TVItemVO with a title and a start and end time. MinutesChange
 * rounds start times down and end times up to a five-minute boundary, in line with the five-minute
 * segments SourceUtils addresses. Any exception during download or parsing yields an empty list.
 */
package com.ixrevex.utils;

import com.ixrevex.bean.ChannelVO;
import com.ixrevex.bean.TVItemVO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 获取频道列表
 * 
 * 
 */
public class TVItemUtils {

	/**
	 * 获取频道列表
	 * 
	 * @param channel
	 *            频道
	 * @param date
	 *            时间
	 * @return TVItemVO
	 */
	public static List<TVItemVO> getTVItem(ChannelVO channel, String date) {
		List<TVItemVO> tvItems = new ArrayList<TVItemVO>();
		String urlString = SourceUtils.getTVItemSource(channel, date);// 接口地址
		// getTVItemSource returns null only when the date fails to parse; the fallback then uses
		// one fixed listing address whichever way the reparse ends.
		if (urlString == null) {
			try {
				// 转换date
				ContentUtils.formatter.parse(date);
				urlString = "http://api.veryhd.net/api/huibo/huibo.php?key=cctv1&date=20140404";
			} catch (ParseException e) {
				e.printStackTrace();
				urlString = "http://api.veryhd.net/api/huibo/huibo.php?key=cctv1&date=20140404";
			}
		}
		StringBuffer document = new StringBuffer();
		try {
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				// The newline is added back because readLine strips it.
				document.append(line + "\n");
			}
			reader.close();
			String documentMsg = document.toString();
			// Keeps text from the opening huibolist tag up to the closing one and then adds the
			// closing tag back. If either tag is missing, indexOf gives -1, substring throws and
			// the catch below returns an empty list.
			documentMsg = documentMsg.substring(
					documentMsg.indexOf("<huibolist>"),
					documentMsg.indexOf("</huibolist>"));
			documentMsg += "</huibolist>";
			System.out.println("链接：" + documentMsg);
			// 将字符串转化为xml，不解析外部实体
			SAXReader saxReader = new SAXReader();
			saxReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document xmlDocument = saxReader.read(new StringReader(documentMsg));

			Element rootElt = xmlDocument.getRootElement(); // 获取根节点
			System.out.println("根节点：" + rootElt.getName()); // 拿到根节点的名称

			Iterator iter = rootElt.elementIterator("huibo"); // 获取根节点下的子节点huibo
			TVItemVO tvItemVO;
			// 遍历huibo节点
			while (iter.hasNext()) {
				Element recordEle = (Element) iter.next();
				List<Attribute> attrList = recordEle.attributes();
				// Attributes are read by position, so each huibo element needs at least three;
				// otherwise get throws and the whole listing is dropped.
				Attribute attrtitle = attrList.get(1);// 获取标题节点
				Attribute attrtime = attrList.get(2);// 获取时间节点
				tvItemVO = new TVItemVO();
				tvItemVO.setChannel(channel);
				tvItemVO.setTitle(attrtitle.getValue());
				// The time value is split on '-', so its first part is taken as the start and its
				// second as the end, each parsed with formatter1.
				String[] playtime = attrtime.getValue().split("-");
				String starttime, endtime;
				//将起始时间调整对齐
				Date starttimedate, endtimedate;
					// Flag 1 rounds the start down and flag 2 rounds the end up, so a 10:07 start
					// becomes 10:05.
					starttimedate = MinutesChange(
							ContentUtils.formatter1.parse(playtime[0]), 1);
					endtimedate = MinutesChange(
							ContentUtils.formatter1.parse(playtime[1]), 2);
				// 格式化时间
					starttime = ContentUtils.formatter
								.format(starttimedate);
					endtime = ContentUtils.formatter
								.format(endtimedate);
				tvItemVO.setEndtime(endtime);
				tvItemVO.setTime(starttime);
				tvItems.add(tvItemVO);
				System.out.println(attrtitle.getValue() + "===" + starttime
						+ "==" + endtime);
			}
		} catch (Exception e) {
			System.out.println("Unable to connect to URL: " + urlString);
			// A fresh list discards items added before the failure, so callers get either every
			// item or none.
			tvItems = new ArrayList<TVItemVO>();
		}
		return tvItems;
	}

	/**
	 * @param date
	 * @param flag
	 *            1为调整起始时间，2为调整结束时间
	 * @return
	 */
	public static Date MinutesChange(Date date, int flag) {
		// getYear counts from 1900, so any parsed time with a year field below 113 is replaced by
		// the current date and time before rounding.
		if (date.getYear() < 113) {
			date = new Date();
		}
		// Already aligned times, and flags other than 1 or 2, return this date unchanged.
		Date newdate = date;
		int minutesShift;
		Calendar calendar = Calendar.getInstance();
		int minutes = date.getMinutes();
		// 起始时间调整，分钟向前调整为最接近5的倍数的值
		if (flag == 1) {
			// This is the number of minutes past the last five-minute mark; 10:07 gives 2.
			minutesShift = minutes % 5;
			if (minutesShift != 0) {
				calendar.setTime(date);
				calendar.add(Calendar.MINUTE, -1 * minutesShift);
				newdate = calendar.getTime();
			}
		} else if (flag == 2) {
			// End: 10:07 becomes 10:10, and 10:10 stays unchanged.
			minutesShift = (5 - minutes % 5) % 5;
			if (minutesShift != 0) {
				calendar.setTime(date);
				calendar.add(Calendar.MINUTE, minutesShift);
				newdate = calendar.getTime();
			}
		}
		return newdate;
	}
}
