/*
 * Common status fields that each response bean inherits, with helpers that read the Y/N strings.
 */
package com.cyroza.ecmall.core.task.response;

import java.io.Serializable;

/**
 * 接口返回的公共字段, 例如 {"isSuccess":"Y","isSessionExpired":"N","failCode":"","failReason":""}
 */
public class BaseResponse implements Serializable {
    /** "Y" 成功 / "N" 失败 */
    public String isSuccess;
    /** "Y" 表示登录已过期 */
    public String isSessionExpired;
    public String failCode;
    public String failReason;

    public boolean isSuccess() {
        // Case-insensitive, so "y" also counts, while null or any other value means false.
        // isExpired works the same way.
        return "Y".equalsIgnoreCase(isSuccess);
    }

    public boolean isExpired() {
        return "Y".equalsIgnoreCase(isSessionExpired);
    }

    public String getFailCode() {
        return failCode;
    }

    public String getFailReason() {
        return failReason;
    }
}
