/*
 * Pushed notice of a live channel change; the new URL is not parsed from the JSON but supplied
 * through setUrl, and stays null until then.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 消息推送——直播频道改变通知
 * 
 */
public class SationLiveChannelChangeEvent extends SaitionEvent {

	private String url;

	public SationLiveChannelChangeEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	
}
