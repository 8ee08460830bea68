/*
 * Retrofit service for file downloads, taking a full URL per call: a streamed GET with a Range
 * header for resuming, and HEAD calls that fetch only the response headers.
 */
package com.cyroza.ecmall.frame.http.internal.download;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

interface DownloadApi {

    /**
     * 支持断点
     *
     * @param range       "RANGE: bytes=12111-"
     *                    <p>
     *                    注意 @Streaming  表明这是个流，如果不加这个会把以流解析成字符串，都加在内存里，会OOM
     */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);

    /**
     * 通过HEAD请求获取Head
     */
    @HEAD
    Observable<Response<Void>> getHttpHeader(@Header("Range") String range, @Url String url);

    /**
     * With If-Range, HTTP servers honour the Range only when the validator still matches;
     * otherwise the whole resource applies.
     */
    @HEAD
    Observable<Response<Void>> getHttpHeaderWithIfRange(@Header("Range") String range, @Header("If-Range") String ifRange, @Url String url);


}
