/*
 * Shows the user's head image enlarged in a zoomable view, taking the URL from the "picUrl" extra
 * that SettingActivity sets. Both the back button and a tap on the image call onBackPressed. When
 * the extra is missing or empty, no image loads and the image gets no tap listener, so only the
 * back button closes the screen.
 */
package com.cyroza.gj.business.mine.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.cyroza.ecmall.core.ui.activity.AbsSubActivity;
import com.cyroza.ecmall.frame.image.imageload.ImageUtils;
import com.cyroza.gj.R;
import com.cyroza.gj.business.common.widget.ZoomableSimpleDraweeView;

/**
 * 设置-大图显示头像
 */

public class SettingHeadBigActivity extends AbsSubActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private ZoomableSimpleDraweeView zoomableDraweeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gj_activity_setting_head_big);
        mIvBack = (ImageView) findViewById(R.id.iv_gj_setting_back);
        mIvBack.setOnClickListener(this);
        String url = getIntent().getStringExtra("picUrl");
        zoomableDraweeView = (ZoomableSimpleDraweeView) findViewById(R.id.iv_gj_head_big);
        // A missing extra gives null, which TextUtils.isEmpty treats the same as an empty string,
        // so both skip loading.
        if (!TextUtils.isEmpty(url)) {
            // The load result is ignored, so a failed load leaves the view unchanged without any
            // message.
            ImageUtils.with(this).loadImage(url, zoomableDraweeView, -1, false,
                    new ImageUtils.OnImageLoadListener() {
                        @Override
                        public void onImageLoad(boolean isSuccess) {

                        }
                    });
            // Set only when a URL exists, so tapping an empty view does nothing.
            zoomableDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gj_setting_back) {
            onBackPressed();
        }
    }
}
