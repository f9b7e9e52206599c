/*
 * Response event adding nothing to the base; the results are read through getJsonObject.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 获取媒资搜索结果响应事件
 * 
 */
public class SearchContentRespEvent extends SaitionEvent {
	public SearchContentRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}
}
