package com.galtedex.saition.facade.device.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取视频播放的音量响应事件
 * 
 */
public class GetVolumeRespEvent extends SaitionEvent {
	private int volume;
	private int returnCode;

	public GetVolumeRespEvent(JSONObject jsonObject) {
		super(jsonObject);
		// ReturnCode is read first, so an error reply without Volume keeps its code.
		try {
			returnCode = jsonObject.getInt("ReturnCode");
			volume = jsonObject.getInt("Volume");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public int getVolume() {
		return volume;
	}

	public int getReturnCode() {
		return returnCode;
	}

}
