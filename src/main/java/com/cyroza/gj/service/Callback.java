/*
 * Adapts Retrofit callbacks into three paths: a 2xx response goes to onSuccess, any other status
 * goes to onError with its code and reason phrase, and a transport failure goes to the
 * one-argument onFailure, which subclasses may override.
 */
package com.cyroza.gj.service;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 接口回调：HTTP 2xx 交给 onSuccess，其它状态码交给 onError(状态码, 状态描述)；
 * 网络失败交给 onFailure(Throwable)，默认只打日志。
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    private static final String TAG = "Callback";

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            // This class always passes the Retrofit argument as null.
            onSuccess(response, null);
        } else {
            onError(response.code(), response.message(), null);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailure(t);
    }

    public void onFailure(Throwable t) {
        Log.e(TAG, "request failed", t);
    }

    protected abstract void onSuccess(Response<T> response, Retrofit retrofit);

    protected abstract void onError(int httpCode, String message, Retrofit retrofit);
}
