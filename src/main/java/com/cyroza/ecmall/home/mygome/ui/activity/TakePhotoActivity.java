/*
 * Opens the system picker for any image type, passes the chosen Uri straight back to the caller,
 * then finishes.
 */
package com.cyroza.ecmall.home.mygome.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyroza.ecmall.business.login.ui.fragment.RegisterStepThirdFragment;

/**
 * 选择头像: 打开系统图片选择, 选中后以 TAKE_PIC_RESULT_CODE 返回, getData() 为图片的 Uri; 未选返回 RESULT_CANCELED
 */
public class TakePhotoActivity extends Activity {

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on first creation. A recreated activity is already waiting for the
        // picker's result and must not open a second one.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Success is signalled by the custom result code, not RESULT_OK. requestCode is not
            // checked.
            setResult(RegisterStepThirdFragment.TAKE_PIC_RESULT_CODE, new Intent().setData(data.getData()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
