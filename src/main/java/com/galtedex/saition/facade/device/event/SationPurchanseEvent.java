/*
 * Pushed notice with no payload; the base device, JSON and version stay unset.
 */
package com.galtedex.saition.facade.device.event;

/**
 * 消息推送——机顶盒购买流程开始
 * 
 */
public class SationPurchanseEvent extends SaitionEvent {

	public SationPurchanseEvent() {
	}
}
