package com.cyroza.ecmall.frame.http.core;

import java.util.Map;

/**
 * 一次请求的描述, 交给 GHttp.execHttp 执行
 */
public class GRequest {
    /** 请求地址 */
    public String mUrl;
    /** 表单参数 */
    public Map<String, String> mForm;
    /** 上传的文件(表单字段名 → 文件), 不为空时以 multipart 提交 */
    public Map<String, RequestFile> mFormFile;
    /** 额外的请求头 */
    public Map<String, String> mHeaders;
    /** true: 以 GET 发送, 表单参数拼到查询串(签名按 GET 计算); 有文件时无效 */
    public boolean forceSignUseGet;
}
