/*
 * Connection-status event built either from reply JSON, with statusCode 0 until set, or directly
 * from a status code.
 */
package com.galtedex.saition.facade.device.event;

import org.json.JSONObject;

public class SaitionConnectEvent extends SaitionEvent {
    private int statusCode;

    public SaitionConnectEvent(JSONObject jsonObject){
        super(jsonObject);
    }

    /**
     * This path skips JSON entirely, leaving jsonObject null and version 0.
     */
    public SaitionConnectEvent(int statusCode){
        this.statusCode = statusCode;
    }
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }


}
