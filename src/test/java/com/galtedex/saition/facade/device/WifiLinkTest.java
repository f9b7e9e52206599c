/*
 * Exercises the library's network path against SetTopBox peers that listen on 127.0.0.1. The tests
 * cover discovery by announcement datagrams, quick connect by IP and port, each command family
 * with its reply event, pushed notices, disconnects from either side and failed connects. Each box
 * a test creates is kept in a list. After each test, the search is stopped, the device is
 * disconnected, the recorder is removed from the shared facade and every box is closed. Custom
 * commands above 100 are checked through the box's echo of their Param.
 */
package com.galtedex.saition.facade.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galtedex.saition.facade.device.event.AddSaitionDeviceEvent;
import com.galtedex.saition.facade.device.event.CustomFeifeikanEvent;
import com.galtedex.saition.facade.device.event.GetPlayMMSContentRespEvent;
import com.galtedex.saition.facade.device.event.GetPlayURLByAsyncRespEvent;
import com.galtedex.saition.facade.device.event.GetPlayURLBySyncRespEvent;
import com.galtedex.saition.facade.device.event.GetProcessRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBSmartCardIdRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBStatusRespEvent;
import com.galtedex.saition.facade.device.event.GetVolumeRespEvent;
import com.galtedex.saition.facade.device.event.PlayTicketRespEvent;
import com.galtedex.saition.facade.device.event.PlayURLRespEvent;
import com.galtedex.saition.facade.device.event.SaitionConnectEvent;
import com.galtedex.saition.facade.device.event.SaitionDisconnectEvent;
import com.galtedex.saition.facade.device.event.SaitionEvent;
import com.galtedex.saition.facade.device.event.SationLiveChannelChangeEvent;
import com.galtedex.saition.facade.device.event.SearchContentRespEvent;
import com.galtedex.saition.facade.device.event.SimulateMouseLeftRightClickRespEvent;
import com.galtedex.saition.facade.device.event.SimulateMouseMoveRespEvent;
import com.galtedex.saition.facade.device.event.SimulateMouseWhellRespEvent;
import com.galtedex.saition.facade.device.event.SimulateRemoteKeyRespEvent;
import com.galtedex.saition.stubs.SetTopBox;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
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
	/**
	 * Collected so that stop can close every box, whichever test made it.
	 */
	private final List<SetTopBox> boxes = new ArrayList<SetTopBox>();
	/**
	 * Stays null until connectedBox runs, and stop disconnects it only in that case.
	 */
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
		// listen(0) takes any free port, and that port becomes the device's port.
		device = new SaitionDevice("STB-W", "127.0.0.1", box.listen(0));
		assertEquals(0, facade.quickConnectDevice(device));
		// Only the plain connect event, which has no JSON, counts here; status replies also arrive
		// as SaitionConnectEvent but carry a JSON object.
		assertEquals(0, events.await(SaitionConnectEvent.class, evt -> evt.getJsonObject() == null).getStatusCode());
		return box;
	}

	private AddSaitionDeviceEvent awaitFound(String stbid) {
		// Matching by STBID means an announcement from another box cannot satisfy this wait.
		return events.await(AddSaitionDeviceEvent.class, evt -> stbid.equals(evt.getSaitionDevice().getStbid()));
	}

	@Test
	public void searchReportsEachAnnouncingBoxUntilStopped() throws Exception {
		SetTopBox first = box("STB-A");
		int firstPort = first.listen(0);
		SetTopBox second = box("STB-B");
		int secondPort = second.listen(0);

		// Each box sends one datagram to UDP port 9901 on the loopback address, holding its STBID
		// and listening port, and the search is expected to report each box as an
		// AddSaitionDeviceEvent.
		facade.searchWiFi();
		first.announce();
		second.announce();
		SaitionDevice found = awaitFound("STB-A").getSaitionDevice();
		assertEquals("127.0.0.1", found.getIp());
		assertEquals(firstPort, found.getPort());
		assertEquals(secondPort, awaitFound("STB-B").getSaitionDevice().getPort());

		facade.stopSearchWiFi();
		first.announce();
		// After stopSearchWiFi, an announcement must give no event within 300 ms.
		assertEquals(0, events.countAfter(300, AddSaitionDeviceEvent.class));

		// Search must work again after a stop.
		facade.searchWiFi();
		second.announce();
		awaitFound("STB-B");
	}

	@Test
	public void quickConnectCarriesCommandsRepliesAndPushes() throws Exception {
		// This listener removes itself on its first event, so dispatch must cope with the list
		// changing during delivery while the recorder still gets every event.
		facade.addSaitonListener(new ISaitionListener() {
			public void processSaitionEvent(SaitionEvent evt) {
				facade.removeSaitionLisener(this);
			}
		});
		SetTopBox box = connectedBox();
		facade.setVolume(20);
		facade.getVolume();
		// The box stores the volume on command 5 and reports it on command 4, so 20 shows that the
		// set reached the box.
		assertEquals(20, events.await(GetVolumeRespEvent.class).getVolume());

		facade.setProcess(55);
		facade.getProcess();
		assertEquals(55, events.await(GetProcessRespEvent.class).getProcess());

		facade.getSTBSmartCardId(0);
		// The box always holds this fixed card number.
		assertEquals("8000302011223344", events.await(GetSTBSmartCardIdRespEvent.class).getSmartCard());

		facade.playURL("http://127.0.0.1/vod/1.ts");
		facade.getPlayURLByAsync();
		// playURL stores the URL in the box, and the asynchronous query is expected to return it.
		assertEquals("http://127.0.0.1/vod/1.ts", events.await(GetPlayURLByAsyncRespEvent.class).getUrl());

		// The box sends this unasked on the current link, as custom Command 1 inside a command 16
		// packet.
		box.pushLiveChannel("http://127.0.0.1/live/5.ts");
		assertEquals("http://127.0.0.1/live/5.ts", events.await(SationLiveChannelChangeEvent.class).getUrl());
	}

	/** The Param of the next custom (Command above 100) event, which the box echoes. */
	private JSONObject awaitCustom(int command) throws Exception {
		// Matching on Command leaves echoes for other commands in the recorder.
		CustomFeifeikanEvent evt = events.await(CustomFeifeikanEvent.class, e -> commandOf(e) == command);
		return new JSONObject(evt.getJsonStr()).getJSONObject("Param");
	}

	private static int commandOf(CustomFeifeikanEvent evt) {
		try {
			return new JSONObject(evt.getJsonStr()).optInt("Command");
		} catch (JSONException e) {
			// A body that is not JSON counts as command -1, so the filter skips it instead of
			// throwing.
			return -1;
		}
	}

	@Test
	public void remoteKeysAndMouseAreAnswered() throws Exception {
		connectedBox();
		// Only the arrival of each reply event is checked, not its content.
		facade.simulateRemoteKey(21);
		events.await(SimulateRemoteKeyRespEvent.class);
		facade.simulateMouseMove(10, -4);
		events.await(SimulateMouseMoveRespEvent.class);
		facade.simulateMouseLeftRightClick(1);
		events.await(SimulateMouseLeftRightClickRespEvent.class);
		facade.simulateMouseWhell(3);
		events.await(SimulateMouseWhellRespEvent.class);
		// cursorSynchronize gets no check of its own; the echo awaited next belongs to
		// setVolumeByCommand, which goes out as custom Command 105.
		facade.cursorSynchronize(1, 5, 6);
		facade.setVolumeByCommand(25);
		assertEquals(25, awaitCustom(105).getInt("volume"));
	}

	@Test
	public void playbackCommandsAreAnswered() throws Exception {
		connectedBox();
		facade.getVolume();
		// The version 3 comes from the box's attribute byte.
		assertEquals(3, events.await(GetVolumeRespEvent.class).getVersion());
		facade.playTicket(7, "token", 3, "c-42", 1, "uid");
		assertEquals(0, events.await(PlayTicketRespEvent.class).getReturnCode());
		// After setVersion(0x21), the same ticket with "c-42" is expected to bring no reply within
		// 300 ms, while "42" below still gets one.
		facade.setVersion((byte) 0x21);
		facade.playTicket(7, "token", 3, "c-42", 1, "uid");
		assertEquals(0, events.countAfter(300, PlayTicketRespEvent.class));
		facade.playTicket(7, "token", 3, "42", 1, "uid");
		assertEquals(0, events.await(PlayTicketRespEvent.class).getReturnCode());
		facade.playURL("http://127.0.0.1/vod/2.ts");
		assertEquals(0, events.await(PlayURLRespEvent.class).getReturnCode());
		facade.getPlayURLBySync();
		assertEquals("http://127.0.0.1/vod/2.ts",
				events.await(GetPlayURLBySyncRespEvent.class).getJsonObject().getString("PlayUrl"));
		facade.getPlayMMSContent();
		// The box reports its stored play URL as MMSContent.
		assertEquals("http://127.0.0.1/vod/2.ts", events.await(GetPlayMMSContentRespEvent.class).getMmsContent());
		// The two exit calls get no check of their own; setSTBPlayState is checked through its
		// echo as custom Command 106.
		facade.exitPlayWithTip();
		facade.exitPlayWithoutTip();
		facade.setSTBPlayState(2);
		assertEquals(2, awaitCustom(106).getInt("control"));
	}

	@Test
	public void boxStatusIsAnsweredAndEachReplyPulses() throws Exception {
		connectedBox();
		// The status reply is a SaitionConnectEvent whose JSON has Command 5, which is the box's
		// answer to custom request 1.
		facade.getConnectStaus();
		SaitionConnectEvent status = events.await(SaitionConnectEvent.class,
				evt -> evt.getJsonObject() != null && evt.getJsonObject().optInt("Command") == 5);
		assertEquals(0, status.getStatusCode());
		facade.getThrowStaus();
		facade.setThrowMask(1);
		facade.playURL("http://127.0.0.1/vod/3.ts");
		// With a URL stored, the box reports STBStatus 1; an empty URL would give 0.
		facade.getSTBStatus();
		assertEquals(1, events.await(GetSTBStatusRespEvent.class).getStbStatus());
		// A SaitionConnectEvent whose JSON has Command 6 is also expected; 6 is the command number
		// of the box's STBStatus reply.
		events.await(SaitionConnectEvent.class,
				evt -> evt.getJsonObject() != null && evt.getJsonObject().optInt("Command") == 6);
		// GetSTBPlayMsg and GetSTBStateMsg are checked only through their echoes as custom
		// Commands 103 and 104.
		facade.GetSTBPlayMsg();
		awaitCustom(103);
		facade.GetSTBStateMsg();
		awaitCustom(104);
	}

	@Test
	public void userBindingAndCustomCommandsAreEchoed() throws Exception {
		connectedBox();
		facade.setUsrInformation("http://127.0.0.1/u", "u-1", "Li");
		facade.sendUserInfoToSTB("code-1", 2, "Li");
		// Only the sendUserInfoToSTB echo, custom Command 101, is checked; setUsrInformation gets
		// no check of its own.
		assertEquals("code-1", awaitCustom(101).getString("userCode"));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel", "5");
		// The map becomes the Param of custom Command 120, so the box echoes the channel entry
		// back.
		facade.sendJsonWithMap(120, map);
		assertEquals("5", awaitCustom(120).getString("channel"));
	}

	@Test
	public void contentSearchIsAnswered() throws Exception {
		connectedBox();
		facade.searchContent("news");
		// The box echoes the search text as SearchContent, with an empty Result.
		assertEquals("news", events.await(SearchContentRespEvent.class).getJsonObject().getString("SearchContent"));
	}

	@Test
	public void disconnectIsManualAndTheSameDeviceConnectsAgain() throws Exception {
		connectedBox();
		facade.disConnectDevice(device);
		assertEquals(SaitionDisconnectEvent.MANNUAL, events.await(SaitionDisconnectEvent.class).getType());
		// A manual disconnect must report exactly one disconnect event.
		assertEquals(0, events.countAfter(200, SaitionDisconnectEvent.class));

		// The same SaitionDevice object must connect again and carry traffic.
		assertEquals(0, facade.quickConnectDevice(device));
		events.await(SaitionConnectEvent.class, evt -> evt.getJsonObject() == null);
		facade.setVolume(9);
		facade.getVolume();
		assertEquals(9, events.await(GetVolumeRespEvent.class).getVolume());
	}

	@Test
	public void quickConnectToAPortWhereNothingListensFails() throws Exception {
		int port;
		// Binding port 0 gives a free port, and closing the socket at once leaves nothing
		// listening there.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		assertEquals(-1, facade.quickConnectDevice(new SaitionDevice("none", "127.0.0.1", port)));
		// A failed quick connect returns -1 and must raise no connect event.
		assertEquals(0, events.countAfter(200, SaitionConnectEvent.class));
	}

	@Test
	public void aLinkDroppedByTheBoxIsReportedAsTransportError() throws Exception {
		SetTopBox box = connectedBox();
		facade.getVolume();
		events.await(GetVolumeRespEvent.class);
		// When the box closes the socket from its side, the library must report TRANSPORT_ERROR
		// rather than MANNUAL.
		box.dropConnection();
		assertEquals(SaitionDisconnectEvent.TRANSPORT_ERROR, events.await(SaitionDisconnectEvent.class).getType());
	}

	@Test
	public void quickConnectOverBluetoothFailsWithoutARadio() {
		// A device given a MAC instead of an IP and port is expected to fail quick connect with -1
		// here.
		assertEquals(-1, facade.quickConnectDevice(new SaitionDevice("box", "00:11:22:33:44:55")));
	}
}
