/*
 * Front end over the device manager: it owns one SaitionDeviceManager wired to an event handler
 * that is given this facade. It relays Wi-Fi search, connect and disconnect calls, and keeps a
 * listener list that castEvent walks. Most other methods build one JSON command with head_attr
 * from the stored version byte, head_type 2 and a head_cmd constant, add fields, and pass it to
 * deviceManager.sendJson. Calls under CMD_CUSTOM_ORDER differ only in their numeric Command and
 * optional Param object. The version should be set before playTicket, whose ContentID layout
 * depends on it.
 */
package com.galtedex.saition.facade.device;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.galtedex.saition.facade.device.event.SaitionConnectEvent;
import com.galtedex.saition.facade.device.event.SaitionDisconnectEvent;
import com.galtedex.saition.facade.device.event.SaitionEvent;
import com.galtedex.saition.module.device.Constants;
import com.galtedex.saition.module.device.SaitionDeviceEventHandler;
import com.galtedex.saition.module.device.SaitionDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理器的外观
 * 
 */
public class SaitionDeviceFacade {
	/**
	 * Lazy singleton; the constructor is also public, so instances outside the singleton can exist
	 * and broadcast to their own listeners.
	 */
	private static SaitionDeviceFacade instance = null;
	/**
	 * This field is public and can be reassigned; every command method sends through whichever
	 * manager it holds at call time.
	 */
	public SaitionDeviceManager deviceManager;
	private ArrayList<ISaitionListener> listenerList = new ArrayList<ISaitionListener>();
	/**
	 * The handler is created with a reference to this facade before the manager is built, and the
	 * manager is then given that handler.
	 */
	private SaitionDeviceEventHandler eventHandler;
	/**
	 * Sent as head_attr on every command; playTicket also reads its high four bits as a level. For
	 * example, 0x30 >> 4 gives 3, while a byte with the top bit set shifts to a negative level.
	 */
	private byte version = 0;
	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	/**
	 * Synchronized so that concurrent first calls create only one shared instance.
	 */
	public static synchronized SaitionDeviceFacade getInstance() {
		if (instance == null)
			instance = new SaitionDeviceFacade();
		return instance;
	}

	public SaitionDeviceFacade() {
		eventHandler = new SaitionDeviceEventHandler(this);
		deviceManager = new SaitionDeviceManager(eventHandler);
	}

	/**
	 * Listeners run while the list lock is held, over a copy, so a listener may add or remove
	 * listeners in the callback.
	 */
	public void castEvent(SaitionEvent evt) {
		// Locks the list object itself, the same monitor that add and remove use.
		synchronized (listenerList) {
			for (ISaitionListener lis : new ArrayList<ISaitionListener>(listenerList)) {
				lis.processSaitionEvent(evt);
			}
		}
	}

	/**
	 * There is no duplicate check here. A listener added twice is called twice per event, and a
	 * single remove takes out only its first occurrence.
	 */
	public void addSaitonListener(ISaitionListener lis) {
		synchronized (listenerList) {
			listenerList.add(lis);
		}
	}

	/**
	 * 移除管理器监听器
	 * 
	 * @param lis
	 */
	public void removeSaitionLisener(ISaitionListener lis) {
		// Removing a listener that is not in the list does nothing; matching uses the listener's
		// equals.
		synchronized (listenerList) {
			listenerList.remove(lis);
		}
	}

	/**
	 * 搜索WiFi设备
	 */
	public void searchWiFi() {
		deviceManager.searchWIFI();
	}

	/**
	 * 停止搜索WiFi设备
	 */
	public void stopSearchWiFi() {
		deviceManager.stopSearchWIFI();
	}

