/*
 * Gates an activity's setup behind login: onCreate runs onLoginCreate at once when login is not
 * needed or already done, otherwise it opens login with request code 1, whose result either runs
 * onLoginCreate or finishes the activity.
 */
package com.cyroza.ecmall.business.login.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyroza.ecmall.business.login.util.LoginUtils;
import com.cyroza.ecmall.core.app.GlobalConfig;
import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;

public abstract class AbsLoginActivity extends AbsSubActivity {
  /**
   * Final, so subclasses put their setup in onLoginCreate and cannot skip the check.
   */
  @Override protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isNeedLogin()) {
      if (GlobalConfig.isLogin) {
        onLoginCreate();
      } else {
        LoginUtils.toLogin(this, 1);
      }
    } else {
      onLoginCreate();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When isNeedLogin is false nothing runs here, since onCreate already called onLoginCreate.
    if (requestCode == 1) {
      if (isNeedLogin()) {
        if (GlobalConfig.isLogin) {
          onLoginCreate();
        } else {
          finish();
        }
      }
    }
  }

  public boolean isNeedLogin() {
    return true;
  }

  public abstract void onLoginCreate();
}
