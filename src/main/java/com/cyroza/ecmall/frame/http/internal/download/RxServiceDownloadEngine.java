/*
 * Runs a list of DownLoadReqBean downloads one after another through RxDownload and forwards
 * start, progress, completion and error to one optional listener. initServiceData creates the
 * target directories. start builds the chain and keeps its Subscription so the caller can
 * unsubscribe to cancel. Every listener callback except onStart runs on the io threads that do the
 * downloading.
 */
package com.cyroza.ecmall.frame.http.internal.download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 后台(服务)下载: 与 RxDownloadEngine 不同, 各个文件依次下载(一个完成再开始下一个),
 * 回调在下载线程上, 不切回主线程, 适合在 Service 中使用。
 */
public class RxServiceDownloadEngine {

    /**
     * Public and mutable; start reads it again on each call and throws if it is null.
     */
    public List<DownLoadReqBean> downLoadReqBeanArray;
    /**
     * Holds the subscription from the latest start; unsubscribing stops the current file and skips
     * the remaining ones.
     */
    public Subscription subscription;

    private RxDownloadListener rxDownloadListener;

    private RxServiceDownloadEngine(Builder builder) {
        // The list is kept by reference, so a list given to downLoadReqBeanList can still change
        // until start copies it.
        downLoadReqBeanArray = builder.downLoadReqBeanArray;
    }

    /**
     * 准备下载: 建好每个文件的保存目录
     */
    public void initServiceData() {
        if (downLoadReqBeanArray == null) {
            throw new RuntimeException("downLoadReqBeanArray is null");
        }
        for (DownLoadReqBean bean : downLoadReqBeanArray) {
            // Beans without a save path are skipped, since RxDownload then uses the app's own
            // directory.
            if (bean.getSavePath() != null) {
                File dir = new File(bean.getSavePath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }
    }

    public void setRxDownloadListener(RxDownloadListener rxDownloadListener) {
        // The field is read each time a callback fires, so the listener can be set or cleared
        // before or during a download.
        this.rxDownloadListener = rxDownloadListener;
    }

    public void start() {
        if (downLoadReqBeanArray == null) {
            throw new RuntimeException("downLoadReqBeanArray is null");
        }
        // Copying the list means later changes to downLoadReqBeanArray do not affect a download
        // already started.
        subscription = Observable.from(new ArrayList<DownLoadReqBean>(downLoadReqBeanArray))
                .concatMap(new Func1<DownLoadReqBean, Observable<DownloadStatus>>() {
                    @Override
                    public Observable<DownloadStatus> call(DownLoadReqBean bean) {
                        // Each file is a one-item Observable composed with transform, so transform
                        // downloads exactly once for each bean.
                        return Observable.just(bean)
                                .compose(RxDownloadManager.getInstance().getRxDownload()
                                        .<DownLoadReqBean>transform(bean.getDownloadUrl(), bean.getSaveName(), bean.getSavePath()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<DownloadStatus>() {
                    @Override
                    public void onStart() {
                        // onStart runs on the thread that calls start, before subscribeOn moves
                        // the work to io, so it fires synchronously inside start.
                        super.onStart();
                        if (rxDownloadListener != null) {
                            rxDownloadListener.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (rxDownloadListener != null) {
                            rxDownloadListener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (rxDownloadListener != null) {
                            rxDownloadListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(DownloadStatus status) {
                        if (rxDownloadListener != null) {
                            rxDownloadListener.onNext(status);
                        }
                    }
                });
    }

    public interface RxDownloadListener {
        void onCompleted();

        void onStart();

        void onError(Throwable e);

        void onNext(DownloadStatus status);
    }

    public static final class Builder {
        private List<DownLoadReqBean> downLoadReqBeanArray;

        public Builder() {
        }

        /**
         * The varargs are copied into a new list. Passing no beans gives an empty list, and start
         * then completes at once without downloading anything.
         */
        public Builder downLoadReqBeanArray(DownLoadReqBean... val) {
            downLoadReqBeanArray = new ArrayList<>();
            for (DownLoadReqBean bean : val) {
                downLoadReqBeanArray.add(bean);
            }
            return this;
        }

        public Builder downLoadReqBeanList(List<DownLoadReqBean> val) {
            // Unlike the varargs form, this stores the given list as it is, and the list may be
            // null, which initServiceData and start reject.
            downLoadReqBeanArray = val;
            return this;
        }

        public RxServiceDownloadEngine build() {
            return new RxServiceDownloadEngine(this);
        }
    }
}
