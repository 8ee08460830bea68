/*
 * Receives WeChat SDK callbacks and turns a WeChat authorization into an app login. The intent
 * that opens the activity, or a later one, is handed to the SDK, which calls onResp. Share replies
 * just close the screen, other errors show a toast and close, and a successful authorization sends
 * its code through WechatLoginTask. A good reply leads to loginSuccess, which reads the session
 * cookies from GlobalConfig; loadUserInfo then fetches the profile and marks the user logged in. A
 * 6001 fail code detours through the phone-binding screen, whose result re-enters loginSuccess.
 */
package com.cyroza.gj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.cyroza.ecmall.business.login.LoginActivity;
import com.cyroza.ecmall.business.login.bean.UserProfile;
import com.cyroza.ecmall.business.login.task.ProfileTask;
import com.cyroza.ecmall.business.login.ui.activity.LoginBindPhoneActivity;
import com.cyroza.ecmall.business.login.ui.activity.LoginManager;
import com.cyroza.ecmall.business.login.util.PlusLoginUtils;
import com.cyroza.ecmall.business.login.util.UserProfileUpdateUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.core.util.view.ToastUtils;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.gj.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gj_activity_wx_entry);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the SDK dispatches it.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        int result = 0;
        if (resp.getType() == 2) {
        }

        // Share replies close the activity without a toast, whatever their errCode.
        if (resp instanceof SendMessageToWX.Resp) {
            finish();
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.gj_errcode_success;
                    // Authorization replies return without calling finish, which keeps the
                    // activity alive until WechatLoginTask and the profile request report back.
                    if (resp instanceof SendAuth.Resp) {
                        WxLogin(resp);
                        return;
                    } else {
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.gj_errcode_cancel;
                    Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.gj_errcode_deny;
                    Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    result = R.string.gj_errcode_unknown;
                    Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    }


    private void WxLogin(BaseResp resp) {
        SendAuth.Resp response = (SendAuth.Resp) resp;
        WechatLoginTask logintask = new WechatLoginTask(this, response.code) {
            @Override
            public void onPost(boolean success, WechatResult result, String status) {
                // There are three outcomes. Success continues to loginSuccess. Fail code "6001",
                // compared ignoring case, opens the phone-binding screen with request code 0,
                // which onActivityResult handles. Anything else, including a null result, only
                // shows a toast.
                if (result != null && result.isSuccess()) {
                    WXEntryActivity.this.loginSuccess();
                } else if (result != null && "6001".equalsIgnoreCase(result.failCode)) {
                    Intent intent = new Intent(WXEntryActivity.this, LoginBindPhoneActivity.class);
                    WXEntryActivity.this.startActivityForResult(intent, 0);
                } else {
                    ToastUtils.showToast(WXEntryActivity.this, "授权失败，请重试！");
                }
            }
        };
        GHttpUtils.execute(logintask);
    }

    private void loginSuccess() {
        //登陆成功
        Map<String, String> cookieMap = GlobalConfig.getInstance().cookieMap;

        // Both the user id and the SCN cookie must be non-empty; if either is missing, the user
        // sees a failure toast and the activity stays open.
        String userId = cookieMap.get("DYN_USER_ID");
        String imToken = cookieMap.get("SCN");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(imToken)) {
            ToastUtils.showToast(WXEntryActivity.this, "授权失败，请重试！");
            return;
        }
        GlobalConfig.getInstance().userConfirm = cookieMap.get("DYN_USER_CONFIRM");
        GlobalConfig.getInstance().userId = userId;
        // The whole cookie map is saved under "gome_cookie", the key that LoginOutTask empties on
        // logout.
        PreferenceUtils.setObjectInfo(cookieMap, "gome_cookie");

        loadChatLoginOption();
        // The SCN value is passed as both the token and the IM token.
        loadUserInfo(userId, imToken, imToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定手机号页面返回
        if (requestCode == 0) {
            if (resultCode == 1) {
                //登陆成功
                loginSuccess();
            } else if (resultCode == 404) {
                finish();
            }
        }
    }

    private void loadChatLoginOption() {
    }

    //获取用户信息
    private void loadUserInfo(final String userId, final String token, final String imToken) {
        ProfileTask task = new ProfileTask(this, true) {
            @Override
            public void onPost(boolean succ, UserProfile result, String status) {
                super.onPost(succ, result, status);
                // A null profile shows a load-failure message and leaves the login state
                // untouched.
                if (result == null) {
                    ToastUtils.showMiddleToast(WXEntryActivity.this, "", WXEntryActivity.this.getString(R.string.data_load_fail_exception));
                    return;
                }
                if ("Y".equals(result.isSuccess)) {
                    LoginManager.setFirstLogin(WXEntryActivity.this);
                    // isThreadLogin is set before the preference write below, so the saved
                    // third-party flag is stored as true, the reverse of what
                    // LoginOutTask.loginOut writes.
                    GlobalConfig.isThreadLogin = true;
                    GlobalConfig.isLogin = true;
                    LoginActivity.setAutoLogin(true);//缓存一个自动登录标记
                    UserProfileUpdateUtils.updateConfiguserProfile(result);
                    UserProfileUpdateUtils.loginOutUpdatePassWord(WXEntryActivity.this.getApplicationContext());
                    PreferenceUtils.setBooleanValue("third_login_flag", GlobalConfig.isThreadLogin);
                    PlusLoginUtils.sendLoginPlusBroadcast(WXEntryActivity.this, userId, token, imToken, result.nickName, result.memberIcon);
                    Intent data = new Intent();
                    // Result code 105 is what this activity reports to its caller for a completed
                    // WeChat login.
                    WXEntryActivity.this.setResult(105, data);
                    WXEntryActivity.this.finish();
                } else {
                    ToastUtils.showToast(WXEntryActivity.this, "授权失败，请重试！");
                    return;
                }
            }
        };
        task.exec();
    }

}
