/*
 * Checks how the shared SensorMonitorFacade singleton dispatches cast events. Type 1 goes to
 * onSensorEvent, type 2 goes to onSensorPullEvent, and other types reach neither. A listener added
 * twice is called only once, and listeners may change the list while an event is being delivered.
 * Each test removes the listeners it added, because the singleton keeps them from one test to the
 * next.
 */
package com.galtedex.saition.facade;

import static org.junit.Assert.assertEquals;

import com.galtedex.saition.interfaces.ISensorEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SensorMonitorFacadeTest {

	private static class CountingListener implements ISensorEventListener {
		int pushes;
		int pulls;

		public void onSensorEvent() {
			pushes++;
		}

		public void onSensorPullEvent() {
			pulls++;
		}
	}

	@Test
	public void castEventReachesEachListenerOnceByTypeUntilRemoved() {
		SensorMonitorFacade facade = SensorMonitorFacade.getInstance();
		CountingListener listener = new CountingListener();
		facade.addSensorEventListener(listener);
		// A second add of the same listener must not make it receive each event twice.
		facade.addSensorEventListener(listener);

		facade.castEvent(1);
		assertEquals(1, listener.pushes);
		assertEquals(0, listener.pulls);
		facade.castEvent(2);
		assertEquals(1, listener.pushes);
		assertEquals(1, listener.pulls);
		// Type 3 reaches neither callback.
		facade.castEvent(3);
		assertEquals(1, listener.pushes);
		assertEquals(1, listener.pulls);

		facade.removeSensorEventListener(listener);
		facade.castEvent(1);
		facade.castEvent(2);
		assertEquals(1, listener.pushes);
		assertEquals(1, listener.pulls);
	}

	@Test
	public void aListenerMayRemoveItselfAndAddAnotherDuringAnEvent() {
		final SensorMonitorFacade facade = SensorMonitorFacade.getInstance();
		final CountingListener added = new CountingListener();
		CountingListener leaving = new CountingListener() {
			public void onSensorEvent() {
				super.onSensorEvent();
				facade.removeSensorEventListener(this);
				facade.addSensorEventListener(added);
			}
		};
		CountingListener staying = new CountingListener();
		facade.addSensorEventListener(leaving);
		facade.addSensorEventListener(staying);

		// During this event, leaving removes itself and adds added, which must not be called until
		// the next event; after both casts, leaving has 1 push, staying 2 and added 1.
		facade.castEvent(1);
		facade.castEvent(1);
		assertEquals(1, leaving.pushes);
		assertEquals(2, staying.pushes);
		assertEquals(1, added.pushes);

		facade.removeSensorEventListener(staying);
		facade.removeSensorEventListener(added);
	}
}
