/*
 * Event describing what the set-top box is playing. It carries the play fields of
 * GetSTBPlayMsgRespEvent plus assetName, volume and duration. The constructor only keeps the JSON
 * and its version, so the caller fills each field through its setter.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 机顶盒播放状态获取
 * 
 */
public class GetSTBStateRespEvent extends SaitionEvent {

	private String resourceCode;
	private String productCode;
	private String assetName;
	private int playType;
	private int Delay;
	private long shiftTime;
	private long shiftEnd;
	private long timeCode;
	/**
	 * volume is an int, while duration is a long, like the time fields above it.
	 */
	private int volume;
	private long duration;

	/**
	 * None of the fields are parsed from jsonObject here, so each reads null or 0 until its setter
	 * is called.
	 */
	public GetSTBStateRespEvent(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public int getPlayType() {
		return playType;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public int getDelay() {
		return Delay;
	}

	public void setDelay(int delay) {
		Delay = delay;
	}

	public long getShiftTime() {
		return shiftTime;
	}

	public void setShiftTime(long shiftTime) {
		this.shiftTime = shiftTime;
	}

	public long getShiftEnd() {
		return shiftEnd;
	}

	public void setShiftEnd(long shiftEnd) {
		this.shiftEnd = shiftEnd;
	}

	public long getTimeCode() {
		return timeCode;
	}

	public void setTimeCode(long timeCode) {
		this.timeCode = timeCode;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

}
