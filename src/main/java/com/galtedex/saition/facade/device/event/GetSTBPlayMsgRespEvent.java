/*
 * Event for content the set-top box has started playing on its own. The constructor only stores
 * the JSON and decodes the version, and none of the play fields are read from it. Whoever builds
 * the event must fill each field through its setter, and any field left unset reads as null or 0.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

/**
 * 机顶盒主动点播新的内容
 * 
 */
public class GetSTBPlayMsgRespEvent extends SaitionEvent {

	private String resourceCode;
	private String productCode;
	private int playType;
	private int Delay;
	/**
	 * shiftTime, shiftEnd and timeCode are held as long, while playType and Delay are int.
	 */
	private long shiftTime;
	private long shiftEnd;
	private long timeCode;

	public GetSTBPlayMsgRespEvent(JSONObject jsonObject) {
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

}
