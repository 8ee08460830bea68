/*
 * Fetches the member's bound store cards from a fixed URL and parses them into
 * MyMemberBindingCardAllBean. It overrides no builder, so it adds no body fields of its own.
 */
package com.cyroza.ecmall.business.login.verification.task;

import android.content.Context;

import com.cyroza.ecmall.business.login.verification.bean.MyMemberBindingCardAllBean;
import com.cyroza.ecmall.business.login.verification.constant.UrlConstants;
import com.cyroza.ecmall.core.task.BaseTask;

public class BindingMemberCardListTask extends BaseTask<MyMemberBindingCardAllBean> {
    public BindingMemberCardListTask(Context mContext, boolean isShowProgress) {
        // Uses the three-argument BaseTask constructor with false, as do the other parameterless
        // tasks in this package.
        super(mContext, isShowProgress, false);
    }

    @Override
    public String getServerUrl() {
        return UrlConstants.URL_MYGOME_MY_MEMBER_STORE_BINDING_CARD;
    }

    @Override
    public Class<MyMemberBindingCardAllBean> getTClass() {
        return MyMemberBindingCardAllBean.class;
    }
}
