/*
 * Response event that only keeps the reply JSON and its version.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 设置视频播放的音量响应事件
 * 
 */
public class SetVolumeRespEvent extends SaitionEvent {
	public SetVolumeRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

}
