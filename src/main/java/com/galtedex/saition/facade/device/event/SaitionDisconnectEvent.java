/*
 * Disconnect event tagged with one of three cause codes; the no-argument constructor picks
 * TRANSPORT_ERROR (0).
 */
package com.galtedex.saition.facade.device.event;

/**
 * 断开连接对应的事件
 * 
 */
public class SaitionDisconnectEvent extends SaitionEvent {
	public static final int TRANSPORT_ERROR = 0;
	public static final int PULSE_TIMEOUT = 1;
	public static final int MANNUAL = 2;
	private int type;

	public SaitionDisconnectEvent() {
		type = TRANSPORT_ERROR;
	}

	/**
	 * The type is stored as given, without a check that it is 0, 1 or 2.
	 */
	public SaitionDisconnectEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
