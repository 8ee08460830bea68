/*
 * Clears every image Fresco holds in memory and on disk, and does nothing when Fresco has not been
 * initialized.
 */
package com.cyroza.ecmall.frame.image;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Fresco 缓存操作
 */
public class GFresco {

    /**
     * 清空 Fresco 的内存和磁盘图片缓存(Fresco 未初始化时不做任何事)
     */
    public static void clearAllCache() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearCaches();
        }
    }
}
