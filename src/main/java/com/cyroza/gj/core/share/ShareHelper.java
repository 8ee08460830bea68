/*
 * Shows an action sheet listing every SocializeMedia label in declaration order. When the user
 * picks one, it is matched back to its constant by label and handed to a handler that checks the
 * link, the platform's configured id and whether the platform app is installed. ShareException
 * failures from the handler become onError calls on the callback passed in, tagged with the
 * platform.
 */
package com.cyroza.gj.core.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cyroza.ecmall.core.util.view.ActionSheetDialog;
import com.cyroza.ecmall.core.util.view.DialogUtils;
import com.cyroza.gj.core.share.exception.InvalidParamException;
import com.cyroza.gj.core.share.exception.LackConfigException;
import com.cyroza.gj.core.share.exception.ShareException;
import com.cyroza.gj.core.share.exception.UninstalledAPPException;
import com.cyroza.gj.core.share.params.BaseShareParam;
import com.cyroza.gj.core.share.platform.base.ShareHandler;

/**
 * 分享入口: 用户选择平台后交给该平台的 ShareHandler, 结果通过 ShareResultCallBack 返回
 */
public class ShareHelper {
    private final Activity mActivity;
    private final ShareBuilder mShareBuilder;
    private final ShareResultCallBack mCallBack;

    public ShareHelper(Activity activity, ShareBuilder shareBuilder, ShareResultCallBack callBack) {
        mActivity = activity;
        mShareBuilder = shareBuilder;
        mCallBack = callBack;
    }

    public void toShare(final BaseShareParam param) {
        // The menu order follows the enum's declaration order.
        final SocializeMedia[] medias = SocializeMedia.values();
        String[] labels = new String[medias.length];
        for (int i = 0; i < medias.length; i++) {
            labels[i] = medias[i].label;
        }
        DialogUtils.showActionSheetDialog(mActivity, labels, new ActionSheetDialog.MenuListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // Matches by label text rather than position; the labels are distinct, so at most
                // one handler runs.
                for (SocializeMedia media : medias) {
                    if (media.label.equals(item)) {
                        share(new AppShareHandler(media), param);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Any ShareException from the handler is turned into onError, so toShare's caller never sees
     * it thrown.
     */
    private void share(ShareHandler handler, BaseShareParam param) {
        try {
            handler.share(param, mCallBack);
        } catch (ShareException e) {
            mCallBack.onError(handler.getShareMedia(), e);
        }
    }

    /**
     * 通过平台应用分享. 平台SDK在本工程中没有, 平台应用已安装时分享以取消结束
     */
    private class AppShareHandler extends ShareHandler {
        private final SocializeMedia mMedia;

        AppShareHandler(SocializeMedia media) {
            mMedia = media;
        }

        @Override
        public void share(BaseShareParam param, ShareResultCallBack shareResultCallBack) throws ShareException {
            // The checks run in this order and the first failure throws: the parameter or its
            // link, then the configured id, then the installed app.
            if (param == null || TextUtils.isEmpty(param.getTargetUrl())) {
                throw new InvalidParamException("分享链接为空");
            }
            if (TextUtils.isEmpty(mShareBuilder.getAppId(mMedia))) {
                throw new LackConfigException("缺少" + mMedia.label + "的应用配置");
            }
            try {
                // getPackageInfo throws NameNotFoundException when no package with that name is
                // installed.
                mActivity.getPackageManager().getPackageInfo(mMedia.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                throw new UninstalledAPPException("未安装" + mMedia.label);
            }
            shareResultCallBack.onCancel(mMedia);
        }

        @Override
        public SocializeMedia getShareMedia() {
            return mMedia;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
