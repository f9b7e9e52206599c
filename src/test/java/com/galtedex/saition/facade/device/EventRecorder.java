package com.galtedex.saition.facade.device;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtedex.saition.facade.device.event.SaitionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/** A listener as an app adds it; it idles Robolectric's paused main looper while it waits. */
class EventRecorder implements ISaitionListener {
	private final List<SaitionEvent> events = new ArrayList<SaitionEvent>();

	public void processSaitionEvent(SaitionEvent evt) {
		events.add(evt);
	}

	<T extends SaitionEvent> T await(Class<T> type) {
		return await(type, evt -> true);
	}

	/** Takes the first event of that type that matches, waiting up to ten seconds. */
	<T extends SaitionEvent> T await(Class<T> type, Predicate<T> which) {
		// Ten seconds in all, checking about every 10 ms.
		long deadline = System.currentTimeMillis() + 10000;
		do {
			T found = take(type, which);
			if (found != null)
				return found;
			settle(10);
		} while (System.currentTimeMillis() < deadline);
		// fail throws, so the return below is never reached.
		fail("no " + type.getSimpleName());
		return null;
	}

	/** Lets what is under way arrive, and counts what is left of that type. */
	int countAfter(long millis, Class<? extends SaitionEvent> type) {
		// Counts without removing, after letting at least millis pass.
		settle(millis);
		int count = 0;
		for (SaitionEvent evt : events)
			if (type.isInstance(evt))
				count++;
		return count;
	}

	private void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		} while (System.currentTimeMillis() < end);
		// One last run, so events posted during the final sleep are delivered before counting.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private <T extends SaitionEvent> T take(Class<T> type, Predicate<T> which) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Iterator<SaitionEvent> it = events.iterator(); it.hasNext();) {
			SaitionEvent evt = it.next();
			if (type.isInstance(evt) && which.test(type.cast(evt))) {
				// A matched event is removed, so the next await of that type gets the next one.
				// Events that don't match stay, in order, for later awaits.
				it.remove();
				return type.cast(evt);
			}
		}
		return null;
	}
}
