package com.talvetor.guahao.server.entity;

import java.io.Serializable;

/**
 * A payment channel and the url of its picture.
 */
public class ChannelsInfo implements Serializable {

	private static final long serialVersionUID = 3247292884714561737L;

	private String channels;
	private String url;

	public String getChannels() {
		return channels;
	}

	public void setChannels(String channels) {
		this.channels = channels;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
