/*
 * Marker event with no data, built with the empty base constructor.
 */
package com.galtedex.saition.facade.device.event;

/**
 * 扫描设备结束的事件
 * 
 */
public class SearchDeviceFinished extends SaitionEvent {
	
	public SearchDeviceFinished(){
	}
}
