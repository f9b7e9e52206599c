/*
 * Turns messages posted to this Android Handler into facade events. handleMessage maps the
 * connect, disconnect and device-found codes straight to events and passes received JSON text to
 * instanceDataEvent. That method casts a connect pulse, records the header's attribute byte as the
 * version, then builds a response event chosen by head_cmd. Custom messages under
 * CMD_CUSTOM_ORDER_S are unpacked by dealCustomOrders, whose Param field holds a second JSON
 * document as a string. Every event goes out through SaitionDeviceFacade.castEvent on the
 * handler's thread.
 */
package com.galtedex.saition.module.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galtedex.saition.facade.device.SaitionDevice;
import com.galtedex.saition.facade.device.SaitionDeviceFacade;
import com.galtedex.saition.facade.device.event.AddSaitionDeviceEvent;
import com.galtedex.saition.facade.device.event.CustomFeifeikanEvent;
import com.galtedex.saition.facade.device.event.GetPlayMMSContentRespEvent;
import com.galtedex.saition.facade.device.event.GetPlayURLByAsyncRespEvent;
import com.galtedex.saition.facade.device.event.GetPlayURLBySyncRespEvent;
import com.galtedex.saition.facade.device.event.GetProcessRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBSaitionAppRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBSmartCardIdRespEvent;
import com.galtedex.saition.facade.device.event.GetSTBStatusRespEvent;
import com.galtedex.saition.facade.device.event.GetVodProgramPlayTimeRespEvent;
import com.galtedex.saition.facade.device.event.GetVolumeRespEvent;
import com.galtedex.saition.facade.device.event.PlayTicketRespEvent;
import com.galtedex.saition.facade.device.event.PlayURLRespEvent;
import com.galtedex.saition.facade.device.event.SaitionConnectEvent;
import com.galtedex.saition.facade.device.event.SaitionDisconnectEvent;
import com.galtedex.saition.facade.device.event.SaitionEvent;
import com.galtedex.saition.facade.device.event.SationLiveChannelChangeEvent;
import com.galtedex.saition.facade.device.event.SearchContentRespEvent;
import com.galtedex.saition.facade.device.event.SetProcessEvent;
import com.galtedex.saition.facade.device.event.SetVolumeRespEvent;
import com.galtedex.saition.facade.device.event.SimulateMouseLeftRightClickRespEvent;
import com.galtedex.saition.facade.device.event.SimulateMouseMoveRespEvent;
import com.galtedex.saition.facade.device.event.SimulateMouseWhellRespEvent;
import com.galtedex.saition.facade.device.event.SimulateRemoteKeyRespEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class SaitionDeviceEventHandler extends Handler {
    
    /**
     * Receives every event built here; set once in the constructor.
     */
    private SaitionDeviceFacade serviceFacade;
    
    public SaitionDeviceEventHandler(SaitionDeviceFacade serviceFacade){
        this.serviceFacade = serviceFacade;
    }
    
    /**
     * 解析数据
     * @param msg
     * @param jsonStr
     */
    public void instanceDataEvent(Message msg,String jsonStr){
        
        //data and command 
        JSONObject jsonObject;
        try {
            // A parse failure or a missing header key throws JSONException, which is only printed;
            // if head_attr or head_cmd is missing, the pulse below has already been cast.
            jsonObject = new JSONObject(jsonStr);
            //发送脉冲对象
            SaitionConnectEvent pulseEvt = new SaitionConnectEvent(jsonObject);
            pulseEvt.setStatusCode(0);
            serviceFacade.castEvent(pulseEvt);
            
            // Narrowed to a byte, so a head_attr of 300 becomes 44 (300 - 256).
            byte head_attr = (byte)jsonObject.getInt(Constants.HEAD_ATTR);
            serviceFacade.setVersion(head_attr);
            int head_cmd = jsonObject.getInt(Constants.HEAD_CMD);
            
            // Stays null for CMD_BUY_TICKET, CMD_CUSTOM_ORDER and any unknown command, and then no
            // second event is cast.
            SaitionEvent listenerEvent = null;
            switch (head_cmd) {
            case Constants.CMD_PLAY_TICKET:
                //播放票据
                listenerEvent = new PlayTicketRespEvent(jsonObject);
                break;
            case Constants.CMD_BUY_TICKET:
                break;
            case Constants.CMD_SEND_KEY:
                listenerEvent = new SimulateRemoteKeyRespEvent(jsonObject);
                break;
            case Constants.CMD_GET_VOLUME:
                //获取音量
                listenerEvent = new GetVolumeRespEvent(jsonObject);
                break;
            case Constants.CMD_SET_VOLUME:
                //设置音量
                listenerEvent = new SetVolumeRespEvent(jsonObject);
                break;
            case Constants.CMD_GET_POSITION:
                //获取当前播放进度
                listenerEvent = new GetProcessRespEvent(jsonObject);
                break;
            case Constants.CMD_SET_POSITION:
                //设置播放进度
                listenerEvent = new SetProcessEvent(jsonObject);
                break;
            case Constants.CMD_GET_PLAYURL:
                //机顶盒点播服务器返回点播url地址以及点播id
                listenerEvent = new GetPlayURLBySyncRespEvent(jsonObject);
                break;
            case Constants.CMD_SEARCH_CONTENT:
                listenerEvent = new SearchContentRespEvent(jsonObject);
                break;
            case Constants.CMD_MOUSE_MOVE:
                //鼠标移动
                listenerEvent = new SimulateMouseMoveRespEvent(jsonObject);
                break;
            case Constants.CMD_MOUSE_KEY:
                //左右击
                listenerEvent = new SimulateMouseLeftRightClickRespEvent(jsonObject);
                break;
            case Constants.CMD_MOUSE_SRCOLL:
                //鼠标滑轮
                listenerEvent = new SimulateMouseWhellRespEvent(jsonObject);
                break;
            case Constants.CMD_SET_PLAYURL:
                //点播设置url
                listenerEvent = new PlayURLRespEvent(jsonObject);
                break;
            case Constants.CMD_GET_CONTENT:
                listenerEvent = new GetPlayMMSContentRespEvent(jsonObject);
                break;
            // dealCustomOrders may also return null, for an unhandled Command or a parse error.
            case Constants.CMD_CUSTOM_ORDER_S:
                //定制消息
                listenerEvent = dealCustomOrders(jsonObject);
                break;
                
            default:
                break;
            }
            if (listenerEvent != null){
                serviceFacade.castEvent(listenerEvent);
            } 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 定制消息处理
     * @param jsonObject
     */
	private SaitionEvent dealCustomOrders(JSONObject jsonObject) {
		// Returns null when Param is not valid JSON, when a needed key is missing, or when Command
		// has no case and is 100 or less. Each case reads its Param keys before it creates the
		// event, so a missing key leaves evt null.
		SaitionEvent evt = null;
		try {
			// Param arrives as a JSON string, not an object, and is parsed a second time.
			String jsonText = jsonObject.getString("Param");
			JSONObject param = new JSONObject(jsonText);
			switch (jsonObject.getInt("Command")) {
				case Constants.EVENT_CUSTOM_LIVE_CHANGE:
					String liveUrl = param.getString("URL");
					evt = new SationLiveChannelChangeEvent(jsonObject);
					((SationLiveChannelChangeEvent)evt).setUrl(liveUrl);
					break;
				case Constants.EVENT_CUSTOM_PLAY_VOD:
					String vodUrl = param.getString("URL");
					evt = new GetPlayURLByAsyncRespEvent(jsonObject);
					((GetPlayURLByAsyncRespEvent)evt).setUrl(vodUrl);
					break;
				case Constants.EVENT_CUSTOM_STATUS:
					int statusCode = param.getInt("StatusCode");
					// Reuses SaitionConnectEvent, carrying the StatusCode from Param instead of
					// the 0 used for the pulse.
					evt = new SaitionConnectEvent(jsonObject);
					((SaitionConnectEvent)evt).setStatusCode(statusCode);				
					break;
				case Constants.EVENT_CUSTOM_STB_STATUS:
					int stbStatus = param.getInt("STBStatus");
					evt = new GetSTBStatusRespEvent(jsonObject);
					((GetSTBStatusRespEvent)evt).setStbStatus(stbStatus);				
					break;
				case Constants.EVENT_CUSTOM_SAITION_APP:
					String name = param.getString("SationAppName");
					int acceptOthers = param.getInt("acceptOtherSation");
					evt = new GetSTBSaitionAppRespEvent(jsonObject);
					((GetSTBSaitionAppRespEvent)evt).setName(name);				
					((GetSTBSaitionAppRespEvent)evt).setAcceptOthers(acceptOthers);					
					break;
				case Constants.EVENT_CUSTOM_SMARTCARD:
					String smartcard = param.getString("CA");
					evt = new GetSTBSmartCardIdRespEvent(jsonObject);
					((GetSTBSmartCardIdRespEvent)evt).setSmartCard(smartcard);				
					break;
				case Constants.EVENT_CUSTOM_PLAYTIME:
					int playtime = param.getInt("PlayTime");
					int processtime = param.getInt("ProcessTime");
					evt = new GetVodProgramPlayTimeRespEvent(jsonObject);
					((GetVodProgramPlayTimeRespEvent)evt).setPlaytime(playtime);				
					((GetVodProgramPlayTimeRespEvent)evt).setProcesstime(processtime);
					break;
				default:	
					break;
			}
			
			//如果大于100， 意味着属于飞飞看自己通知的消息
			if (jsonObject.getInt("Command") > 100) {
				System.out.println("feifeikan: " +"Command = " + jsonObject.getInt("Command") + ", Param = " + jsonText);
				evt = new CustomFeifeikanEvent(jsonObject.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return evt;
	}

    public void handleMessage(Message msg) {
        String jsonStr = "";
        // MESSAGE_PREVIEW_DATA and MESSAGE_STATE_CONNECTTING are received but produce no event,
        // and other unknown codes are ignored as well.
        switch (msg.what) {
            case Constants.MESSAGE_STATE_CONNECTED:
                // A connect event with status code 0, the same value that the per-packet pulse
                // carries.
                SaitionConnectEvent connectEvent = new SaitionConnectEvent(0);
                serviceFacade.castEvent(connectEvent);
                break;
            case Constants.MESSAGE_RECEIVE_DATA:
                Bundle bundle = msg.getData();
                // This is the JSON text that onReadDataNotify places under EXTRA_JSON; the other
                // header extras in the bundle are not read here.
                jsonStr = bundle.getString(Constants.EXTRA_JSON);
                instanceDataEvent(msg,jsonStr);
                break;
            case Constants.MESSAGE_PREVIEW_DATA:
                break;
            case Constants.MESSAGE_DEVICE_SEARCHED:
                Bundle bundle2 = msg.getData();
                String stbid = bundle2.getString(Constants.EXTRA_DEVICE_STBID);
                String ip = bundle2.getString(Constants.EXTRA_DEVICE_IP);
                int port = bundle2.getInt(Constants.EXTRA_DEVICE_PORT);
                // The name reported by the search callback is used as the device's STB id.
                SaitionDevice device = new SaitionDevice(stbid, ip, port);
                AddSaitionDeviceEvent addSaitionDeviceEvent = new AddSaitionDeviceEvent(device);
                serviceFacade.castEvent(addSaitionDeviceEvent);
                break;
            case Constants.MESSAGE_STATE_DISCONNECTED:
                SaitionDisconnectEvent disconnectEvent = new SaitionDisconnectEvent();
                serviceFacade.castEvent(disconnectEvent);
                break;
            case Constants.MESSAGE_STATE_CONNECTTING:
                break;
        }
    }
}
