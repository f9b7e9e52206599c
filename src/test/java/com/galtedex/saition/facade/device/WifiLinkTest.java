package com.galtedex.saition.facade.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtedex.saition.facade.device.event.AddSaitionDeviceEvent;
import com.galtedex.saition.facade.device.event.GetPlayURLByAsyncRespEvent;
import com.galtedex.saition.facade.device.event.GetProcessRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBSmartCardIdRespEvent;
import com.galtedex.saition.facade.device.event.GetVolumeRespEvent;
import com.galtedex.saition.facade.device.event.SaitionConnectEvent;
import com.galtedex.saition.facade.device.event.SaitionDisconnectEvent;
import com.galtedex.saition.facade.device.event.SationLiveChannelChangeEvent;
import com.galtedex.saition.stubs.SetTopBox;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search, quick connect and the native socket link, against the stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {
	private final SaitionDeviceFacade facade = SaitionDeviceFacade.getInstance();
	private final EventRecorder events = new EventRecorder();
	private final List<SetTopBox> boxes = new ArrayList<SetTopBox>();
	private SaitionDevice device;

	@Before
	public void addListener() {
		facade.addSaitonListener(events);
	}

	@After
	public void stop() throws Exception {
		facade.stopSearchWiFi();
		if (device != null)
			facade.disConnectDevice(device);
		facade.removeSaitionLisener(events);
		for (SetTopBox box : boxes)
			box.close();
	}

	private SetTopBox box(String stbid) {
		SetTopBox box = new SetTopBox(stbid);
		boxes.add(box);
		return box;
	}

	/** Quick-connects to a new stand-in as an app does, and waits for the connect event. */
	private SetTopBox connectedBox() throws Exception {
		SetTopBox box = box("STB-W");
		device = new SaitionDevice("STB-W", "127.0.0.1", box.listen(0));
		assertEquals(0, facade.quickConnectDevice(device));
		assertEquals(0, events.await(SaitionConnectEvent.class, evt -> evt.getJsonObject() == null).getStatusCode());
		return box;
	}

	private AddSaitionDeviceEvent awaitFound(String stbid) {
		return events.await(AddSaitionDeviceEvent.class, evt -> stbid.equals(evt.getSaitionDevice().getStbid()));
	}

	@Test
	public void searchReportsEachAnnouncingBoxUntilStopped() throws Exception {
		SetTopBox first = box("STB-A");
		int firstPort = first.listen(0);
		SetTopBox second = box("STB-B");
		int secondPort = second.listen(0);

		facade.searchWiFi();
		first.announce();
		second.announce();
		SaitionDevice found = awaitFound("STB-A").getSaitionDevice();
		assertEquals("127.0.0.1", found.getIp());
		assertEquals(firstPort, found.getPort());
		assertEquals(secondPort, awaitFound("STB-B").getSaitionDevice().getPort());

		facade.stopSearchWiFi();
		first.announce();
		assertEquals(0, events.countAfter(300, AddSaitionDeviceEvent.class));

		facade.searchWiFi();
		second.announce();
		awaitFound("STB-B");
	}

	@Test
	public void quickConnectCarriesCommandsRepliesAndPushes() throws Exception {
		SetTopBox box = connectedBox();
		facade.setVolume(20);
		facade.getVolume();
		assertEquals(20, events.await(GetVolumeRespEvent.class).getVolume());

		facade.setProcess(55);
		facade.getProcess();
		assertEquals(55, events.await(GetProcessRespEvent.class).getProcess());

		facade.getSTBSmartCardId(0);
		assertEquals("8000302011223344", events.await(GetSTBSmartCardIdRespEvent.class).getSmartCard());

		facade.playURL("http://127.0.0.1/vod/1.ts");
		facade.getPlayURLByAsync();
		assertEquals("http://127.0.0.1/vod/1.ts", events.await(GetPlayURLByAsyncRespEvent.class).getUrl());

		box.pushLiveChannel("http://127.0.0.1/live/5.ts");
		assertEquals("http://127.0.0.1/live/5.ts", events.await(SationLiveChannelChangeEvent.class).getUrl());
	}

	@Test
	public void quickConnectToAPortWhereNothingListensFails() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		assertEquals(-1, facade.quickConnectDevice(new SaitionDevice("none", "127.0.0.1", port)));
		assertEquals(0, events.countAfter(200, SaitionConnectEvent.class));
	}

	@Test
	public void aLinkDroppedByTheBoxIsReportedAsTransportError() throws Exception {
		SetTopBox box = connectedBox();
		facade.getVolume();
		events.await(GetVolumeRespEvent.class);
		box.dropConnection();
		assertEquals(SaitionDisconnectEvent.TRANSPORT_ERROR, events.await(SaitionDisconnectEvent.class).getType());
	}

	@Test
	public void quickConnectOverBluetoothFailsWithoutARadio() {
		assertEquals(-1, facade.quickConnectDevice(new SaitionDevice("box", "00:11:22:33:44:55")));
	}
}
