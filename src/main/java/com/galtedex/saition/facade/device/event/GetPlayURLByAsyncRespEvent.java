/*
 * Response event whose url is not read from the JSON; it is supplied later through setUrl, and
 * getUrl returns null until then.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 播放地址（异步）获取响应事件
 * 
 */
public class GetPlayURLByAsyncRespEvent extends SaitionEvent {

	private String url;

	public GetPlayURLByAsyncRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}


	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	
}
