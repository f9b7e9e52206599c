/*
 * Declares the native entry points of the galtedex library, which is loaded once when the class is
 * initialized, and keeps the Handler given at construction for getHandler. Alloc and
 * SearchWIFIDevice calls hand out indexes that the send, read, convert, free and stop methods take
 * back.
 */
package com.galtedex.saition.module.device;

import android.os.Handler;

/**
 * JNI bridge to the native galtedex library; every stream call takes the index returned by an Alloc
 * method.
 */
public class SaitionDeviceNative {

    public Handler handler;

    static {
        // If the library cannot be loaded, class initialization fails, so no instance can be
        // created and no native call can be made.
        System.loadLibrary("galtedex");
    }

    public native int AllocStreamObject(Object reference);

    public native void FreeStreamObject(int index);

    public native int WriteStreamObject(int index, byte[] pBuffer, int len);

    public native int ReadStreamObject(int index, byte[] pBuffer, int len);

    public native int StreamObjectSend(int index, byte[] pBuffer, int len);

    public native int ReadStreamObjectWithJson(int index, Object json);

    public native byte[] JsonToBytes(int index, Object json);

    public native int AllocBluetoothStreamObject(Object reference, String address, int channel);

    public native int AllocWIFIStreamObject(Object reference, String ip, int port);

    public native int SearchWIFIDevice(Object reference);

    public native void StopSearchWIFIDevice(int index);

    public native int TestBlueTooth(String mac, int port);

    public Handler getHandler() {
        return handler;
    }

    public SaitionDeviceNative(Handler handler) {
        this.handler = handler;
    }
}
