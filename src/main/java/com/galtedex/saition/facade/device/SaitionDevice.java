/*
 * Describes one target device, and the constructor chosen sets its shape. The three shapes are a
 * Wi-Fi endpoint with id, IP and port, a Bluetooth device with name and MAC, or a Wi-Fi network
 * credential set held in the inner Wifi object. Connection flag, index, socket, quick mode and
 * Bluetooth connect type are plain mutable fields that callers set. equals compares devices by
 * type and then by IP or MAC.
 */
package com.galtedex.saition.facade.device;

import android.bluetooth.BluetoothSocket;

public class SaitionDevice {
	/**
	 * This is a non-static inner class, so each Wifi object belongs to an enclosing device. Only
	 * the three-argument constructor creates one; on devices built the other ways, wifi stays
	 * null.
	 */
	public class Wifi {
		public String ssid = "";
		public String networkEncryption = "";
		public String password = "";
	}
	public Wifi wifi;
	
	private String mac = "";
	private String ip = "";
	private String name = "";
	private String stbid = "";
	// bluetooth connection type
	private int btConnectType;
	
	private int port;
	private SaitionDeviceType type;
	private int index;
	private boolean isQuickMode = true;
	private boolean connected = false;
	private BluetoothSocket socket;

	public SaitionDevice(String stbid, String ip, int port) {
		this.stbid = stbid;
		this.ip = ip;
		this.port = port;
		this.type = SaitionDeviceType.WIFI;
	}

	public SaitionDevice(String name, String mac) {
		this.name = name;
		this.mac = mac;
		this.type = SaitionDeviceType.BLUETOOTH;
	}
	/**
	 * This shape is typed WIFI but keeps the default ip, so equals matches it against another WIFI
	 * device only by that default ip value.
	 */
	public SaitionDevice(String networkEncryption,String ssid,String password)
	{
		wifi = new Wifi();
		wifi.networkEncryption = networkEncryption;
		wifi.ssid=ssid;
		wifi.password=password;
		this.type = SaitionDeviceType.WIFI;
	}
	/**
	 * This takes a SaitionDevice parameter, so it overloads Object.equals rather than overriding
	 * it; collection lookups such as ArrayList.contains still use Object.equals. A type mismatch
	 * returns false, WIFI devices then compare ip, and BLUETOOTH devices compare mac.
	 */
	public boolean equals(SaitionDevice device) {
		if (device == null)
			return false;
		if(type.equals(device.getType())==false)
			return false;
		
		if (device.getType() == SaitionDeviceType.WIFI) {
			return ip.equals(device.getIp());
		}else if(device.getType() == SaitionDeviceType.BLUETOOTH)
		{
			return mac.equals(device.getMac());
		}
		return false;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStbid() {
		return stbid;
	}

	public void setStbid(String stbid) {
		this.stbid = stbid;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public SaitionDeviceType getType() {
		return type;
	}

	public void setType(SaitionDeviceType type) {
		this.type = type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isQuickMode() {
		return isQuickMode;
	}

	public void setQuickMode(boolean isQuickMode) {
		this.isQuickMode = isQuickMode;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public BluetoothSocket getSocket() {
		return socket;
	}

	public void setSocket(BluetoothSocket socket) {
		this.socket = socket;
	}

	public int getBtConnectType() {
		return btConnectType;
	}

	public void setBtConnectType(int btConnectType) {
		this.btConnectType = btConnectType;
	}
	
}
