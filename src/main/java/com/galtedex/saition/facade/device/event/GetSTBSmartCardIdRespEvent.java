/*
 * Response event for the smart-card id, which is set through setSmartCard after construction;
 * getSmartCard returns null until then.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 智能卡ID获取
 * 
 */
public class GetSTBSmartCardIdRespEvent extends SaitionEvent {

	private String smartcard;

	public GetSTBSmartCardIdRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getSmartCard() {
		return smartcard;
	}

	public void setSmartCard(String smartcard) {
		this.smartcard = smartcard;
	}

}
