/*
 * Callback entry points that move device events onto a handler's thread. Each method unwraps a
 * WeakReference to a SaitionDeviceNative, obtains a message with the matching Constants code from
 * its handler, attaches any fields in a Bundle and sends it. The codes are the ones that
 * SaitionDeviceEventHandler.handleMessage dispatches on.
 */
package com.galtedex.saition.module.device;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SaitionDeviceInvoker {
    
    @SuppressWarnings("unused")
    private void onPreviewDataNotify(Object reference, byte attr, byte type, short command, short dataLength, short reserve) {
        SaitionDeviceNative deviceService = (SaitionDeviceNative) ((WeakReference) reference).get();
        // The header fields are posted as they are; handleMessage takes no action for
        // MESSAGE_PREVIEW_DATA.
        Message msg = deviceService.handler.obtainMessage(Constants.MESSAGE_PREVIEW_DATA);
        Bundle bundle = new Bundle();
        bundle.putByte(Constants.EXTRA_ATTR, attr);
        bundle.putByte(Constants.EXTRA_TYPE, type);
        bundle.putShort(Constants.EXTRA_CMD, command);
        bundle.putShort(Constants.EXTRA_LENGTH, dataLength);
        bundle.putShort(Constants.EXTRA_RESERVE, reserve);
        msg.setData(bundle);

        msg.sendToTarget();
    }

    @SuppressWarnings("unused")
    private void onReadDataNotify(Object reference, int connectIndex, byte attr, byte type, short command, short dataLength, short reserve) {
    	Log.d("wtg","onReadDataNotify called");
        SaitionDeviceNative deviceService = (SaitionDeviceNative) ((WeakReference) reference).get();

        // The JSON body is pulled from the native object here, on the callback's thread, before
        // posting; a negative result returns early and nothing is sent.
        Message msg = deviceService.handler.obtainMessage(Constants.MESSAGE_RECEIVE_DATA);
        JSONObject jsonObject = new JSONObject();
        if (deviceService.ReadStreamObjectWithJson(connectIndex, jsonObject) < 0)
            return;

        Bundle bundle = new Bundle();
        bundle.putInt(Constants.EXTRA_INDEX, connectIndex);
        bundle.putByte(Constants.EXTRA_ATTR, attr);
        bundle.putByte(Constants.EXTRA_TYPE, type);
        bundle.putShort(Constants.EXTRA_CMD, command);
        bundle.putShort(Constants.EXTRA_LENGTH, dataLength);
        bundle.putShort(Constants.EXTRA_RESERVE, reserve);
        // Sent as text because a Bundle holds strings, not JSONObjects; the handler parses it
        // again in instanceDataEvent.
        bundle.putString(Constants.EXTRA_JSON, jsonObject.toString());
        msg.setData(bundle);
        msg.sendToTarget();
    }

    @SuppressWarnings("unused")
    private void onSearchedDevice(Object reference, String name, String address, int port) {
    	Log.d("wtg","onSearchedDevice called");

        SaitionDeviceNative deviceService = (SaitionDeviceNative) ((WeakReference) reference).get();

        Message msg = deviceService.handler.obtainMessage(Constants.MESSAGE_DEVICE_SEARCHED);

        Bundle bundle = new Bundle();
        // The reported name goes under the STBID key and becomes the device id in handleMessage.
        bundle.putString(Constants.EXTRA_DEVICE_STBID, name);
        bundle.putString(Constants.EXTRA_DEVICE_IP, address);
        bundle.putInt(Constants.EXTRA_DEVICE_PORT, port);

        msg.setData(bundle);
        msg.sendToTarget();
    }

    @SuppressWarnings("unused")
    private void onConnectedDeivce(Object reference) {
    	Log.d("wtg","onConnectedDeivce called");
        SaitionDeviceNative deviceService = (SaitionDeviceNative) ((WeakReference) reference).get();
        // handleMessage turns this into a SaitionConnectEvent with status 0.
        Message msg = deviceService.handler.obtainMessage(Constants.MESSAGE_STATE_CONNECTED);
        msg.sendToTarget();
    }
    
    @SuppressWarnings("unused")
    private void onConnecttingDevice(Object reference) {
    	Log.d("wtg","onConnecttingDevice called");
        SaitionDeviceNative deviceService = (SaitionDeviceNative) ((WeakReference) reference).get();
        // handleMessage receives this code but casts no event for it.
        Message msg = deviceService.handler.obtainMessage(Constants.MESSAGE_STATE_CONNECTTING);
        msg.sendToTarget();
    }

    @SuppressWarnings("unused")
    private void onDisconnectDevice(Object reference) {
    	Log.d("wtg","onDisconnectDevice called");
        SaitionDeviceNative deviceService = (SaitionDeviceNative) ((WeakReference) reference).get();
        // DataProcessThread posts this same code when its read loop ends unexpectedly, and each
        // path casts one SaitionDisconnectEvent.
        Message msg = deviceService.handler.obtainMessage(Constants.MESSAGE_STATE_DISCONNECTED);
        msg.sendToTarget();
    }
}
