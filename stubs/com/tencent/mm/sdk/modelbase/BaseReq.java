/*
 * Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.modelbase.BaseReq: a request
 * the app sends to WeChat. See openapi.WXAPIFactory for the stand-in API.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX) */
    public abstract int getType();
}
