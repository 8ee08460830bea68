/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (callback of QQ sign-in and of the
 * QQ user-info call). The QQ SDK is not served by any registry; see Tencent for the stand-in.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
