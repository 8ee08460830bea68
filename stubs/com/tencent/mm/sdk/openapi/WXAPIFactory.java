/*
 * Stand-in for the old WeChat SDK's (libammsdk) com.tencent.mm.sdk.openapi.WXAPIFactory and the
 * IWXAPI it makes. There is no WeChat app here: WeChat counts as not installed, and a sign-in
 * request answers "cancelled", unless a test's own call sets otherwise (setInstalled, authorize).
 * As WeChat does, the answer to a request is delivered by starting <package>.wxapi.WXEntryActivity,
 * whose IWXAPI.handleIntent turns the intent back into the answer for its onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "wxstub_type";
    private static final String EXTRA_ERR_CODE = "wxstub_err_code";
    private static final String EXTRA_CODE = "wxstub_code";
    private static final String EXTRA_STATE = "wxstub_state";
    private static final String EXTRA_TRANSACTION = "wxstub_transaction";

    private static boolean installed;
    private static String pendingCode;

    /** Test hook: whether WeChat counts as installed on the device. */
    public static synchronized void setInstalled(boolean isInstalled) {
        installed = isInstalled;
    }

    /**
     * Test hook: the next sign-in request is authorised by the user and answers with this one-time
     * code (WeChat counts as installed from then on).
     */
    public static synchronized void authorize(String code) {
        installed = true;
        pendingCode = code;
    }

    private static synchronized boolean isInstalled() {
        return installed;
    }

    private static synchronized String takeCode() {
        String code = pendingCode;
        pendingCode = null;
        return code;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {
        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return isInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isInstalled() || !(req instanceof SendAuth.Req)) {
                return false;
            }
            String code = takeCode();
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
            intent.putExtra(EXTRA_TYPE, req.getType());
            intent.putExtra(EXTRA_ERR_CODE, code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
            intent.putExtra(EXTRA_CODE, code);
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            intent.putExtra(EXTRA_TRANSACTION, req.transaction);
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            int type = intent.getIntExtra(EXTRA_TYPE, 0);
            if (type == SendAuth.TYPE) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (type == SendMessageToWX.TYPE) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
