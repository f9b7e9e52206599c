/*
 * Holds a reply with two integer times for on-demand playback, both set through setters; the
 * constructor only passes the JSON to SaitionEvent.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 获取点播节目播放时间响应事件
 * 
 */
public class GetVodProgramPlayTimeRespEvent extends SaitionEvent {
	private int playtime;
	private int processtime;

	public GetVodProgramPlayTimeRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public int getProcesstime() {
		return processtime;
	}

	public void setProcesstime(int processtime) {
		this.processtime = processtime;
	}
}
