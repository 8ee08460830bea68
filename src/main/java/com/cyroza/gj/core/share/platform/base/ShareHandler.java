package com.cyroza.gj.core.share.platform.base;

import android.content.Intent;

import com.cyroza.gj.core.share.ShareResultCallBack;
import com.cyroza.gj.core.share.SocializeMedia;
import com.cyroza.gj.core.share.exception.ShareException;
import com.cyroza.gj.core.share.params.BaseShareParam;

/**
 *  分享的基础处理类。实现类同样支持每个类实现各自分享的要求
 */
public abstract class ShareHandler {
    /**
     * share  启动类型
     * @param param
     * @param shareResultCallBack
     * @throws ShareException
     */
    public abstract void share(BaseShareParam param, ShareResultCallBack shareResultCallBack) throws ShareException;

    /**
     * 返回分享类型
     * @return
     */
    public abstract SocializeMedia getShareMedia();

    /**
     * 类似于分享之后系统服务类的回调，让分享类进行处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

}
