/*
 * Lists the device transport kinds and converts each to an integer code (BLUETOOTH 0, WIFI 1, ALL
 * 2) and back.
 */
package com.galtedex.saition.facade.device;

/**
 * 设备类型
 *
 */
public enum SaitionDeviceType {
	BLUETOOTH, WIFI, ALL;

	public int toInt(SaitionDeviceType type) {
		switch (type) {
		case BLUETOOTH:
			return 0;
		case WIFI:
			return 1;
		case ALL:
			return 2;

		default:
			return 2;
		}
	}

	/**
	 * Any code outside 0 to 2 falls back to ALL, so toEnum(7) returns ALL.
	 */
	public SaitionDeviceType toEnum(int type) {
		SaitionDeviceType eType = ALL;
		switch (type) {
		case 0:
			eType = BLUETOOTH;
			break;
		case 1:
			eType = WIFI;
			break;
		case 2:
			eType = ALL;
			break;

		default:
			break;
		}
		return eType;
	}
}
