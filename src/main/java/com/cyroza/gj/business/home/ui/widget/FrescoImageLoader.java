/*
 * Image loader for the banner library that builds each page as a Fresco drawee and loads it from a
 * URI built from the path's string form.
 */
package com.cyroza.gj.business.home.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner 用 Fresco 加载图片：每页是一个 SimpleDraweeView
 */
public class FrescoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path != null) {
            ((SimpleDraweeView) imageView).setImageURI(Uri.parse(path.toString()));
        }
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
