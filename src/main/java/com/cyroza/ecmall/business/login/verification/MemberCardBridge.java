/*
 * Opens the member-card screens and the password-reset screen through intents built by JumpUtils,
 * tagging each member-card intent with the caller's page name. With a positive request code, a
 * screen is started for a result: through the fragment when one is given, otherwise through the
 * context if it is an Activity. A zero or negative code starts it plainly. If the code is
 * positive, the fragment is null and the context is not an Activity, nothing is started.
 */
package com.cyroza.ecmall.business.login.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.cyroza.ecmall.core.measure.GomeMeasure;
import com.cyroza.ecmall.core.util.JumpUtils;
import com.cyroza.ecmall.login.R;

public class MemberCardBridge {
    /**
     * Intent extra keys written by the jump methods below.
     */
    public final static String PAGE_TYPE = "page_type";
    public final static String NAME_TIPS = "name_tips";
    public static final String CODE = "code";
    /**
     * Values meant for pageType; the jump methods pass pageType on as given and do not check it
     * against these.
     */
    public final static int PAGE_TYPE_CREATE_CARD = 0;
    public final static int PAGE_TYPE_MODIFY_NAME = 3;

    public static void jumpBindCard(Context context, Fragment fragment, String from, int code) {
        Intent intent = JumpUtils.jumpIntent(context, R.string.member_card_bind_activity);
        intent.putExtra(GomeMeasure.PRE_PAGE_NAME, from);
        startActivity(context, fragment, code, intent);
    }

    /**
     * Repeats the private startActivity dispatch inline, after adding the page-type and name-tip
     * extras.
     */
    public static void jumpCreateCard(Context context, Fragment fragment, String from, int pageType, String nameTip, int code) {
        Intent intent = JumpUtils.jumpIntent(context, R.string.member_card_create_activity);
        intent.putExtra(GomeMeasure.PRE_PAGE_NAME, from);
        intent.putExtra(PAGE_TYPE, pageType);
        intent.putExtra(NAME_TIPS, nameTip);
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


    /**
     * 引导修改会员卡姓名
     */
    public static void jumpModifyNameCard(Context context, Fragment fragment, String from, String result, int pageType, String nameTip, int code) {
        // result travels under the CODE extra, which is separate from the request code used to
        // start the screen.
        Intent intent = JumpUtils.jumpIntent(context, R.string.member_card_modify_name_activity);
        intent.putExtra(GomeMeasure.PRE_PAGE_NAME, from);
        intent.putExtra(PAGE_TYPE, pageType);
        intent.putExtra(NAME_TIPS, nameTip);
        intent.putExtra(CODE, result);
        startActivity(context, fragment, code, intent);
    }

    public static void jumpMemberCard(Context context, Fragment fragment, String from, int code) {
        // Unlike the other jumps, this intent comes from jumpIntentFixedProcessName.
        Intent intent = JumpUtils.jumpIntentFixedProcessName(context, R.string.member_card_already_activity);
        intent.putExtra(GomeMeasure.PRE_PAGE_NAME, from);
        startActivity(context, fragment, code, intent);
    }

    /*忘记密码*/
    public static void jumpResetPwd(Context context, int flag) {
        // Always started for a result with request code 1000, so context must be an Activity or
        // the cast throws ClassCastException; flag is forwarded as the flag extra.
        Intent intent = JumpUtils.jumpIntent(context, R.string.mygome_VerifyMobileActivity);
        intent.putExtra("flag", flag);
        ((Activity) context).startActivityForResult(intent, 1000);
    }


    /**
     * Shared dispatcher for the bind, modify-name and member-card jumps.
     */
    private static void startActivity(Context context, Fragment fragment, int code, Intent intent) {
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
