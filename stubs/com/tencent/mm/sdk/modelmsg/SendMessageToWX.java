/*
 * Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.modelmsg.SendMessageToWX: only
 * the answer to a share, which WXEntryActivity receives.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
