/*
 * Turns a list of agreement beans into TextView tags for a TagFlowLayout, showing each title
 * wrapped in Chinese title marks.
 */
package com.cyroza.ecmall.business.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyroza.ecmall.business.login.bean.MyGomeQuickAccountBean;
import com.cyroza.ecmall.core.widget.flowLayout.FlowLayout;
import com.cyroza.ecmall.core.widget.flowLayout.TagAdapter;
import com.cyroza.ecmall.core.widget.flowLayout.TagFlowLayout;
import com.cyroza.ecmall.login.R;

import java.util.List;

/**
 * 登录/注册页的协议标签：每个协议显示为《协议名》
 */
public class LoginAccountAgreeAdapter extends TagAdapter<MyGomeQuickAccountBean> {
    private Context mContext;
    private TagFlowLayout mTagFlowLayout;

    public LoginAccountAgreeAdapter(Context context, TagFlowLayout tagFlowLayout, List<MyGomeQuickAccountBean> list) {
        super(list);
        mContext = context;
        mTagFlowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, MyGomeQuickAccountBean bean) {
        // Inflated against the flow layout with attachToRoot false, so it gets that layout's
        // params but is returned unattached for the layout to add.
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.login_account_agree_item, mTagFlowLayout, false);
        // e.g. a title 用户协议 shows as 《用户协议》.
        tv.setText("《" + bean.title + "》");
        return tv;
    }
}
