/*
 * Serializable record of one channel with a name, a code and an item code, all public mutable
 * strings with matching accessors. TvAdapter compares tvCode to find the playing programme. The
 * no-argument constructor leaves all three fields null.
 */
package com.ixrevex.bean;

import java.io.Serializable;

public class ChannelVO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String tvName;
	
	public String tvCode;
	
    public String itemCode;

	public ChannelVO(){}
	
	public ChannelVO(String tvName, String tvCode,String itemCode) {
		this.tvName = tvName;
		this.tvCode = tvCode;
		this.itemCode=itemCode;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public String getTvCode() {
		return tvCode;
	}

	public void setTvCode(String tvCode) {
		this.tvCode = tvCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	
	
	
}
