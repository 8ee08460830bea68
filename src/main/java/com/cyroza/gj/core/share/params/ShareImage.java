/*
 * Image type for sharing, built from a Bitmap; it holds no fields.
 */
package com.cyroza.gj.core.share.params;

import android.graphics.Bitmap;

/**
 * 分享用的图片
 */
public class ShareImage {
    public ShareImage(Bitmap bitmap) {
    }
}
