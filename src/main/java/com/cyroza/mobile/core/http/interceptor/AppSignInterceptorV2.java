/*
 * Signs each outgoing request: it fills in missing User-Agent and gparams headers, derives a text
 * payload from the request, and passes it to GHttpUtils.signer with a timestamp token, the value
 * GHttpUtils.getJspFile takes from the URL, and the SCN value. The result is sent as the sn
 * header. The payload is the query string for GET and DELETE, the full text for JSON POST and PUT
 * bodies, and the value of the field named body for form and multipart bodies. The tsp header
 * carries the same token that was signed, so the two stay in step.
 */
package com.cyroza.mobile.core.http.interceptor;

import android.text.TextUtils;

import com.cyroza.ecmall.frame.common.edUtils.GSignUtils;
import com.cyroza.ecmall.frame.http.utils.GHttpUtils;
import com.cyroza.mobile.core.http.IHeaderInfoV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class AppSignInterceptorV2 implements Interceptor {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_POST = "POST";
    private IHeaderInfoV2 mHeaderInfo;

    public AppSignInterceptorV2(IHeaderInfoV2 headerInfo) {
        mHeaderInfo = headerInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder newRequest = oldRequest.newBuilder();

        // Runs first, so the defaults are set whatever the method.
        this.addUAParamsHeader(newRequest,oldRequest);

        String SCN = mHeaderInfo.getSCN();
        // Token is the current time in milliseconds, a hyphen, then GSignUtils.VERSION; it is
        // built once so sn and tsp share the same value.
        String TSP = System.currentTimeMillis() + "-" + GSignUtils.VERSION;
        String jspFile = GHttpUtils.getJspFile(oldRequest.url().toString());

        String method = oldRequest.method();
        String bodyString = null;
        // GET/DELETE sign the query string; POST/PUT sign the "body" payload
        if (METHOD_GET.equalsIgnoreCase(method) || METHOD_DELETE.equalsIgnoreCase(method)) {
            String url = oldRequest.url().toString();
            String[] urlSpilts = url.split("\\?", 2);
            if (urlSpilts.length == 2 && !TextUtils.isEmpty(urlSpilts[1])) {
                bodyString = urlSpilts[1];
            }
            String sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), bodyString, TSP, jspFile, SCN);
            newRequest.addHeader("sn", sn);
        } else if (METHOD_POST.equalsIgnoreCase(method) || METHOD_PUT.equalsIgnoreCase(method)) {
            // OkHttp requires a body for POST and PUT, so body() is non-null here. A null content
            // type falls through to the form and multipart branch.
            MediaType mediaType = oldRequest.body().contentType();
            // Substring match, so application/json; charset=utf-8 also counts as JSON.
            if (mediaType != null && mediaType.toString().indexOf("application/json") != -1) {
                RequestBody oldBody = oldRequest.body();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Sink sink = Okio.sink(baos);
                BufferedSink bufferedSink = Okio.buffer(sink);
                // Writes the body into an Okio buffer and signs the buffered text read back as
                // UTF-8. The request keeps the original body, which is written again when sent, so
                // that body must allow more than one write.
                oldBody.writeTo(bufferedSink);
                bodyString = bufferedSink.buffer().readString(Charset.forName("utf-8"));
                String sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), bodyString, TSP, jspFile, SCN);
                newRequest.addHeader("sn", sn);
            } else {
                RequestBody body = oldRequest.body();
                if (oldRequest != null) {
                    if (body instanceof FormBody) {
                        FormBody oldBody = (FormBody) oldRequest.body();
                        // Takes the first field named body, ignoring case; with no such field the
                        // payload stays null and a signature is still added.
                        for (int i = 0; i < oldBody.size(); i++) {
                            String name = oldBody.name(i);
                            String value = oldBody.value(i);
                            if ("body".equalsIgnoreCase(name)) {
                                bodyString = value;
                                break;
                            }
                        }
                        String sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), bodyString, TSP, jspFile, SCN);
                        newRequest.addHeader("sn", sn);
                    } else if (body instanceof MultipartBody) {
                        MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
                        multiBuilder.setType(MultipartBody.FORM);
                        MultipartBody oldBody = (MultipartBody) oldRequest.body();
                        // The payload comes from any part whose Content-Disposition contains
                        // name="body"; the loop does not stop there, so the last such part wins.
                        for (int i = 0; i < oldBody.parts().size(); i++) {
                            MultipartBody.Part part = oldBody.part(i);
                            multiBuilder.addPart(part);
                            Field headersField;
                            Field bodyField;
                            try {
                                // Part's headers and body are read via reflection
                                Class cls = part.getClass();
                                // Looks up the declared fields headers and body; if either is
                                // absent or inaccessible, the exception is printed and that part
                                // adds nothing to the payload.
                                headersField = cls.getDeclaredField("headers");
                                headersField.setAccessible(true);
                                bodyField = cls.getDeclaredField("body");
                                bodyField.setAccessible(true);
                                RequestBody bodys = (RequestBody) bodyField.get(part);
                                Headers headers = (Headers) headersField.get(part);
                                String formValue = headers == null ? null : headers.get("Content-Disposition");
                                if (!TextUtils.isEmpty(formValue) && formValue.contains("name=\"body\"")) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    Sink sink = Okio.sink(baos);
                                    BufferedSink bufferedSink = Okio.buffer(sink);
                                    bodys.writeTo(bufferedSink);
                                    bodyString = bufferedSink.buffer().readString(Charset.forName("utf-8"));
                                }
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                        String sn = GHttpUtils.signer(null, mHeaderInfo.isGomeSign(), bodyString, TSP, jspFile, SCN);
                        newRequest.addHeader("sn", sn);
                    }
                }
            }
        }
        // Added for every method, including requests that got no sn, such as HEAD or a body that
        // is neither JSON, form nor multipart.
        newRequest.addHeader("tsp", TSP);
        return chain.proceed(newRequest.build());
    }

    /**
     * Adds the device User-Agent and gparams only when the caller left them missing or empty, so
     * values set per request are kept.
     */
    public void addUAParamsHeader(Request.Builder newRequest, Request oldRequest) {
        String userAgent = oldRequest.header("User-Agent");
        String gParams = oldRequest.header("gparams");
        if (TextUtils.isEmpty(userAgent)) {
            newRequest.addHeader("User-Agent", mHeaderInfo.getUserAgent());
        }
        if (TextUtils.isEmpty(gParams)) {
            newRequest.addHeader("gparams", mHeaderInfo.getGParams());
        }

    }
}
