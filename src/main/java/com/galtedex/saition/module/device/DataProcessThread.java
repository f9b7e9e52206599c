/*
 * Runs one Bluetooth connection on two threads. This thread reads the socket and hands each chunk
 * to SaitionDeviceNative under the connection index, while an inner send thread drains a DataPool
 * queue onto the output stream. Callers queue outgoing bytes with sendData or sendJson and read
 * decoded data back through the native object. Both threads share mActive, guarded by this
 * object's monitor: cancel clears it so neither loop continues, and an unexpected end of reading
 * posts MESSAGE_STATE_DISCONNECTED to the device handler.
 */
package com.galtedex.saition.module.device;

import android.bluetooth.BluetoothSocket;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessThread extends Thread {
    
    private BluetoothSocket socket;
    private InputStream instream;
    private OutputStream outstream;
    private SaitionDeviceNative deviceService;
    private int index;
    private final DataPool outputPool = new DataPool();
    private boolean mActive = false;

    public DataProcessThread(SaitionDeviceNative deviceService, BluetoothSocket socket, int index) {
        this.index = index;
        this.deviceService = deviceService;
        this.socket = socket;
    }

    public void run() {
        // Set before the send thread starts, since that loop exits as soon as it sees mActive
        // false.
        synchronized (this) {
            mActive = true;
        }
        try {
            instream = socket.getInputStream();
            outstream = socket.getOutputStream();
            sendThread.start();
        } catch (IOException e) {
            e.printStackTrace();
            synchronized (this) {
                mActive = false;
            }
            return;
        }

        // One buffer is reused for every read; only its first bytes entries are valid in each
        // WriteStreamObject call.
        byte[] buffer = new byte[4096];

        Log.i(Constants.D_TAG, "Receive Thread enter!");
        int bytes = 0;
        try {
            while (true) {
                // read blocks until data arrives. It returns -1 at end of stream or throws once
                // the socket is closed, and either case ends the loop.
                bytes = instream.read(buffer);
                if (bytes > 0) {
                    deviceService.WriteStreamObject(index, buffer, bytes);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
        }
        // mActive is still true only if cancel was not called, so a user close ends here without a
        // disconnect message; index -1 marks the connection as gone.
        synchronized (this) {
            if (mActive)
                onDisconnect();
            index = -1;
            mActive = false;
        }
        Log.i(Constants.D_TAG, "Receive Thread exit!");
    }

    public void cancel() {
        try {
            Log.i(Constants.D_TAG, "Socket will close by user!");
            // Cleared before closing so that the read loop, woken by the close, does not post a
            // disconnect.
            synchronized (this) {
                mActive = false;
            }
            socket.close();
            Log.i(Constants.D_TAG, "Socket is close by user!");
        } catch (IOException e) {
            Log.e(Constants.D_TAG, "close() of connect socket failed", e);
        }
    }

    /**
     * Queues the whole array for the send thread and returns the given length unchanged; nothing
     * is written yet.
     */
    public int sendData(byte[] buffer, int length) {
        outputPool.put(buffer);
        return length;
    }

    public int sendJson(JSONObject jsonObject) {
        // Encoding goes through the native object for this index. Returns the queued byte count,
        // or 0 when the encoding yields null.
        byte[] buffer = deviceService.JsonToBytes(index, jsonObject);
        if (buffer != null) {
            outputPool.put(buffer);
            return buffer.length;
        }
        return 0;
    }

    public int readData(byte[] buffer, int length) {
        return deviceService.ReadStreamObject(index, buffer, length);
    }

    public String readJson() {
        JSONObject jsonObject = new JSONObject();
        // A negative native result means no JSON object could be read, so null is returned.
        if (deviceService.ReadStreamObjectWithJson(index, jsonObject) < 0)
            return null;
        return jsonObject.toString();
    }

    private void onDisconnect() {
        if (deviceService != null) {
            Log.d(Constants.D_TAG, "DataProcessThread onDisconnect calls in");
            Message msg = deviceService.getHandler().obtainMessage(Constants.MESSAGE_STATE_DISCONNECTED);
            msg.sendToTarget();
        }
    }

    /**
     * Polls the queue every 10 ms. After about 6000 ms with nothing written, it queues a heartbeat
     * packet. A write error closes the socket, so the read side reports the drop, and ends the loop;
     * the queue is cleared on exit.
     */
    private final Thread sendThread = new Thread() {
        public void run() {
            byte[] buffer = null;
            long timeout = 0;
            
            JSONObject heartbeat = new JSONObject();
            try {
                heartbeat.put(Constants.HEAD_ATTR, 0);
                heartbeat.put(Constants.HEAD_TYPE, 2);
                heartbeat.put(Constants.HEAD_CMD, Constants.CMD_CUSTOM_ORDER);
                heartbeat.put("Command",Constants.EVENT_CUSTOM_LIVE_CHANGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            Log.i(Constants.D_TAG, "Send Thread enter!");
            for (;;) {
                // Same monitor as the outer thread, so cancel or the end of the read loop stops
                // this loop on its next pass.
                synchronized (DataProcessThread.this) {
                    if (mActive == false) {
                        break;
                    }
                }
                
                buffer = outputPool.get();
                if (buffer == null) {
                    try {
                        sleep(10, 0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The heartbeat goes through sendJson, so it is queued and then written on a
                    // later pass like any other packet.
                    timeout+=10;
                    if(timeout>6000) {
                        timeout = 0;
                        //心跳包
                        sendJson(heartbeat);
                    }
                } else {
                    try {
                        outstream.write(buffer);
                        timeout = 0;
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            socket.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        break;
                    }
                }
            }
            Log.i(Constants.D_TAG, "Send Thread exit!");
            outputPool.clear();
        }
    };
}
