/*
 * Turns a string resource into a VIEW intent whose URI is the base scheme resource, "://" and the
 * resource text, then passes it to SchemeUtils.fixedIntentByProcessName. The two builders differ
 * only when that call yields null: jumpIntent falls back to the raw intent, while
 * jumpIntentFixedProcessName returns null. The constants are extra keys and numeric codes for
 * callers.
 */
package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyroza.ecmall.core.R;
import com.cyroza.ecmall.core.scheme.SchemeUtils;

public class JumpUtils {
    /**
     * Each flag name has a V_ alias with the same value (2 and 32), so either name matches the
     * same code.
     */
    public static final int FLAG_MYGOME_VERIFYMOBILEA_SET_PAYMENT_CODE_HAS_MOBILE = 2;
    public static final int V_VERIFY_MOBILE_FLAG_2 = 2;
    public static final int FLAG_MYGOME_VERIFYMOBILEA_SET_PAYMENT_CODE_NO_MOBILE = 32;
    public static final int V_VERIFY_MOBILE_FLAG_32 = 32;
    public static final int FLAG_MYGOME_VERIFYMOBILEA_MOTIFY_PAYMENT_CODE = 3;
    public static final String K_IS_FROM = "isFrom";

    public static final String K_GOODSLIST_DATA = "goodslistdata";

    public static String HOME_ACTON = "pushSertvice";

    public static String PUSH_SIGN = "pushsign";

    /**
     * Several numeric codes reuse values from other groups; for example 2 is shared by
     * RECHARGE_AGAIN and the verify-mobile flags. A value alone therefore does not identify its
     * group.
     */
    public static final int VISIT_AGAIN = 0;
    public static final int RECHARGE_AGAIN = 2;
    public static final int LOGOUT = 5;
    public static final int FILM_DETAIL = 6;
    public static final int LOTTERY_ORDER = 7;
    public static final int SHOPPING = 8;
    //去分类
    public static final int GO_CATEGORY = 9;
    public static final int MY_FINANCE = 10;
    public static final int FINANCE = 11;
    public static final int MEITONING_CARD = 17;


    public static final String ORDER_TITLE = "ordertitle";
    public static final String K_ORDER_NO = "siteOrderNo";
    public static final int ORDERSTATUS_GOMEEMALLWAITINGFORPAY = 9;
    public static final String K_ORDER_ID = "orderID";
    public static final String ORDERTYPE = "orderType";
    public static final String ORDER_STATUS = "orderStatus";
    public static final String PARAMS_URL = "cai_url";
    public static final String BUSINESSTYPE = "businessType";
    public static final int MY_ORDER_LIST = 1000;
    public static final String SKIPTYPE = "skipType";

    public static final int SHOW_UPDATE_INSTALL_DIALOG = 12;
    public static final String ACTION_PANIC_REMIND = "com.cyroza.panic.action.REMIND";
    public static final int MEIYINGBAO_HOME = 16;
    public static final String K_VERIFY_MOBILE_FLAG = "flag";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";
    public static final String DURATION = "duration";
    public static final int HOME_SWITCH_TO_CATEGORY = 13;
    public static final int HOME_SWITCH_TO_SURPRISE = 14;
    public static final int HOME_SWITCH_TO_SHOPPING_CART = 15;
    public static final int MY_ORDER = 1;
    public static final int MY_RESERVE = 3;
    public static final int MY_GOME = 4;
    public static final int MY_ORDER_WAITING_RECEIVE = 1001;

    @Deprecated
    public static Intent jumpIntent(Context context, int descId) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("%s://%s", context.getString(R.string.base_scheme), context.getString(descId))));
        Intent targetIntent = SchemeUtils.fixedIntentByProcessName(context, intent);
        // A null result keeps the unadjusted intent, so this method never returns null.
        if(targetIntent == null){
            targetIntent = intent;
        }
        return targetIntent;
    }

    public static Intent jumpIntentFixedProcessName(Context context, int descId) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("%s://%s", context.getString(R.string.base_scheme), context.getString(descId))));
        Intent targetIntent = SchemeUtils.fixedIntentByProcessName(context, intent);
        // Here a null result is passed through, so callers such as HomeBridge get null when the
        // intent cannot be fixed for the process.
        if(targetIntent == null){
            targetIntent = null;
        }
        return targetIntent;
    }
}
