/*
 * Runs downloads described by DownLoadReqBean objects as RxJava 1 streams, turning each bean into
 * DownloadStatus events with the transformer from the shared RxDownload held by RxDownloadManager.
 * Work is subscribed on the io scheduler and events reach the optional listener on the Android
 * main thread. The completion hook runs before the listener's onCompleted, and neither runs after
 * an error. Engines are made through Builder; listeners are read when each event arrives, so they
 * must be set before starting to receive onStart. unSubscribe cancels only the subscription stored
 * by the latest start or startSingle.
 */
package com.cyroza.ecmall.frame.http.internal.download;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxDownloadEngine {

    /**
     * When built from a list this is the caller's own list, not a copy.
     */
    public List<DownLoadReqBean> downLoadReqBeanArray;
    /**
     * Each start or startSingle replaces this, so only the latest run can be cancelled through
     * unSubscribe.
     */
    public Subscription subscription;

    private RxDownloadDoOnCompListener doOnCompListener;
    private RxDownloadListener rxDownloadListener;

    private RxDownloadEngine(Builder builder) {
        downLoadReqBeanArray = builder.downLoadReqBeanArray;
    }

    public void setDoOnCompListener(RxDownloadDoOnCompListener doOnCompListener) {
        this.doOnCompListener = doOnCompListener;
    }

    public void setRxDownloadListener(RxDownloadListener rxDownloadListener) {
        this.rxDownloadListener = rxDownloadListener;
    }

    public void startSingle() {
        // Only the first bean is downloaded. An empty list throws IndexOutOfBoundsException.
        final DownLoadReqBean downLoadReqBean = downLoadReqBeanArray.get(0);
        // The transformer gets that bean's URL, save name and save path; doOnCompleted sits before
        // subscribe, so doOnCompListener fires before rxDownloadListener.onCompleted.
        subscription = Observable.just(downLoadReqBean)
                .compose(RxDownloadManager.getInstance().getRxDownload().transform(downLoadReqBean.getDownloadUrl(), downLoadReqBean.getSaveName(), downLoadReqBean.getSavePath()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (doOnCompListener != null) {
                            doOnCompListener.doOnCompleted();
                        }
                    }
                })
                .subscribe(new Subscriber<DownloadStatus>() {
                    @Override
                    public void onStart() {
                        // RxJava calls onStart on the thread that subscribes, before any event,
                        // not through the main-thread scheduler.
                        super.onStart();
                        if(rxDownloadListener != null){
                            rxDownloadListener.onStart();
                        }
                    }
                    @Override
                    public void onCompleted() {
                        if(rxDownloadListener != null){
                            rxDownloadListener.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the stream, so the completion hook above never runs for
                        // that run.
                        if(rxDownloadListener != null){
                            rxDownloadListener.onError(e);
                        }
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        if(rxDownloadListener != null){
                            rxDownloadListener.onNext(downloadStatus);
                        }
                    }
                });
    }

    /**
     * Downloads every bean at once: flatMap merges the per-bean streams, so statuses from
     * different beans interleave, completion comes only after all of them finish, and one error
     * ends the whole run.
     */
    public void start() {
        if (downLoadReqBeanArray == null) {
            throw new RuntimeException("downLoadReqBeanArray is null");
        }
        // Raw type; the subscriber below takes DownloadStatus, so it depends on the transformer
        // emitting DownloadStatus values.
        Observable observableTemp = Observable.from(downLoadReqBeanArray)
                .flatMap(
                        new Func1<DownLoadReqBean, Observable<?>>() {
                            @Override
                            public Observable<?> call(final DownLoadReqBean downLoadReqBean) {
                                return Observable.just(downLoadReqBean)
                                        .compose(RxDownloadManager.getInstance().getRxDownload().transform(downLoadReqBean.getDownloadUrl(), downLoadReqBean.getSaveName(), downLoadReqBean.getSavePath()));
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (doOnCompListener != null) {
                            doOnCompListener.doOnCompleted();
                        }
                    }
                });

        // The subscription is kept so unSubscribe() can cancel it.
        subscription = observableTemp.subscribe(new Subscriber<DownloadStatus>() {
            @Override
            public void onStart() {
                super.onStart();
                if(rxDownloadListener != null){
                    rxDownloadListener.onStart();
                }
            }

            @Override
            public void onCompleted() {
                if(rxDownloadListener != null){
                    rxDownloadListener.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if(rxDownloadListener != null){
                    rxDownloadListener.onError(e);
                }
            }

            @Override
            public void onNext(DownloadStatus downloadStatus) {
                if(rxDownloadListener != null){
                    rxDownloadListener.onNext(downloadStatus);
                }
            }
        });
    }

    public void unSubscribe() {
        unSubscribe(subscription);
    }

    private void unSubscribe(Subscription subscription) {
        // Null before any start; the state check avoids unsubscribing an already ended run.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Called once, on the main thread, after every stream of a run completes.
     */
    public interface RxDownloadDoOnCompListener {
         void doOnCompleted();
    }

    /**
     * Receives the run's events; onStart on the subscribing thread, the rest on the main thread.
     */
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
         * Builds a fresh list each call, replacing any earlier one; a null array throws
         * NullPointerException in the loop.
         */
        public Builder downLoadReqBeanArray(DownLoadReqBean... val) {
            downLoadReqBeanArray = new ArrayList<>();
            for (DownLoadReqBean downloadReqBean : val) {
                downLoadReqBeanArray.add(downloadReqBean);
            }
            return this;
        }

        /**
         * Keeps the reference, so later changes to the caller's list are seen by the engine.
         */
        public Builder downLoadReqBeanList(List<DownLoadReqBean> val) {
            downLoadReqBeanArray = val;
            return this;
        }

        public RxDownloadEngine build() {
            return new RxDownloadEngine(this);
        }
    }
}
