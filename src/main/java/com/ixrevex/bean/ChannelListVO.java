/*
 * Serializable holder for a list of channels, exposed both as a public field and through a getter
 * and setter.
 */
package com.ixrevex.bean;

import java.io.Serializable;
import java.util.List;

public class ChannelListVO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public List<ChannelVO> listchannel;

	public List<ChannelVO> getListchannel() {
		return listchannel;
	}

	public void setListchannel(List<ChannelVO> listchannel) {
		this.listchannel = listchannel;
	}
	
	
}
