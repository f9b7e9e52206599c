package com.galtedex.saition.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtedex.saition.facade.device.SaitionDevice;
import com.galtedex.saition.facade.device.SaitionDeviceFacade;
import com.galtedex.saition.facade.device.event.AddSaitionDeviceEvent;
import com.galtedex.saition.facade.device.event.SaitionEvent;
import com.galtedex.saition.stubs.SetTopBox;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What an app does with the library, against the set-top-box stand-in: search, connect, a few
 * commands, disconnect. No test: run it with mvn -B test -Dtest=RemoteControlExample
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlExample {
	private SaitionDevice found;

	@Test
	public void run() throws Exception {
		SetTopBox box = new SetTopBox("STB-0001");
		// Port 0 takes any free loopback port; announce() sends that port, so the search reports
		// it.
		box.listen(0);

		SaitionDeviceFacade facade = SaitionDeviceFacade.getInstance();
		// Events come through the paused main looper, so found is set only while idle() runs it.
		facade.addSaitonListener(evt -> {
			print(evt);
			if (evt instanceof AddSaitionDeviceEvent)
				found = evt.getSaitionDevice();
		});

		facade.searchWiFi();
		// UDP gives no delivery guarantee, so the box announces every half second until found. The
		// loop never ends if the box is never found.
		while (found == null) {
			box.announce();
			idle(500);
		}
		facade.stopSearchWiFi();

		facade.quickConnectDevice(found);
		facade.setVolume(20);
		facade.getVolume();
		facade.getSTBSmartCardId(0);
		facade.getSTBSaitionApp();
		// Gives the replies to the commands above time to arrive and print before the link is
		// closed.
		idle(1000);
		facade.disConnectDevice(found);
		box.close();
	}

	/** Prints the event's class and the fields it carries. */
	private static void print(SaitionEvent evt) {
		StringBuilder line = new StringBuilder(evt.getClass().getSimpleName());
		try {
			for (Field field : evt.getClass().getDeclaredFields()) {
				// Skips constants and other static fields, which belong to the class, not to this
				// event.
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				// Needed because the event fields, such as name or playtime, are private.
				field.setAccessible(true);
				line.append(' ').append(field.getName()).append('=').append(field.get(evt));
			}
		} catch (IllegalAccessException e) {
			line.append(' ').append(e);
		}
		SaitionDevice device = evt.getSaitionDevice();
		if (device != null)
			line.append(" stbid=").append(device.getStbid()).append(" ip=").append(device.getIp())
					.append(" port=").append(device.getPort());
		if (evt.getJsonObject() != null)
			line.append(" json=").append(evt.getJsonObject());
		System.out.println(line);
	}

	/** The host's part: Robolectric's main looper is paused, so it is run while the app waits. */
	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
