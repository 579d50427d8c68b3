package com.welnora.app25.model;

import com.google.gson.annotations.SerializedName;

/**
 * The nested technical_work object. Time is kept as raw text and is not parsed here.
 */
public class TechnicalWork {
    @SerializedName("msg")
    private String msg;

    @SerializedName("time")
    private String time;

    @SerializedName("button")
    private String button;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
