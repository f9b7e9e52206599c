/*
 * Shared keys and codes for the device module: Bundle extra keys and Handler message codes that
 * carry callback data to the event handler, JSON header field names, and the numeric command and
 * custom-event values that are read from and written into packets. Every member is a static final
 * value with no behaviour.
 */
package com.galtedex.saition.module.device;

import java.util.UUID;

public class Constants {
    /**
     * Bundle keys under which SaitionDeviceInvoker stores a packet's connection index and header
     * fields; SaitionDeviceEventHandler reads only EXTRA_JSON back.
     */
    public static final String EXTRA_INDEX = "EXTRA_INDEX";
    
    public static final String EXTRA_ATTR = "EXTRA_ATTR";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * The key string differs from the field name: the command short is stored under EXTRA_DATA.
     */
    public static final String EXTRA_CMD = "EXTRA_DATA";
    public static final String EXTRA_LENGTH = "EXTRA_LENGTH";
    public static final String EXTRA_RESERVE = "EXTRA_RESERVE";
    public static final String EXTRA_JSON = "EXTRA_JSON";
    
    /**
     * Keys for a discovered device. onSearchedDevice puts the name under the STBID key, and
     * handleMessage passes it to SaitionDevice as the id.
     */
    public static final String EXTRA_DEVICE_NAME = "EXTRA_NAME";
    public static final String EXTRA_DEVICE_IP = "EXTRA_IP";
    public static final String EXTRA_DEVICE_PORT = "EXTRA_PORT";
    public static final String EXTRA_DEVICE_STBID = "EXTRA_STBID";
    
    /**
     * Handler what-codes posted by the invoker callbacks, and by DataProcessThread on disconnect.
     * handleMessage acts on CONNECTED, RECEIVE_DATA, DEVICE_SEARCHED and DISCONNECTED and ignores
     * the other two.
     */
    public static final int MESSAGE_STATE_CONNECTED = 2;
    public static final int MESSAGE_RECEIVE_DATA = 3;
    public static final int MESSAGE_PREVIEW_DATA = 4;
    public static final int MESSAGE_DEVICE_SEARCHED = 5;
    public static final int MESSAGE_STATE_DISCONNECTED = 6;
    public static final int MESSAGE_STATE_CONNECTTING = 7;
    
    /**
     * JSON header keys of every packet: head_cmd picks the response event class in
     * instanceDataEvent, and head_attr is narrowed to a byte and passed to setVersion.
     */
    public static final String HEAD_CMD = "head_cmd";
    public static final String HEAD_TYPE = "head_type";
    public static final String HEAD_ATTR = "head_attr";
    
    public static final String DEFAULT_CONNECT_SERVICE = "com.galtedex.saition.SaitionConnectService";
    
    public static final UUID MY_UUID = UUID.fromString("03DA4959-8ABA-43BA-B3D4-C2776BB0BB26");
    public static final int MY_CHANNEL = 28;
    public static final String PIN_CODE = "0000";
    /**
     * Log tag; SaitionDeviceInvoker logs with the same literal string.
     */
    public static final String D_TAG = "wtg";
    
    //消息命令
    public static final int CMD_PLAY_TICKET = 0x01;// 发送播放票据
    public static final int CMD_BUY_TICKET = 0x02;// 发送购买票据
    public static final int CMD_SEND_KEY = 0x03;// 模拟发送按键命令
    public static final int CMD_GET_VOLUME = 0x04;// 获取音量命令
    public static final int CMD_SET_VOLUME = 0x05;// 设置音量命令
    public static final int CMD_GET_POSITION = 0x06;// 获取播放进度命令
    public static final int CMD_SET_POSITION = 0x07;// 设置播放进度命令
    public static final int CMD_GET_PLAYURL = 0x08;// 获取视频FIFO url
    public static final int CMD_SEARCH_CONTENT = 0x09;// 设置搜索内容
    public static final int CMD_MOUSE_MOVE = 0x0A;//鼠标移动
    public static final int CMD_MOUSE_KEY = 0x0B;//鼠标按键， 主要是左右击
    public static final int CMD_MOUSE_SRCOLL = 0x0C;//鼠标滑轮
    
    public static final int CMD_SET_PLAYURL = 0x0D; //点播设置url
    public static final int CMD_GET_CONTENT = 0x0E; //获取点播的内容，fifourl，点播id，时移id 等
    
    /**
     * The heartbeat from DataProcessThread is sent with CMD_CUSTOM_ORDER, while incoming custom
     * messages are handled only under CMD_CUSTOM_ORDER_S.
     */
    public static final int CMD_CUSTOM_ORDER = 0x0F;//定制消息
    public static final int CMD_CUSTOM_ORDER_S = 0x10;//定制消息s
    
    //定制消息的Command
    public static final int EVENT_CUSTOM_LIVE_CHANGE = 0x01;  //频道改变
    /**
     * These values and LIVE_CHANGE above go in the Command field under CMD_CUSTOM_ORDER_S;
     * dealCustomOrders builds an event for each of them except 0x04, which yields null.
     */
    public static final int EVENT_CUSTOM_PLAY_VOD = 0x02;//请求url
    public static final int EVENT_CUSTOM_SAITION_RES = 0x04; //通知用户是否接受建立连接
	public static final int EVENT_CUSTOM_STATUS = 0x05; //机顶盒端返回的状态码
	public static final int EVENT_CUSTOM_STB_STATUS = 0x06; //机顶盒获取的状态
	public static final int EVENT_CUSTOM_SAITION_APP = 0x07; //获取机顶盒装有的app
	public static final int EVENT_CUSTOM_SMARTCARD = 0x08; //机顶盒端的智能卡id
	public static final int EVENT_CUSTOM_PLAYTIME = 0x09; //当前播放时间
	
	//飞飞看的返回event
	public static final int EVENT_CUSTOM_START_FEIFEIKAN = 0x64;
	
}
