/*
 * Loads a URL into a SimpleDraweeView after setting its placeholder, failure image and optional
 * circular crop, then reports the outcome through OnImageLoadListener. The request comes from
 * GImageLoader.buildRequest, so the mobile-network setting applies here too. A static helper also
 * crops a Bitmap into a new circular one.
 */
package com.cyroza.ecmall.frame.image.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 图片加载: ImageUtils.with(context).loadImage(url, view, 默认图, 是否圆形, 回调)
 */
public class ImageUtils {
    /**
     * Used only to build the image request. Each with() call makes a new instance.
     */
    private final Context mContext;

    private ImageUtils(Context context) {
        mContext = context;
    }

    public static ImageUtils with(Context context) {
        return new ImageUtils(context);
    }

    /**
     * @param defaultImage 加载中和失败时显示的图片资源, -1 表示不设置
     * @param isCircle     是否裁成圆形
     * @param listener     加载结束回调, 成功为 true; 地址为空时直接回调 false
     */
    public void loadImage(String url, SimpleDraweeView view, int defaultImage, boolean isCircle,
                          final OnImageLoadListener listener) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // -1 is the sentinel for no default image. Any other value becomes both the placeholder
        // and the failure image.
        if (defaultImage != -1) {
            hierarchy.setPlaceholderImage(defaultImage);
            hierarchy.setFailureImage(defaultImage);
        }
        // These settings go onto the view's own hierarchy and stay there. Passing false in a later
        // call does not remove a circle set by an earlier one.
        if (isCircle) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        }
        // An empty URL clears the view and reports false at once, without touching Fresco.
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
            if (listener != null) {
                listener.onImageLoad(false);
            }
            return;
        }
        // Passing the view's current controller lets Fresco reuse it rather than allocate a new
        // one on every load.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(GImageLoader.buildRequest(mContext, Uri.parse(url)))
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    // Only the final image counts as success. Intermediate results are not
                    // reported.
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (listener != null) {
                            listener.onImageLoad(true);
                        }
                    }

                    // Any load failure reports false.
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (listener != null) {
                            listener.onImageLoad(false);
                        }
                    }
                })
                .build();
        view.setController(controller);
    }

    /**
     * 列表中的图片: 加载中和失败时显示 defaultImage
     */
    public void loadListImage(String url, SimpleDraweeView view, int defaultImage) {
        loadImage(url, view, defaultImage, false, null);
    }

    /**
     * 裁成圆形的新位图(边长取宽高较小者); 原图为空或无法创建时返回 null
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        // A recycled bitmap cannot be read, so it is treated like null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            // The side of the square is the shorter edge, and the shader is shifted so the centre
            // of the source lands in the square. Example: 200×100 gives size 100 and shift (-50,
            // 0). Columns 50 to 149 are kept and drawn in a circle of radius 50 centred at (50,
            // 50).
            int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            float radius = size / 2f;
            canvas.drawCircle(radius, radius, radius, paint);
            return output;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Receives the load outcome. loadImage decides when true or false is sent.
     */
    public interface OnImageLoadListener {
        void onImageLoad(boolean isSuccess);
    }
}