	/**
	 * 快速连接设备
	 * 
	 * @param device
	 *            - 设备
	 */
	public int quickConnectDevice(SaitionDevice device) {
		// Returns the manager's result unchanged and casts no event, unlike the Bluetooth connect
		// methods.
		return deviceManager.quickConect(device);
	}

	
	public int connectBluetoothDevice(SaitionDevice device,
			BluetoothDevice bluetoothDevice) {
		// Only a manager result of 0 counts as success and broadcasts a SaitionConnectEvent(0) to
		// this instance's listeners. Any other result becomes -1 with no event.
		if ( deviceManager.connectBluetoothDevice(device, bluetoothDevice) == 0) {
			SaitionEvent evt = new SaitionConnectEvent(0);
			castEvent(evt);
			return 0;
		}
		else 
			return -1;
	}
	
	public int connectBluetoothDevice(SaitionDevice device,
			BluetoothDevice bluetoothDevice,int btConnectType) {
		// Same flow as the two-argument form, with the connect type passed through to the manager.
		if ( deviceManager.connectBluetoothDevice(device, bluetoothDevice,btConnectType) == 0)
		{
			SaitionEvent evt = new SaitionConnectEvent(0);
			castEvent(evt);
			return 0;
		}
		else {
			return -1;
		}
	}

	/**
	 * 断开设备连接
	 * 
	 * @param device
	 *            - 设备
	 */
	public void disConnectDevice(SaitionDevice device) {
		deviceManager.disConnectDevice(device);
		// The disconnect event goes to the singleton's listeners through getInstance(), not this
		// instance's, and it is cast after the manager call whether or not that call disconnected
		// anything.
		SaitionEvent disconnectEvent = new SaitionDisconnectEvent(SaitionDisconnectEvent.MANNUAL);
		getInstance().castEvent(disconnectEvent);
	}

