/*
 * Downloads a URL into a file as an RxJava Observable of DownloadStatus. transform maps each
 * upstream item to download. On each subscription, download measures the existing file, requests
 * the remaining range through a per-host Retrofit DownloadApi, and passes the response to save.
 * save picks the write offset from the status code, and writeBody streams the body to disk with
 * throttled progress. A retry resubscribes the whole deferred chain, so the offset is measured
 * again from what was already written.
 */
package com.cyroza.ecmall.frame.http.internal.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 用 Retrofit(DownloadApi) 下载文件, 支持断点续传: 目标文件已有内容时带 "Range: bytes=已有长度-"
 * 请求, 服务端回 206 时接着写, 回 200 时从头写, 回 416 表示文件已完整。
 * IOException 时按 maxRetryCount 重试(重试同样从已写的位置续传)。
 * 每个下载在自己的 io 线程上进行, 所以合并(flatMap)起来的多个下载同时进行。
 */
public class RxDownload {
    private static final int BUFFER_SIZE = 8 * 1024;
    /** 两次进度通知之间至少间隔的字节数 */
    private static final long NOTIFY_STEP = 64 * 1024;

    /**
     * Created on first use by client() and shared by every instance. It is a plain new
     * OkHttpClient, so the app's configured interceptors and cookie jar do not apply here.
     */
    private static OkHttpClient sClient;

    private Context context;
    /**
     * Number of retries after the first attempt; the default of 3 allows up to four attempts.
     */
    private int maxRetryCount = 3;

    private RxDownload() {
    }

    public static RxDownload getInstance() {
        // Each call returns a new instance, so context and retry count are never shared between
        // callers.
        return new RxDownload();
    }

    public RxDownload context(Context context) {
        this.context = context;
        return this;
    }

    public RxDownload maxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
        return this;
    }

    /**
     * 上游每来一个元素就下载一次 url, 下游收到进度
     *
     * @param savePath 保存目录; 为空时用应用的下载目录(需要先 context())
     */
    public <T> Observable.Transformer<T, DownloadStatus> transform(final String url, final String saveName, final String savePath) {
        return new Observable.Transformer<T, DownloadStatus>() {
            @Override
            public Observable<DownloadStatus> call(Observable<T> upstream) {
                return upstream.flatMap(new Func1<T, Observable<DownloadStatus>>() {
                    @Override
                    public Observable<DownloadStatus> call(T t) {
                        // The emitted item itself is ignored; its arrival only starts a download,
                        // and flatMap lets several downloads run at the same time.
                        return download(url, saveName, savePath);
                    }
                });
            }
        };
    }

    private Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        // defer postpones all work until subscription, and subscribeOn(io) moves each download,
        // including its retries, onto an io thread.
        return Observable.defer(new Func0<Observable<DownloadStatus>>() {
            @Override
            public Observable<DownloadStatus> call() {
                // Built inside defer, so the file length is checked again at every subscription,
                // including each retry.
                final File file = new File(saveDir(savePath), saveName);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Example: a 1000-byte partial file sends "bytes=1000-"; a missing file sends
                // "bytes=0-", which asks for the whole file.
                final long done = file.exists() ? file.length() : 0;
                return api(url).download("bytes=" + done + "-", url)
                        .flatMap(new Func1<Response<ResponseBody>, Observable<DownloadStatus>>() {
                            @Override
                            public Observable<DownloadStatus> call(Response<ResponseBody> response) {
                                return save(response, file, done);
                            }
                        });
            }
        }).retry(new Func2<Integer, Throwable, Boolean>() {
            @Override
            public Boolean call(Integer count, Throwable throwable) {
                // count is the attempt number starting at 1. Only IOExceptions are retried, so the
                // IllegalStateException raised in save for a bad status fails at once.
                return count <= maxRetryCount && throwable instanceof IOException;
            }
        }).subscribeOn(Schedulers.io());
    }

    private File saveDir(String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            return new File(savePath);
        }
        if (context == null) {
            throw new IllegalStateException("savePath is empty and RxDownload has no context");
        }
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    private Observable<DownloadStatus> save(final Response<ResponseBody> response, final File file, final long done) {
        return Observable.create(new Observable.OnSubscribe<DownloadStatus>() {
            @Override
            public void call(Subscriber<? super DownloadStatus> subscriber) {
                ResponseBody body = response.body();
                try {
                    int code = response.code();
                    // Example: done 5000 emits DownloadStatus(5000, 5000), so listeners see a
                    // finished download without any write.
                    if (code == 416) {
                        // 请求的起点已是文件末尾: 文件完整
                        subscriber.onNext(new DownloadStatus(done, done));
                        subscriber.onCompleted();
                        return;
                    }
                    // Any other status, such as 404, becomes an IllegalStateException that the
                    // retry predicate does not retry.
                    if ((code != 200 && code != 206) || body == null) {
                        throw new IllegalStateException("download failed, HTTP " + code + ": " + response.raw().request().url());
                    }
                    // A 200 means the server ignored Range and sent the whole file, so writing
                    // restarts at 0.
                    long start = code == 206 ? done : 0;
                    long length = body.contentLength();
                    // Example: done 1000 with a 206 of length 500 gives total 1500; an unknown
                    // length of -1 keeps total at -1.
                    long total = length < 0 ? -1 : start + length;
                    writeBody(body, file, start, total, subscriber);
                    // When the subscriber leaves mid-download, writeBody returns early and no
                    // completion is sent.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    // Catching Throwable also covers the IllegalStateException above, and the
                    // error then travels to the retry operator.
                    subscriber.onError(e);
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }
            }
        });
    }

    private void writeBody(ResponseBody body, File file, long start, long total,
                           Subscriber<? super DownloadStatus> subscriber) throws IOException {
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        InputStream in = body.byteStream();
        try {
            // setLength(start) cuts off anything past the write offset, so a 200 reply writes into
            // an emptied file instead of leaving old trailing bytes.
            out.setLength(start);
            out.seek(start);
            long written = start;
            long notified = start;
            // The first status is sent before any read, so listeners see the starting offset right
            // away.
            subscriber.onNext(new DownloadStatus(written, total));
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checked on each chunk, so an unsubscribe stops the transfer within one buffer,
                // and the finally block still closes both streams.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                out.write(buffer, 0, len);
                written += len;
                // Example: with a 64 KiB step and full 8 KiB reads, progress goes out about every
                // eighth chunk.
                if (written - notified >= NOTIFY_STEP) {
                    notified = written;
                    subscriber.onNext(new DownloadStatus(written, total));
                }
            }
            // Sends the final count when the last chunks did not reach a full step, so the final
            // status reports every byte written.
            if (notified != written) {
                subscriber.onNext(new DownloadStatus(written, total));
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static DownloadApi api(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad download url: " + url);
        }
        HttpUrl base = httpUrl.newBuilder().encodedPath("/").query(null).fragment(null).build();
        // A new Retrofit and service proxy are built for every download; only the OkHttpClient is
        // reused.
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(client())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(DownloadApi.class);
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }
}
