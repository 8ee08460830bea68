/*
 * Checked exception for share failures; it carries a message from the constructor and an int code
 * assigned afterwards through setCode.
 */
package com.cyroza.gj.core.share.exception;

/**
 * 分享异常, code 区分异常类型(见各子类)
 */
public class ShareException extends Exception {
    private int code;

    public ShareException(String detailMessage) {
        super(detailMessage);
    }

    public void setCode(int code) {
        this.code = code;
    }
}
