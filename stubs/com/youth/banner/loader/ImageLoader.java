/*
 * Stand-in for the Banner library's (com.youth.banner, not served by any registry) image loader
 * type: makes the view of one page and shows one image in it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** The view of one page; a plain ImageView unless a subclass makes another. */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    /** Shows the image at path (whatever the caller put in the image list) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
