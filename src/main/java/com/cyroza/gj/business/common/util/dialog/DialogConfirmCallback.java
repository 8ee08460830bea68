/*
 * Callback for the two-button dialog: each method runs when its button is tapped.
 */
package com.cyroza.gj.business.common.util.dialog;

public interface DialogConfirmCallback {
    //左边按钮的回调
    void leftCallback();
    //右边按钮的回调
    void rightCallback();

}
