/*
 * Drives the library's Bluetooth link under Robolectric. SaitionDeviceFacade connects to a
 * SaitionDevice addressed by MAC, and the test then either runs a SetTopBox peer on the shadow
 * socket's streams or writes raw packets into the app's input itself. An EventRecorder is added
 * before each test and removed afterwards, together with a disconnect, because the facade is a
 * shared singleton. The tests cover volume round trips, packet framing, error replies, custom
 * replies, the status reply on an idle link, reconnecting and the choice of socket type.
 */
package com.galtedex.saition.facade.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.galtedex.saition.facade.device.event.CustomFeifeikanEvent;
import com.galtedex.saition.facade.device.event.GetProcessRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBSaitionAppRespEvent;
import com.galtedex.saition.facade.device.event.GetVodProgramPlayTimeRespEvent;
import com.galtedex.saition.facade.device.event.GetVolumeRespEvent;
import com.galtedex.saition.facade.device.event.SaitionConnectEvent;
import com.galtedex.saition.facade.device.event.SaitionDisconnectEvent;
import com.galtedex.saition.stubs.SetTopBox;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

/** The link over an Android BluetoothSocket; Robolectric's shadow socket stands for the radio. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLinkTest {
	private static final String MAC = "00:11:22:AA:BB:CC";
	/**
	 * This is the socket type the facade is expected to record after a default connect, and to
	 * accept when it is passed explicitly; 9 serves as a type it must refuse.
	 */
	private static final int TYPE_RFCOMMSOCKET_TO_SERVICE_RECORD = 3;

	private final SaitionDeviceFacade facade = SaitionDeviceFacade.getInstance();
	private final EventRecorder events = new EventRecorder();
	private final SaitionDevice device = new SaitionDevice("box", MAC);

	@Before
	public void addListener() {
		facade.addSaitonListener(events);
	}

	@After
	public void disconnect() {
		// Disconnecting and removing the recorder keeps the shared facade from carrying a link or
		// a listener into the next test.
		facade.disConnectDevice(device);
		facade.removeSaitionLisener(events);
	}

	private static BluetoothDevice radio() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
	}

	/** Connects as an app does; the adapter is off, so the record socket is the one that connects. */
	private ShadowBluetoothSocket connect() {
		// A return of 0 means the connect started. The plain connect event carries no JSON, unlike
		// the status events, which carry a JSON object with a Command.
		assertEquals(0, facade.connectBluetoothDevice(device, radio()));
		assertEquals(TYPE_RFCOMMSOCKET_TO_SERVICE_RECORD, device.getBtConnectType());
		SaitionConnectEvent connected = events.await(SaitionConnectEvent.class);
		assertEquals(0, connected.getStatusCode());
		assertNull(connected.getJsonObject());
		// The shadow of the socket the facade opened lets a test feed bytes to the app side and
		// see what the app writes.
		return shadowOf(device.getSocket());
	}

	private static void serveBox(ShadowBluetoothSocket socket) {
		// The box reads what the app writes from the shadow's output sink and answers into the
		// feeder, which is the app's input, on its own daemon thread.
		new SetTopBox("STB-BT").serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
	}

	@Test
	public void connectsAndRoundTripsTheVolume() {
		serveBox(connect());
		facade.setVolume(12);
		facade.getVolume();
		GetVolumeRespEvent volume = events.await(GetVolumeRespEvent.class);
		assertEquals(12, volume.getVolume());
		// The version 3 comes from the high nibble of the box's attribute byte, 0x30.
		assertEquals(3, volume.getVersion());

		// The test expects setVolume(32) to leave the box at 12, so the next reply still reports
		// 12.
		facade.setVolume(32);
		facade.getVolume();
		assertEquals(12, events.await(GetVolumeRespEvent.class).getVolume());
	}

	@Test
	public void packetsSplitJoinedOrBrokenGiveOneEventPerGoodPacket() throws Exception {
		// No box serves this link: the test writes reply packets straight into the app's input,
		// and nothing reads what the app sends.
		OutputStream box = connect().getInputStreamFeeder();
		InputStream appSide = device.getSocket().getInputStream();

		byte[] split = volumeReply(7);
		// Only five bytes of the eight-byte header go first. Waiting until the app side has
		// consumed them makes the rest arrive as a separate read, so the library must keep a
		// partial header between reads.
		box.write(split, 0, 5);
		box.flush();
		while (appSide.available() > 0)
			Thread.sleep(5);
		box.write(split, 5, split.length - 5);
		box.flush();
		assertEquals(7, events.await(GetVolumeRespEvent.class).getVolume());

		byte[] first = volumeReply(8);
		byte[] second = volumeReply(9);
		byte[] joined = new byte[first.length + second.length];
		System.arraycopy(first, 0, joined, 0, first.length);
		System.arraycopy(second, 0, joined, first.length, second.length);
		// Two whole packets in one write must give two events, in their order.
		box.write(joined);
		box.flush();
		assertEquals(8, events.await(GetVolumeRespEvent.class).getVolume());
		assertEquals(9, events.await(GetVolumeRespEvent.class).getVolume());

		// A command 4 packet whose body is not JSON must give no event, while the good packet
		// after it still does; countAfter then shows that no extra volume event follows.
		box.write(SetTopBox.packet(2, 4, "not json".getBytes(StandardCharsets.UTF_8)));
		box.write(volumeReply(10));
		box.flush();
		assertEquals(10, events.await(GetVolumeRespEvent.class).getVolume());
		assertEquals(0, events.countAfter(200, GetVolumeRespEvent.class));
	}

	private static byte[] volumeReply(int volume) throws Exception {
		return SetTopBox.packet(2, 4, new JSONObject().put("Volume", volume).put("ReturnCode", 0));
	}

	@Test
	public void errorRepliesWithoutTheirValueKeepTheReturnCode() throws Exception {
		OutputStream box = connect().getInputStreamFeeder();
		// These command 6 and 4 replies carry only a ReturnCode; each is expected to give the
		// event type of its command with that code.
		box.write(SetTopBox.packet(2, 6, new JSONObject().put("ReturnCode", 1)));
		box.write(SetTopBox.packet(2, 4, new JSONObject().put("ReturnCode", 2)));
		box.flush();
		assertEquals(1, events.await(GetProcessRespEvent.class).getReturnCode());
		assertEquals(2, events.await(GetVolumeRespEvent.class).getReturnCode());
	}

	@Test
	public void customRepliesGiveTheirEvents() throws Exception {
		serveBox(connect());
		// The only box reply that carries the app name is its Command 7 answer to custom request
		// 9, with acceptOtherSation 1.
		facade.getSTBSaitionApp();
		GetSTBSaitionAppRespEvent app = events.await(GetSTBSaitionAppRespEvent.class);
		assertEquals("SaitionPlayer", app.getName());
		assertEquals(1, app.getAcceptOthers());

		facade.setProcess(40);
		facade.getVodProgramPlayTime();
		GetVodProgramPlayTimeRespEvent time = events.await(GetVodProgramPlayTimeRespEvent.class);
		// 5400 is the box's fixed PLAY_TIME, and 40 is the position that setProcess stored through
		// command 7.
		assertEquals(5400, time.getPlaytime());
		assertEquals(40, time.getProcesstime());

		// The box echoes any custom command above 100 with its Param, so the echo shows the
		// Command 102 and the resourceCode that play sent.
		facade.play("user", "res-1", "prod-1", "sub", 1, 0, 0, 0, 0, false);
		JSONObject custom = new JSONObject(events.await(CustomFeifeikanEvent.class).getJsonStr());
		assertEquals(102, custom.getInt("Command"));
		assertEquals("res-1", custom.getJSONObject("Param").getString("resourceCode"));
	}

	@Test
	public void idleLinkSendsHeartbeatThatTheBoxAnswersWithItsStatus() {
		serveBox(connect());
		// No command is sent here. The box answers with a Command 5 status only to custom request
		// 1, so the library itself is expected to send that request on an idle link.
		SaitionConnectEvent status = events.await(SaitionConnectEvent.class,
				evt -> evt.getJsonObject() != null && evt.getJsonObject().optInt("Command") == 5);
		assertEquals(0, status.getStatusCode());
	}

	@Test
	public void disconnectIsManualAndTheSameDeviceConnectsANewSocket() {
		serveBox(connect());
		BluetoothSocket first = device.getSocket();
		facade.disConnectDevice(device);
		// MANNUAL is the type expected when the app asks for the disconnect.
		assertEquals(SaitionDisconnectEvent.MANNUAL, events.await(SaitionDisconnectEvent.class).getType());

		// Robolectric keeps one shadow socket until reset; a radio gives a new one for each connect.
		ShadowBluetoothDevice.reset();
		ShadowBluetoothSocket second = connect();
		// The reconnect must open a new socket rather than reuse the closed one, and the volume
		// round trip then shows that the new socket carries traffic.
		assertNotSame(first, device.getSocket());
		serveBox(second);
		facade.getVolume();
		events.await(GetVolumeRespEvent.class);
	}

	@Test
	public void connectsWithTheRecordSocketTypeButNotAnUnknownOne() {
		// Type 9 is refused with -1. The first connect event that follows must still carry status
		// 0.
		assertEquals(-1, facade.connectBluetoothDevice(device, radio(), 9));
		assertEquals(0, facade.connectBluetoothDevice(device, radio(), TYPE_RFCOMMSOCKET_TO_SERVICE_RECORD));
		assertEquals(0, events.await(SaitionConnectEvent.class).getStatusCode());
		serveBox(shadowOf(device.getSocket()));
		facade.getVolume();
		events.await(GetVolumeRespEvent.class);
	}
}
