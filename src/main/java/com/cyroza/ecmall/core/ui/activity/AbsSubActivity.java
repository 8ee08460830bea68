/*
 * Sub-page base that adds goback on top of BaseCommonActivity; its onCreate and onDestroy only
 * call the parent.
 */
package com.cyroza.ecmall.core.ui.activity;

import android.os.Bundle;

/**
 * 二级页面基类(带标题栏，见 BaseCommonActivity)
 */
public class AbsSubActivity extends BaseCommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回上一页(结束当前页面)
     */
    public void goback() {
        finish();
    }
}