	/**
	 * 点播resource code and content id
	 * 
	 * @param ticketid
	 *            - ticket id
	 * @param tickettoken
	 *            - ticket token
	 * @param productid
	 *            - product id
	 * @param contentid
	 *            - content id
	 * @param playmode
	 *            - play mode
	 */
	public void playTicket(int ticketid, String tickettoken, int productid,
			String contentid, int playmode, String UID) {
		JSONObject json = new JSONObject();
		try {
			// The version is read twice: whole as head_attr, and shifted below to choose the
			// ContentID type.
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_PLAY_TICKET);

			json.put("TicketID", ticketid);
			json.put("TicketToken", tickettoken);
			json.put("ProductID", productid);
			// The high nibble picks the ContentID form. Version 0x31 gives 3, so contentid is sent
			// as a string; 0x21 gives 2, so it is parsed to int. (byte)0x90 gives -7 and also
			// takes the int path.
			byte ver = (byte) (this.getVersion() >> 4);
			if (ver >= 3) {
				json.put("ContentID", contentid);
			} else {
				// A non-numeric contentid throws NumberFormatException, and nothing is sent.
				json.put("ContentID", Integer.parseInt(contentid));
			}

			json.put("PlayModel", playmode);
			json.put("UID", UID);

		} catch (JSONException e) {

			// A JSONException is only logged, and the partly filled object is still sent below;
			// every command method here handles it the same way.
			Log.e("wtg", "JSONException:" + e.getMessage());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 遥控器模拟命令
	 * 
	 * @param key
	 *            - key code
	 */
	public void simulateRemoteKey(int key) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_SEND_KEY);
			json.put("IrCode", key);
		} catch (JSONException e) {

			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取音量
	 */
	public void getVolume() {
		// Like the other getter-named methods here, this only sends a request and returns nothing
		// to the caller.
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_GET_VOLUME);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 设置音量
	 * 
	 * @param volume
	 *            - volume value
	 */
	public void setVolume(int volume) {
		// Accepts 0 through 31. Out-of-range values return silently without sending, so 32 is
		// dropped.
		if (volume < 0 || volume >= 32)
			return;
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_SET_VOLUME);
			json.put("Volume", volume);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取播放进度
	 */
	public void getProcess() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_GET_POSITION);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 设置播放进度
	 * 
	 * @param percent
	 *            - percentage
	 */
	public void setProcess(int percent) {
		// Accepts 0 through 100 inclusive. Anything else returns without sending.
		if (percent < 0 || percent > 100)
			return;
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_SET_POSITION);
			json.put("Process", percent);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取播放地址（同步）
	 */
	public void getPlayURLBySync() {
		// Uses its own head_cmd, whereas getPlayURLByAsync goes through CMD_CUSTOM_ORDER with
		// Command 2.
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_GET_PLAYURL);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 搜索内容
	 * 
	 * @param content
	 *            - content
	 */
	public void searchContent(String content) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_SEARCH_CONTENT);
			// With org.json, putting a null value removes the key, so a null content sends the
			// command without SearchContent.
			json.put("SearchContent", content);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}

		deviceManager.sendJson(json);
	}

	/**
	 * 鼠标移动
	 * 
	 * @param x
	 *            - the value of x
	 * @param y
	 *            - the value of y
	 */
	public void simulateMouseMove(int x, int y) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_MOUSE_MOVE);
			// X and Y are sent as given, with no range check.
			json.put("X", x);
			json.put("Y", y);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 模拟鼠标左右键
	 * 
	 * @param mousekey
	 *            - mouse code
	 */
	public void simulateMouseLeftRightClick(int mousekey) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_MOUSE_KEY);
			json.put("Key", mousekey);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 模拟鼠标滚轴
	 * 
	 * @param space
	 *            - scroll amount
	 */
	public void simulateMouseWhell(int space) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_MOUSE_SRCOLL);
			json.put("Space", space);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 设置播放地址
	 * 
	 * @param playUrl
	 *            - url string
	 */
	public void playURL(String playUrl) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_SET_PLAYURL);
			json.put("PlayUrl", playUrl);
			// PreUrl is sent as an empty string on every call; only PlayUrl varies.
			json.put("PreUrl", "");
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取播放内容
	 */
	public void getPlayMMSContent() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_GET_CONTENT);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取连接状态
	 */
	public void getConnectStaus() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			// Command selects the sub-operation within CMD_CUSTOM_ORDER. Here it is 1, and each
			// method below uses its own fixed number.
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 1);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取播放地址(异步)
	 */
	public void getPlayURLByAsync() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 2);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 同步光标
	 * 
	 * @param action
	 *            - page type
	 * @param x
	 *            - the value of x
	 * @param y
	 *            - the value of y
	 */
	public void cursorSynchronize(int action, int x, int y) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);

			json.put("Command", 3);

			// Arguments go in a nested Param object rather than at the top level, as in the other
			// CMD_CUSTOM_ORDER calls that take arguments.
			JSONObject jsonParam = new JSONObject();

			{
				jsonParam.put("PageType", action);
				jsonParam.put("X", x);
				jsonParam.put("Y", y);
			}
			// Param is attached only after it is filled, so a JSONException inside the block
			// leaves Param out of the sent command entirely.
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取投屏状态
	 */
	public void getThrowStaus() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);

			json.put("Command", 4);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 设置投屏掩码
	 * 
	 * @param statusMask
	 *            - status
	 */
	public void setThrowMask(int statusMask) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			// statusMask is sent as a single integer, unchanged.
			json.put("Command", 5);
			JSONObject jsonParam = new JSONObject();
			{
				jsonParam.put("StatusMask", statusMask);
			}
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 退出播放（不提示）
	 */
	public void exitPlayWithoutTip() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 6);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 退出播放（提示）
	 */
	public void exitPlayWithTip() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);

			json.put("Command", 7);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 机顶盒状态信息
	 */
	public void getSTBStatus() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 8);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取机顶盒应用
	 */
	public void getSTBSaitionApp() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 9);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取机顶盒CA
	 * 
	 * @param serviceCode
	 *            - not sent
	 */
	public void getSTBSmartCardId(int serviceCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 10);

		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * Requests Command 11 with no Param object and returns nothing.
	 */
	public void getVodProgramPlayTime() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 11);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 设置账号信息
	 * 
	 * @param url
	 * @param usrId
	 * @param usrName
	 */
	public void setUsrInformation(String url, String usrId, String usrName) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 12);
			JSONObject jsonParam = new JSONObject();
			{
				jsonParam.put("Url", url);
				jsonParam.put("UsrId", usrId);
				jsonParam.put("UsrName", usrName);
			}
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 发送命令，参数取自map
	 */
	public void sendJsonWithMap(int command, HashMap<String, String> map) {
		// Each map entry becomes a string-valued field of Param, in the map's iteration order, and
		// an empty map sends an empty Param. A null map throws NullPointerException at keySet,
		// which the JSONException catch does not stop, so nothing is sent.
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			// command is sent unchecked, so it can reuse any fixed Command number that the other
			// methods send.
			json.put("Command", command);

			Set<String> keys = map.keySet();
			Iterator<String> it = keys.iterator();
			String key = "";
			JSONObject jsonParam = new JSONObject();
			while (it.hasNext()) {
				key = it.next();
				// A null value for a key removes that key from Param instead of adding it.
				jsonParam.put(key, map.get(key));
			}

			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 发送用户信息到机顶盒
	 */
	public void sendUserInfoToSTB(String userCode, int terminalType,
			String userName) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			// Numbers 101 to 106 form a second range of CMD_CUSTOM_ORDER commands. Their Param
			// keys use lower camel case such as userCode, and the key text must match exactly.
			json.put("Command", 101);

			JSONObject jsonParam = new JSONObject();
			{
				jsonParam.put("userCode", userCode);
				jsonParam.put("terminalType", terminalType);
				jsonParam.put("userName", userName);
			}
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 机顶盒播放
	 */
	public void play(String userCode, String resourceCode,
			String productCode, String subID, int playType, long Delay,
			long shiftTime, long shiftEnd, long timeCode, boolean isSeek) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 102);

			JSONObject jsonParam = new JSONObject();
			{
				jsonParam.put("userCode", userCode);
				jsonParam.put("resourceCode", resourceCode);
				jsonParam.put("productCode", productCode);
				jsonParam.put("subID", subID);
				jsonParam.put("playType", playType);
				// Delay and the three time values are put as longs with no unit conversion, so
				// callers pass them in the form the receiver uses.
				jsonParam.put("Delay", Delay);
				jsonParam.put("shiftTime", shiftTime);
				jsonParam.put("shiftEnd", shiftEnd);
				jsonParam.put("timeCode", timeCode);
				// isSeek is sent as a JSON boolean, not a number.
				jsonParam.put("isSeek", isSeek);

			}
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取STB的当前播放视频信息
	 */
	public void GetSTBPlayMsg() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			// Commands 103 and 104 send no Param object at all.
			json.put("Command", 103);

		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 获取STB的当前播放状态
	 */
	public void GetSTBStateMsg() {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			json.put("Command", 104);

		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}

	/**
	 * 设置STB音量
	 * 
	 * @param volume
	 *            - volume value
	 */
	public void setVolumeByCommand(int volume) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			// Unlike setVolume, this does no range check and sends the value under the lowercase
			// key volume with Command 105.
			json.put("Command", 105);

			JSONObject jsonParam = new JSONObject();
			{
				jsonParam.put("volume", volume);
			}
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}
	
	
	/**
	 * 设置STB的播放状态
	 * 
	 * @param control
	 *            - play control code
	 */
	public void setSTBPlayState(int control) {
		JSONObject json = new JSONObject();
		try {
			json.put("head_attr", this.getVersion());
			json.put("head_type", 2);
			json.put("head_cmd", Constants.CMD_CUSTOM_ORDER);
			// control is passed through unchecked.
			json.put("Command", 106);

			JSONObject jsonParam = new JSONObject();
			{
				jsonParam.put("control", control);
			}
			json.put("Param", jsonParam);
		} catch (JSONException e) {
			Log.e("wtg", "JSONException:" + e.getMessage());
		}
		deviceManager.sendJson(json);
	}
}
