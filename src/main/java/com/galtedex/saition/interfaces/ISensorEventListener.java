/*
 * Two sensor callbacks; in the tests, type 1 calls the first and type 2 the second.
 */
package com.galtedex.saition.interfaces;

/**
 * 传感器事件监听器
 */
public interface ISensorEventListener {
	public void onSensorEvent();

	public void onSensorPullEvent();
}
