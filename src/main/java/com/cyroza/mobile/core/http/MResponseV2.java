/*
 * Common envelope that Gson fills from a response: an int status read from the key status or rpco,
 * and a message.
 */
package com.cyroza.mobile.core.http;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Retrofit(Gson) 返回的公共部分: 状态码(200 为成功, 也接受 "rpco" 这个键)和提示信息
 */
public class MResponseV2 implements Serializable {
    /**
     * With neither key present, status stays 0.
     */
    @SerializedName(value = "status", alternate = {"rpco"})
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
