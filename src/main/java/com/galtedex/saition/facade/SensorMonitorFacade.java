/*
 * Keeps one shared registry of sensor listeners and sends events to them by an integer type: 1
 * calls onSensorEvent, 2 calls onSensorPullEvent, and any other value calls nothing. Registration,
 * removal and dispatch all lock the same instance monitor, and a service reference is stored for
 * callers to read back.
 */
package com.galtedex.saition.facade;

import android.util.Log;

import com.galtedex.saition.interfaces.ISensorEventListener;
import com.galtedex.saition.service.SensorMonitorService;

import java.util.ArrayList;

public class SensorMonitorFacade {
	private static final int TYPE_SENSOR_PUSH = 1;
	private static final int TYPE_SENSOR_PULL = 2;

	private static SensorMonitorFacade instance = null;
	private ArrayList<ISensorEventListener> listenerList = new ArrayList<ISensorEventListener>();
	public SensorMonitorService mSensorMonitorService;

	public static synchronized SensorMonitorFacade getInstance() {
		if (instance == null)
			instance = new SensorMonitorFacade();
		return instance;
	}

	public void addSensorEventListener(ISensorEventListener lis) {
		synchronized (this) {
			// A listener that is already registered is ignored, so each listener is called once
			// per event.
			if (listenerList.contains(lis)) {
				Log.d("contains", "listenerList repeate");
				return;
			}
			listenerList.add(lis);
		}
	}

	public void removeSensorEventListener(ISensorEventListener lis) {
		synchronized (this) {
			listenerList.remove(lis);
		}
	}

	public void castEvent(int eventType) {
		synchronized (this) {
			// 遍历副本，监听器可在回调中增删监听器
			for (ISensorEventListener lis : new ArrayList<ISensorEventListener>(listenerList)) {
				// Callbacks run while the instance lock is held, so add and remove calls from
				// other threads wait until every listener has returned.
				if (TYPE_SENSOR_PUSH == eventType)
					lis.onSensorEvent();
				else if (TYPE_SENSOR_PULL == eventType)
					lis.onSensorPullEvent();
			}
		}
	}

	public SensorMonitorService getmSensorMonitorService() {
		return mSensorMonitorService;
	}

	public void setmSensorMonitorService(SensorMonitorService mSensorMonitorService) {
		this.mSensorMonitorService = mSensorMonitorService;
	}
}
