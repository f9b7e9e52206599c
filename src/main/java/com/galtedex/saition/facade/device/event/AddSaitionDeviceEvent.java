/*
 * Event carrying a newly added device in the base saitionDevice field, with no JSON payload.
 */
package com.galtedex.saition.facade.device.event;

import com.galtedex.saition.facade.device.SaitionDevice;

/**
 * 增加的设备信息
 * 
 */
public class AddSaitionDeviceEvent extends SaitionEvent {
	public AddSaitionDeviceEvent(SaitionDevice saitionDevice) {
		super(saitionDevice);
	}
}
