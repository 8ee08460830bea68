/*
 * Reply from the WeChat quick-login request, adding an identifyLevel field.
 */
package com.cyroza.gj.wxapi;

import com.cyroza.ecmall.core.task.response.BaseResponse;

public class WechatResult extends BaseResponse {
    public String identifyLevel;
}
