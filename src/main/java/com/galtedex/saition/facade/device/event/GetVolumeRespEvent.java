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
		// Volume is read before ReturnCode; a missing Volume leaves returnCode at 0 even if
		// present.
		try {
			volume = jsonObject.getInt("Volume");
			returnCode = jsonObject.getInt("ReturnCode");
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
