/*
 * Single entry point that creates download engines, registers them and starts them at once. It
 * shares one RxDownload, set to retry three times, that every RxDownloadEngine uses to build its
 * transformer. Plain engines are kept so removeAllDownLoad can cancel them together; service
 * engines go into a separate list that removeAllDownLoad does not touch. init should run before
 * the first download so the RxDownload gets the context; otherwise getRxDownload makes one without
 * it.
 */
package com.cyroza.ecmall.frame.http.internal.download;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RxDownloadManager {

    /**
     * Made on the first getInstance call.
     */
    private static RxDownloadManager rxDownloadManager;
    private RxDownload rxDownload;
    /**
     * Synchronized wrappers make each add from any thread a single atomic step.
     */
    private List<RxDownloadEngine> rxDownloadEngineList = Collections.synchronizedList(new ArrayList<RxDownloadEngine>());
    private List<RxServiceDownloadEngine> rxServiceDownloadEngineList = Collections.synchronizedList(new ArrayList<RxServiceDownloadEngine>());
    private Context mContext;

    public static RxDownloadManager getInstance(){
        if(rxDownloadManager == null){
            rxDownloadManager = new RxDownloadManager();
        }
        return rxDownloadManager;
    }

    /**
     * Replaces any RxDownload that getRxDownload has already created lazily.
     */
    public void init(Context context){
        mContext = context;
        rxDownload = RxDownload.getInstance()
                .context(context)
                .maxRetryCount(3);
    }

    private RxDownloadManager(){
    }

    public RxDownload getRxDownload(){
        // Fallback when init has not run: same retry count, but no context is set.
        if(rxDownload == null){
            rxDownload = RxDownload.getInstance().maxRetryCount(3);
        }
        return rxDownload;
    }

    public RxDownloadEngine addDownLoad(String downUrl,String saveName,String savePath,
                                              RxDownloadEngine.RxDownloadListener rxDownloadListener){
        // Same as the full form, with no completion hook.
        return addDownLoad(downUrl,saveName,savePath,rxDownloadListener,null);
    }

    /**
     * The engine is listed before it starts so removeAllDownLoad can cancel it, and both listeners
     * are set first so onStart is not missed.
     */
    public RxDownloadEngine addDownLoad(String downUrl, String saveName, String savePath,
                                              RxDownloadEngine.RxDownloadListener rxDownloadListener,
                                              RxDownloadEngine.RxDownloadDoOnCompListener downloadDoOnCompListener){
        DownLoadReqBean downLoadReqBean = new DownLoadReqBean(downUrl,saveName,savePath);
        RxDownloadEngine rxDownloadEngine = new RxDownloadEngine.Builder().downLoadReqBeanArray(downLoadReqBean).build();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxDownloadEngine.setDoOnCompListener(downloadDoOnCompListener);
        rxDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.startSingle();
        return rxDownloadEngine;
    }

    /**
     * Same behaviour as the varargs addDownLoad; with no beans the run completes at once without
     * downloading.
     */
    public RxDownloadEngine addAllDownLoad(RxDownloadEngine.RxDownloadListener rxDownloadListener, DownLoadReqBean... val){
        RxDownloadEngine rxDownloadEngine = new RxDownloadEngine.Builder()
                .downLoadReqBeanArray(val)
                .build();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.start();
        return rxDownloadEngine;
    }

    public RxDownloadEngine addDownLoad(final RxDownloadEngine.RxDownloadListener rxDownloadListener,
                                        DownLoadReqBean... downLoadReqBeanList) {
        RxDownloadEngine rxDownloadEngine = new RxDownloadEngine.Builder()
                .downLoadReqBeanArray(downLoadReqBeanList)
                .build();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.start();
        return rxDownloadEngine;
    }

    /**
     * A null list makes start throw a RuntimeException after the engine has already been added to
     * the list.
     */
    public RxDownloadEngine addDownLoad(final RxDownloadEngine.RxDownloadListener rxDownloadListener, List<DownLoadReqBean> downLoadReqBeanList){
        RxDownloadEngine rxDownloadEngine = new RxDownloadEngine.Builder()
                .downLoadReqBeanList(downLoadReqBeanList)
                .build();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.start();
        return rxDownloadEngine;
    }

    /**
     * Service engines are kept only in their own list, which nothing here cancels or clears.
     */
    public RxServiceDownloadEngine addServiceDownLoad(String downUrl,String saveName,String savePath,
                                                      RxServiceDownloadEngine.RxDownloadListener rxDownloadListener){
        DownLoadReqBean downLoadReqBean = new DownLoadReqBean(downUrl,saveName,savePath);
        RxServiceDownloadEngine rxDownloadEngine = new RxServiceDownloadEngine.Builder().downLoadReqBeanArray(downLoadReqBean).build();
        // initServiceData runs before the listener is set and the run starts, the same order in
        // each addServiceDownLoad form.
        rxDownloadEngine.initServiceData();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxServiceDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.start();
        return rxDownloadEngine;
    }

    public RxServiceDownloadEngine addServiceDownLoad(final RxServiceDownloadEngine.RxDownloadListener rxDownloadListener,
                                        List<DownLoadReqBean> downLoadReqBeanList){
        RxServiceDownloadEngine rxDownloadEngine = new RxServiceDownloadEngine.Builder()
                .downLoadReqBeanList(downLoadReqBeanList)
                .build();
        rxDownloadEngine.initServiceData();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxServiceDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.start();
        return rxDownloadEngine;
    }

    public RxServiceDownloadEngine addServiceDownLoad(final RxServiceDownloadEngine.RxDownloadListener rxDownloadListener,
                                        DownLoadReqBean... downLoadReqBeanList) {
        RxServiceDownloadEngine rxDownloadEngine = new RxServiceDownloadEngine.Builder()
                .downLoadReqBeanArray(downLoadReqBeanList)
                .build();
        rxDownloadEngine.initServiceData();
        rxDownloadEngine.setRxDownloadListener(rxDownloadListener);
        rxServiceDownloadEngineList.add(rxDownloadEngine);
        rxDownloadEngine.start();
        return rxDownloadEngine;
    }

    /**
     * Cancels every listed engine's latest run, skipping null entries, then empties the list;
     * service engines keep running.
     */
    public synchronized void removeAllDownLoad(){
        for(RxDownloadEngine rxDownloadEngine:rxDownloadEngineList){
            if(rxDownloadEngine != null){
                rxDownloadEngine.unSubscribe();
            }
        }
        rxDownloadEngineList.clear();
    }

}
