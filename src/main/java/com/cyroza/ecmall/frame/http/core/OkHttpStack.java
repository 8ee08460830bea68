/*
 * Turns a GRequest into an OkHttp request and runs it synchronously on the calling thread. Headers
 * are copied first, and then the body shape is chosen: multipart when files are attached, a form
 * POST when isPost is set and GET is not forced, and otherwise a GET with the form fields as query
 * parameters. The caller owns the returned response and must close it.
 */
package com.cyroza.ecmall.frame.http.core;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 用 OkHttpClient 执行 GRequest(同步)
 */
public class OkHttpStack {
    private final OkHttpClient mClient;

    private OkHttpStack(OkHttpClient client) {
        mClient = client;
    }

    public static OkHttpStack getInstance(OkHttpClient client) {
        return new OkHttpStack(client);
    }

    /**
     * @param isPost true 时按请求内容 POST(有文件为 multipart, 否则为表单); 为 false 或请求要求按 GET
     *               签名时, 表单参数拼到查询串以 GET 发送
     */
    public Response performRequest(GRequest request, boolean isPost) throws IOException {
        // An unparsable URL is reported as IOException, so callers handle it like any network
        // failure.
        HttpUrl url = HttpUrl.parse(request.mUrl);
        if (url == null) {
            throw new IOException("bad url: " + request.mUrl);
        }
        Request.Builder builder = new Request.Builder();
        if (request.mHeaders != null) {
            for (Map.Entry<String, String> header : request.mHeaders.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    // header() replaces any earlier value under the same name, and entries with a
                    // null name or value are skipped.
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        boolean hasFile = request.mFormFile != null && !request.mFormFile.isEmpty();
        // Files take priority: a multipart POST is sent even when isPost is false or
        // forceSignUseGet is set.
        if (hasFile) {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (request.mForm != null) {
                for (Map.Entry<String, String> field : request.mForm.entrySet()) {
                    // In every branch, form fields whose value is null are dropped and never reach
                    // the request.
                    if (field.getValue() != null) {
                        multi.addFormDataPart(field.getKey(), field.getValue());
                    }
                }
            }
            for (Map.Entry<String, RequestFile> file : request.mFormFile.entrySet()) {
                RequestFile requestFile = file.getValue();
                // Without a media type the part gets a null content type, and null bytes become an
                // empty part instead of failing.
                MediaType type = requestFile.getMediaType() == null ? null : MediaType.parse(requestFile.getMediaType());
                byte[] bytes = requestFile.getBytes() == null ? new byte[0] : requestFile.getBytes();
                multi.addFormDataPart(file.getKey(), requestFile.getFileName(), RequestBody.create(type, bytes));
            }
            builder.url(url).post(multi.build());
        } else if (isPost && !request.forceSignUseGet) {
            FormBody.Builder form = new FormBody.Builder();
            if (request.mForm != null) {
                for (Map.Entry<String, String> field : request.mForm.entrySet()) {
                    if (field.getValue() != null) {
                        form.add(field.getKey(), field.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        } else {
            // addQueryParameter appends to any query already present in mUrl and percent-encodes
            // both keys and values.
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (request.mForm != null) {
                for (Map.Entry<String, String> field : request.mForm.entrySet()) {
                    if (field.getValue() != null) {
                        urlBuilder.addQueryParameter(field.getKey(), field.getValue());
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        // execute() blocks and throws IOException on connection failure, but HTTP error codes
        // still return normally as a Response.
        return mClient.newCall(builder.build()).execute();
    }
}
