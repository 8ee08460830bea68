/*
 * Hosts the SMS quick-login fragment in a container and wires the title bar's back button to close
 * the activity.
 */
package com.cyroza.ecmall.business.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyroza.ecmall.business.login.ui.fragment.FastLoginFragment;
import com.cyroza.ecmall.core.util.storage.PreferenceUtils;
import com.cyroza.ecmall.login.R;

/**
 * 短信快捷登录页, 内容是 FastLoginFragment. 登录成功返回 RESULT_OK
 */
public class FastLoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceUtils.getSharePreferfence(getApplicationContext());
        setContentView(R.layout.login_activity_fast);
        // After a configuration change or a restore, the fragment manager already holds the
        // fragment, so adding only when none is found keeps a single fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fast_login_fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fast_login_fragment_container, new FastLoginFragment()).commit();
        }
        // Back only finishes here; no result is set.
        findViewById(R.id.common_title_btn_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
