package com.welnora.app25.model;

import json.JsonName;

/**
 * The nested technical_work object. Time is kept as raw text and is not parsed here.
 */
public class TechnicalWork {
    @JsonName("msg")
    private String msg;

    @JsonName("time")
    private String time;

    @JsonName("button")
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
