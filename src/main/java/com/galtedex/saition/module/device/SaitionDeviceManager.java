/*
 * Manages one connection to a device over WiFi or Bluetooth through the native stream layer, and
 * sends JSON to it. Quick connects (WiFi, or Bluetooth by MAC) let the native side own the link
 * and send via StreamObjectSend. The socket path instead opens an RFCOMM socket in Java, allocates
 * a bare stream index, and hands both to a DataProcessThread that does the sending. Every public
 * operation except the constructor is gated by the shared working flag, so a call arriving while
 * another is in progress is skipped and returns -1 or does nothing instead of waiting. The last
 * successfully connected device is kept and used by sendJson.
 */
package com.galtedex.saition.module.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.galtedex.saition.facade.device.SaitionDevice;
import com.galtedex.saition.facade.device.SaitionDeviceType;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SaitionDeviceManager {

    // 检查并置位在同一把锁内完成，返回原值，只有一个调用能进入
    private boolean testAndSetWorking() {
        synchronized (lock) {
            boolean wasWorking = working;
            working = true;
            return wasWorking;
        }
    }

    /**
     * Writes the flag under the same lock that testAndSetWorking uses, so the change is seen
     * there; each gated method calls this with false at the end of its gated block.
     */
    private void setWorking(boolean working) {
        synchronized (lock) {
            this.working = working;
        }
    }

    /**
     * Native bridge built around the caller's event handler; every stream and search index this
     * manager uses comes from it.
     */
    private SaitionDeviceNative deviceService;
    /**
     * Device from the last successful connect; sendData and sendJson read it, and disconnect
     * leaves it set, so they rely on its connected flag.
     */
    private SaitionDevice device;
    /**
     * Index of the running WiFi search, or -1 when none is running.
     */
    private int searchIndex = -1;

    /**
     * Worker for the socket-based Bluetooth path; replaced on each successful socket connect and
     * used only while the current device is not in quick mode.
     */
    private DataProcessThread dataProcessThread;

    /**
     * True while a gated operation runs; only read or written inside lock.
     */
    private boolean working = false;

    /**
     * Socket strategies are recorded on the device via setBtConnectType, so a later call to the
     * three-argument connectBluetoothDevice can reuse the one that worked.
     */
    private static final int TYPE_INSECURE = 2;

    private static final int TYPE_RFCOMMSOCKET_TO_SERVICE_RECORD = 3;

    private static final int TYPE_RFCOMM_SOCKET = 4;

    private Object lock = new Object();

    public SaitionDeviceManager(SaitionDeviceEventHandler eventHandler) {
        deviceService = new SaitionDeviceNative(eventHandler);
    }

    /**
     * Lets the native layer open the link: WiFi uses the device's IP and port, Bluetooth its MAC
     * and the fixed channel. Returns 0 if already connected or on success, and -1 for a null
     * device, an unsupported type, a failed allocation, or when another operation holds the
     * working flag.
     */
    public int quickConect(SaitionDevice device) {
        if (device == null) {
            return -1;
        }

        if (device.isConnected()) {
            return 0;
        }

        int ret = -1;
        int index = -1;

        if (!testAndSetWorking()) {
            if (SaitionDeviceType.WIFI == device.getType()) {
                index = deviceService.AllocWIFIStreamObject(new WeakReference(deviceService), device.getIp(),
                        device.getPort());
                Log.d("wtg", "AllocWIFIStreamObject index=" + index);
            } else if (SaitionDeviceType.BLUETOOTH == device.getType()) {
                index = deviceService.AllocBluetoothStreamObject(new WeakReference(deviceService), device.getMac(),
                        Constants.MY_CHANNEL);
            } else {
                Log.e("wtg", "not support");
                index = -1;
            }

            if (index < 0) {
                ret = -1;
            } else {
                // Quick mode routes later sends through StreamObjectSend on this index instead of
                // a DataProcessThread.
                device.setIndex(index); // 设置连接的index
                device.setConnected(true);
                device.setQuickMode(true);

                this.device = device;

                ret = 0;
            }

            setWorking(false);
        }

        return ret;
    }

    /**
     * Returns a connected insecure socket on the fixed channel, or null if connect threw; a socket
     * that failed to connect is closed before returning.
     */
    private BluetoothSocket connectInsecure(BluetoothDevice bluetoothDevice) {
        BluetoothSocket bluetoothSocket = initSocketInsecure(bluetoothDevice);

        if (null != bluetoothSocket) {
            try {
                Log.d("wtg", "connectInsecure connect");
                bluetoothSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("wtg", "connectInsecure failed");
                closeSocket(bluetoothSocket);
                return null;
            }
        }

        Log.d("wtg", "connectInsecure connect success");
        return bluetoothSocket;
    }

    /**
     * Connects by service UUID lookup instead of the fixed channel; on IOException the partly made
     * socket is closed and null is returned.
     */
    private BluetoothSocket connectRfcommSocketToServiceRecord(BluetoothDevice bluetoothDevice) {
        BluetoothSocket bluetoothSocket = null;
        try {
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(Constants.MY_UUID);
            if (null != bluetoothSocket) {
                bluetoothSocket.connect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            closeSocket(bluetoothSocket);
            return null;
        }

        return bluetoothSocket;
    }

    /**
     * Same pattern as the UUID variant, but uses the secure fixed-channel socket built by
     * initSocket.
     */
    private BluetoothSocket connectcreateRfcommSocket(BluetoothDevice bluetoothDevice) {
        BluetoothSocket bluetoothSocket = null;
        try {
            bluetoothSocket = initSocket(bluetoothDevice);
            if (null != bluetoothSocket) {
                bluetoothSocket.connect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeSocket(bluetoothSocket);
            return null;
        }

        return bluetoothSocket;
    }

    /*
     * Tries each socket type in turn and records the one that connected.
     */
    public int connectBluetoothDevice(SaitionDevice device, BluetoothDevice bluetoothDevice) {
        if (null == device || null == bluetoothDevice) {
            return -1;
        }
        if (device.isConnected()) {
            return 0;
        }

        int ret = -1;
        BluetoothSocket bluetoothSocket = null;
        // The order is insecure, then UUID service record, then secure fixed channel, and the
        // first non-null socket wins and has its type recorded. If all three fail, setDevicePara
        // gets null and returns -1, and no type is set.
        if (!testAndSetWorking()) {
            bluetoothSocket = connectInsecure(bluetoothDevice);
            if (null == bluetoothSocket) {
                bluetoothSocket = connectRfcommSocketToServiceRecord(bluetoothDevice);
                if (null == bluetoothSocket) {
                    bluetoothSocket = connectcreateRfcommSocket(bluetoothDevice);
                    if (null != bluetoothSocket) {
                        device.setBtConnectType(TYPE_RFCOMM_SOCKET);
                    }
                } else {
                    device.setBtConnectType(TYPE_RFCOMMSOCKET_TO_SERVICE_RECORD);
                }
            } else {
                device.setBtConnectType(TYPE_INSECURE);
            }

            ret = setDevicePara(device, bluetoothSocket);
            setWorking(false);
        }
        return ret;
    }

    /*
     * Connects using the given socket type only.
     */
    public int connectBluetoothDevice(SaitionDevice device, BluetoothDevice bluetoothDevice, int btConnectType) {
        if (null == device || null == bluetoothDevice) {
            return -1;
        }

        if (device.isConnected()) {
            return 0;
        }

        int ret = -1;
        BluetoothSocket bluetoothSocket = null;

        if (!testAndSetWorking()) {
            // An unknown type leaves the socket null, so the call returns -1 without touching the
            // device.
            switch (btConnectType) {
            case TYPE_INSECURE:
                bluetoothSocket = connectInsecure(bluetoothDevice);
                break;
            case TYPE_RFCOMMSOCKET_TO_SERVICE_RECORD:
                bluetoothSocket = connectRfcommSocketToServiceRecord(bluetoothDevice);
                break;
            case TYPE_RFCOMM_SOCKET:
                bluetoothSocket = connectcreateRfcommSocket(bluetoothDevice);
                break;
            default:
                break;
            }

            ret = setDevicePara(device, bluetoothSocket);
            setWorking(false);
        }

        return ret;
    }

    /**
     * Finishes a socket connect by allocating a native stream index and closing the socket if that
     * fails. It then starts a DataProcessThread that works on the socket and index, and marks the
     * device connected in non-quick mode. Returns 0 on success, otherwise -1.
     */
    private int setDevicePara(SaitionDevice device, BluetoothSocket bluetoothSocket) {
        if (null == bluetoothSocket) {
            return -1;
        }

        int index = deviceService.AllocStreamObject(new WeakReference(deviceService));
        if (index < 0) {
            closeSocket(bluetoothSocket);
            return -1;
        }

        dataProcessThread = new DataProcessThread(deviceService, bluetoothSocket, index);

        if (null != dataProcessThread) {
            dataProcessThread.start();
            device.setIndex(index); // 设置连接的index）
            device.setSocket(bluetoothSocket);
            device.setQuickMode(false);
            device.setConnected(true);

            this.device = device;
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Cancels the worker thread only for socket connections, since quick connections have none,
     * then frees the native stream index in both modes. Skipped entirely if another operation is
     * running.
     */
    public void disConnectDevice(SaitionDevice device) {
        if (null == device) {
            return;
        }
        if (!testAndSetWorking()) {
            if (!device.isQuickMode() && null != dataProcessThread) {
                dataProcessThread.cancel();
            }
            deviceService.FreeStreamObject(device.getIndex());
            device.setConnected(false);
            setWorking(false);
        }
    }

    /**
     * Not gated itself; sendJson calls it while already holding the working flag.
     */
    private int sendData(byte[] buffer, int len) {

        if (null == device || !device.isConnected()) {
            return -1;
        }

        if (device.isQuickMode()) {
            return deviceService.StreamObjectSend(device.getIndex(), buffer, len);
        } else {
            return dataProcessThread.sendData(buffer, len);
        }
    }

    /**
     * Quick mode converts the JSON natively for the device's index and sends the bytes, and a null
     * conversion result counts as 0 with nothing sent. Socket mode hands the object to the worker
     * thread. Returns -1 if no device is connected or another operation is running.
     */
    public int sendJson(JSONObject jsObj) {
        int ret = -1;
        byte[] data = null;
        if (!testAndSetWorking()) {
            if (null == device || !device.isConnected()) {
                ret = -1;
            } else {

                if (device.isQuickMode()) {
                    data = deviceService.JsonToBytes(device.getIndex(), jsObj);
                    if (null == data) {
                        ret = 0;
                    } else {
                        ret = sendData(data, data.length);
                    }
                } else {
                    ret = dataProcessThread.sendJson(jsObj);
                }
            }

            setWorking(false);
        }

        return ret;
    }

    /**
     * Stops any search already running before starting a new one, so at most one search index is
     * held.
     */
    public void searchWIFI() {
        if (!testAndSetWorking()) {
            if (searchIndex != -1) {
                deviceService.StopSearchWIFIDevice(searchIndex);
                searchIndex = -1;
            }
            searchIndex = deviceService.SearchWIFIDevice(new WeakReference(deviceService));

            setWorking(false);
        }
    }

    public void stopSearchWIFI() {
        if (!testAndSetWorking()) {
            if (searchIndex != -1) {
                deviceService.StopSearchWIFIDevice(searchIndex);
                searchIndex = -1;
            }

            setWorking(false);
        }
    }

    // 关闭连接失败或不再使用的socket
    private void closeSocket(BluetoothSocket bluetoothSocket) {
        if (null != bluetoothSocket) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reaches createRfcommSocket(int), which is not in the public BluetoothDevice API, by
     * reflection; any failure, including the method not existing, yields null. initSocketInsecure
     * does the same for the insecure variant.
     */
    private BluetoothSocket initSocket(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("createRfcommSocket", int.class);
            return (BluetoothSocket) m.invoke(device, Constants.MY_CHANNEL);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private BluetoothSocket initSocketInsecure(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("createInsecureRfcommSocket", int.class);
            return (BluetoothSocket) m.invoke(device, Constants.MY_CHANNEL);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
