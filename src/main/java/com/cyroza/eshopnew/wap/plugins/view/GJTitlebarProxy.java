/*
 * Handles taps on the title-bar right menu of a Cordova web page and supplies its icons. A "share"
 * tap builds a share configuration, wraps it in a new ShareHelper tied to the callback field
 * `back`, then shares the page's title, description and URL as a web page. Every other menu type,
 * and every icon type but "share", is passed to TitlebarBaseProxy. The callback shows a short
 * toast naming the platform for each share result.
 */
package com.cyroza.eshopnew.wap.plugins.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecmall.core.wap.base.GomeCordovaActivity;
import com.cyroza.ecmall.core.wap.plugins.bean.title.RightMenu;
import com.cyroza.ecmall.core.wap.plugins.bean.title.share.ShareInfo;
import com.cyroza.ecmall.core.wap.plugins.v.TitlebarBaseProxy;
import com.cyroza.gj.R;
import com.cyroza.gj.core.share.ShareBuilder;
import com.cyroza.gj.core.share.ShareHelper;
import com.cyroza.gj.core.share.ShareResultCallBack;
import com.cyroza.gj.core.share.SocializeMedia;
import com.cyroza.gj.core.share.exception.ShareException;
import com.cyroza.gj.core.share.params.BaseShareParam;
import com.cyroza.gj.core.share.params.ShareImage;
import com.cyroza.gj.core.share.params.ShareParamWebPage;

import org.apache.cordova.CordovaPlugin;

public class GJTitlebarProxy extends TitlebarBaseProxy {
    /**
     * Stays null until the first "share" tap and is replaced by a new helper on every later one,
     * so qqshare needs a "share" tap first.
     */
    private ShareHelper mPlatform;

    public GJTitlebarProxy(GomeCordovaActivity activity, CordovaPlugin plugin) {
        super(activity, plugin);
    }

    @Override
    public void handleRightMenuOnClick(RightMenu bean, View view) {
        if ("share".equals(bean.type)) {
            ShareBuilder builder = new ShareBuilder.Builder(mActivity)
                    .setDefaultShareImage(R.drawable.gj_ic_launcher)
                    .setQqAppId("QQ_APP_ID")
                    .setQqScope("all")
                    .setWxAppId("WX_APP_ID")
                    .setSinaAppKey("SINA_APP_KEY")
                    .setSinaRedirectUrl("http://wap.example")
                    .setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog," + "invitation_write")
                    .build();
            // A new helper is built per tap, and its results go to `back`, which shows them as
            // toasts.
            mPlatform = new ShareHelper(mActivity, builder, back);
            // bean.shareInfo must be non-null, because qqshare reads its fields directly.
            qqshare(bean.shareInfo);
        } else {
            super.handleRightMenuOnClick(bean, view);
        }
    }


    public void qqshare(ShareInfo info) {
        // Only the title, description and URL are sent; no image is attached here.
        BaseShareParam param = new ShareParamWebPage(info.title, info.shareDesc, info.shareUrl);
        mPlatform.toShare(param);
    }

    private ShareImage generateImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so the bitmap uses half the
        // memory and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeResource(
                mActivity.getResources(), R.drawable.gj_ic_launcher, options);

        ShareImage image = new ShareImage(bitmap);
        return image;
    }

    @Override
    public int getIconRes(String type) {
        int iconRes = 0;
        // Same rule as the click handler: "share" gets the local icon, and any other type,
        // including null, asks the base class.
        if ("share".equals(type)) {
            iconRes = R.drawable.title_bar_share;
        } else {
            iconRes = super.getIconRes(type);
        }
        return iconRes;
    }


    //分享的回调函数 原生应用回调用法
    public ShareResultCallBack back = new ShareResultCallBack() {
        @Override
        public void onSuccess(SocializeMedia socializeMedia) {
            // name() is the enum constant's name, so the toast shows the platform's constant name
            // followed by the Chinese result text.
            Toast.makeText(mActivity, socializeMedia.name() + "成功了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SocializeMedia socializeMedia, ShareException e) {
            Toast.makeText(mActivity, socializeMedia.name() + "失败了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SocializeMedia socializeMedia) {
            Toast.makeText(mActivity, socializeMedia.name() + "取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onDealing(SocializeMedia socializeMedia) {
            Toast.makeText(mActivity, socializeMedia.name() + "处理中了", Toast.LENGTH_SHORT).show();
        }
    };

}
