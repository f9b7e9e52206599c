/*
 * Response event that reads ReturnCode and MMSContent from the reply after the base constructor
 * has stored the JSON and decoded its version.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本次点播的彩信内容响应事件
 * 
 */
public class GetPlayMMSContentRespEvent extends SaitionEvent {
	private String mmsContent;
	private int returnCode;
	
	public GetPlayMMSContentRespEvent(JSONObject jsonObject) {
		super(jsonObject);
		try {
			// ReturnCode is read first, so a reply without MMSContent still keeps its code; a
			// missing field stays 0 or null.
			returnCode = jsonObject.getInt("ReturnCode");			
			mmsContent = jsonObject.getString("MMSContent");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getMmsContent() {
		return mmsContent;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
