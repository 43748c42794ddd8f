/*
 * A mutable holder in which the public fields and the getter/setter pairs read and write the same
 * values. The no-argument constructor leaves title, both times and the channel null until the
 * setters run, while the four-argument one fills them all at once.
 */
package com.ixrevex.bean;

/**
 * One programme of a channel's guide. time and endtime are in ContentUtils.formatter's layout.
 */
public class TVItemVO {

	public String title;

	public String time;

	public String endtime;

	public ChannelVO channel;

	public TVItemVO(){}

	public TVItemVO(String title, String time, String endtime, ChannelVO channel) {
		this.title = title;
		this.time = time;
		this.endtime = endtime;
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public ChannelVO getChannel() {
		return channel;
	}

	public void setChannel(ChannelVO channel) {
		this.channel = channel;
	}

}
