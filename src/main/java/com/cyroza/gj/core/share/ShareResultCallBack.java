/*
 * Reports a share's outcome (success, error with a ShareException, cancel or still in progress),
 * each naming the SocializeMedia involved.
 */
package com.cyroza.gj.core.share;

import com.cyroza.gj.core.share.exception.ShareException;

/**
 * 分享结果回调
 * 找返回到业务层的回调值，统一在这里封装
 */
public interface ShareResultCallBack {
    public void onSuccess(SocializeMedia e);

    public void onError(SocializeMedia e, ShareException exception);

    public void onCancel(SocializeMedia e);

    public void onDealing(SocializeMedia e);
}
