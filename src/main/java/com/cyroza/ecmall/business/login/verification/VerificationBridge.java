/*
 * Starts the two SMS verification screens, code entry and new phone entry, packing the source page
 * name, a type id and a serializable JumpParams into the intent. Both go through startActivity,
 * which uses the request code to choose between a result-returning start and a plain one.
 */
package com.cyroza.ecmall.business.login.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyroza.ecmall.business.login.verification.view.VerificationCodeActivity;
import com.cyroza.ecmall.business.login.verification.view.VerificationPhoneActivity;
import com.cyroza.ecmall.core.measure.GomeMeasure;

import java.io.Serializable;

/**
 * 短信验证流程的跳转入口：输入验证码页、输入新手机号页
 */
public class VerificationBridge {
    public static final String EXTRA_TYPE_ID = "EXTRA_TYPE_ID";
    public static final String EXTRA_JUMP_PARAMS = "EXTRA_JUMP_PARAMS";
    public static final String CODE = "code";
    public static final String TIP = "tip";

    /**
     * 验证码页所需参数
     */
    public static class JumpParams implements Serializable {
        /**
         * Fixed, so that a JumpParams serialized into an intent reads back as the same class
         * version.
         */
        private static final long serialVersionUID = 1L;
        /** 登录失败码，如 5410、5440 */
        public String fromCode;
        /** 问号图标点开的提示，多条用 &lt;br/&gt; 分隔 */
        public String tips;
        /** 描述文字，含打码手机号 */
        public String messageDes;
        /** 确认对话框文字 */
        public String msgAlertContent;
        public String phone;
        /** 验证码位数 */
        public int codeCount;
        /** 重新发送倒计时（秒） */
        public int leftTime;
    }

    /**
     * 输入短信验证码
     */
    public static void jumpCode(Context context, Fragment fragment, String from, int typeId, int code, JumpParams params) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra(GomeMeasure.PRE_PAGE_NAME, from);
        intent.putExtra(EXTRA_TYPE_ID, typeId);
        intent.putExtra(EXTRA_JUMP_PARAMS, params);
        startActivity(context, fragment, code, intent);
    }

    /**
     * 输入新手机号
     */
    public static void jumpNewTipsPhone(Context context, Fragment fragment, String from, String result, String tip, int typeId, int code, JumpParams params) {
        Intent intent = new Intent(context, VerificationPhoneActivity.class);
        intent.putExtra(GomeMeasure.PRE_PAGE_NAME, from);
        intent.putExtra(EXTRA_TYPE_ID, typeId);
        // Only the phone screen gets the result and tip strings, under CODE and TIP.
        intent.putExtra(CODE, result);
        intent.putExtra(TIP, tip);
        intent.putExtra(EXTRA_JUMP_PARAMS, params);
        startActivity(context, fragment, code, intent);
    }

    private static void startActivity(Context context, Fragment fragment, int code, Intent intent) {
        // A code above 0 asks for a result, which comes back to the fragment when one is given and
        // otherwise to the Activity. With no fragment and a non-Activity context, nothing is
        // started. A code of 0 or less starts the page with no result.
        if (code > 0) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, code);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, code);
            }
        } else {
            context.startActivity(intent);
        }
    }
}
