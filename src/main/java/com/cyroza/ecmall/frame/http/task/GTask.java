package com.cyroza.ecmall.frame.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.ecmall.frame.http.core.GHttp;
import com.cyroza.ecmall.frame.http.core.GRequest;
import com.cyroza.ecmall.frame.http.core.GResponse;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.mobile.core.thread.GThreadPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求任务基类
 * <p>
 * 流程: exec() 检查网络 → onExecStart()(UI线程) → doInBackground: builder() 生成请求体, 以表单字段
 * "body" 提交到 getUrl(getServerUrl()), 返回内容交给 parser() → onExecStop() → onExecPost(result)。
 * 请求失败时 result 为 null, 原因放在 mMessage。
 */
public abstract class GTask<T> extends AsyncTask<Void, Void, T> {

    /** 请求体所在的表单字段名, 签名拦截器对这个字段签名 */
    public static final String PARAM_BODY = "body";

    protected Context mContext;
    /** 请求失败的原因(result 为 null 时由 BaseTask 交给 onPost) */
    protected String mMessage;

    public GTask(Context context) {
        mContext = context;
    }

    /**
     * 在线程池中并行执行
     */
    public void exec() {
        exec(true);
    }

    /**
     * @param isParallel true: 放进共享线程池, 与其他任务并行; false: 进入 AsyncTask 的串行队列,
     *                   排在之前的串行任务之后执行。两种方式都是异步的。
     */
    public void exec(boolean isParallel) {
        if (!GHttpUtils.isNetworkAvailable(mContext)) {
            noNetError();
            return;
        }
        executeOnExecutor(isParallel ? GThreadPool.getThreadPool() : AsyncTask.SERIAL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        onExecStart();
    }

    @Override
    protected T doInBackground(Void... params) {
        Map<String, String> map = new HashMap<String, String>();
        String body = builder();
        if (body != null) {
            map.put(PARAM_BODY, body);
        }
        String response = getResponse(map);
        if (isCancelled() || response == null) {
            return null;
        }
        try {
            return parser(response);
        } catch (Exception e) {
            e.printStackTrace();
            mMessage = "数据解析失败";
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        onExecStop();
        onExecPost(result);
    }

    /**
     * 发送请求, 返回响应文本; 失败时返回 null 并设置 mMessage
     */
    protected String getResponse(Map<String, String> params) {
        GRequest request = new GRequest();
        request.mUrl = getUrl(getServerUrl());
        request.mForm = params;
        request.mHeaders = getRequestHeaders();
        request.forceSignUseGet = forceSignUseGet();
        try {
            GResponse response = GHttp.getInstance().execHttp(request, true);
            if (!response.isSuccessful()) {
                mMessage = "服务器异常(" + response.getCode() + ")";
                response.close();
                return null;
            }
            return response.getBodyString();
        } catch (IOException e) {
            e.printStackTrace();
            mMessage = "网络连接失败，请稍后重试";
            return null;
        }
    }

    /**
     * 请求地址加工(子类可改写, 例如 https)
     */
    protected String getUrl(String url) {
        return url;
    }

    /**
     * true: 请求以 GET 发送, 表单参数拼在地址的查询串里, 签名按 GET 方式计算; false: 以表单 POST 发送
     */
    public boolean forceSignUseGet() {
        return false;
    }

    public abstract String getServerUrl();

    /**
     * 请求体, 默认无
     */
    public String builder() {
        return null;
    }

    /**
     * 默认按 getTClass() 用 fastjson 解析; 没有类型时返回 null
     */
    public T parser(String response) {
        Class<T> clazz = getTClass();
        if (clazz == null || TextUtils.isEmpty(response)) {
            return null;
        }
        return JSON.parseObject(response, clazz);
    }

    public Class<T> getTClass() {
        return null;
    }

    public Map<String, String> getRequestHeaders() {
        return null;
    }

    /**
     * 执行前(UI线程)
     */
    protected void onExecStart() {
    }

    /**
     * 执行结束(UI线程), 在 onExecPost 之前
     */
    protected void onExecStop() {
    }

    /**
     * 结果回调(UI线程)
     */
    protected void onExecPost(T result) {
    }

    /**
     * 无网络时调用(UI线程), 任务不会执行
     */
    public void noNetError() {
    }
}
