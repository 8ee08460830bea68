package com.cyroza.ecmall.core.task.response;

/**
 * 设备指纹上报的返回(只有公共字段)
 */
public class DeviceInfoResponse extends BaseResponse {
}
