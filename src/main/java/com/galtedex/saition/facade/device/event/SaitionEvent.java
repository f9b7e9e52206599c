/*
 * Base of every event here, holding an optional device, the raw reply JSON and a version taken
 * from head_attr. Each subclass picks one constructor: device-based, JSON-based, or empty, which
 * leaves both references null and version 0.
 */
package com.galtedex.saition.facade.device.event;

import com.galtedex.saition.facade.device.SaitionDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class SaitionEvent {
	private int version;

    public SaitionEvent(){}
	public SaitionEvent(SaitionDevice saitionDevice) {
		this.saitionDevice = saitionDevice;
	}
	public SaitionEvent(JSONObject jsonObject) {
		try {
			this.jsonObject = jsonObject;
			// 版本号位于 head_attr 的高位
			version = jsonObject.getInt("head_attr");
			// Drops the low four bits: head_attr 35 (0x23) gives version 2.
			version = version>>4;
		} catch (JSONException e) {
			// A missing head_attr leaves version 0, while jsonObject is already stored.
			e.printStackTrace();
		}
	}

	public SaitionDevice saitionDevice;
	protected JSONObject jsonObject;
	public SaitionDevice getSaitionDevice() {
		return saitionDevice;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}
	public int getVersion() {
		return version;
	}

}
