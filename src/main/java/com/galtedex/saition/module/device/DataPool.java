/*
 * Thread-safe FIFO queue of byte arrays guarded by a private lock: put appends, get removes and
 * returns the oldest entry or null when empty, and clear drops all entries.
 */
package com.galtedex.saition.module.device;

import java.util.ArrayList;

public class DataPool {
    
    private Object lock = new Object();
    private ArrayList<byte[]> mDataPool = new ArrayList<byte[]>();
    
    public void put(byte[] data) {
        synchronized (lock) {
            mDataPool.add(data);
        }
    }

    public byte[] get() {
        synchronized (lock) {
            if (mDataPool.size() <= 0) {
                return null;
            }
            byte[] buffer = mDataPool.get(0);
            mDataPool.remove(0);
            return buffer;
        }
    }

    public void clear() {
        synchronized (lock) {
            mDataPool.clear();
        }
    }
}
