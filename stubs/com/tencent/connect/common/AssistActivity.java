/*
 * Stand-in for the QQ open SDK's com.tencent.connect.common.AssistActivity: the screen that
 * Tencent.login starts for a result and that hands QQ's answer back to the calling activity. No QQ
 * app exists here, so it answers cancelled unless a test's own call (Tencent.authorize) has set an
 * authorisation, which it hands back under "key_response".
 */
package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

public class AssistActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String answer = Tencent.takeAuthorisation();
        if (answer == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, answer));
        }
        finish();
    }
}
