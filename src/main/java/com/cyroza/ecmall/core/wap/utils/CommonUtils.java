/*
 * Holds two static helpers: one builds a flat JSON object string from alternating key and value
 * arguments, and the other decodes an image file and re-encodes it as JPEG under a size limit.
 */
package com.cyroza.ecmall.core.wap.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class CommonUtils {

    /**
     * 键值对转json字符串, 如 stringToJson("result", "1", "failReason", "xx")
     */
    public static String stringToJson(String... keyValuePairs) {
        JSONObject json = new JSONObject();
        try {
            // Pairs are read two at a time, and a trailing key with no value is skipped, so ("a",
            // "1", "b") yields {"a":"1"}.
            for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
                json.put(keyValuePairs[i], keyValuePairs[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 把图片压缩为JPEG, 逐步降低质量直到不超过maxKb(质量最低10); 图片无法解码时返回null
     */
    public static byte[] compressBitmap(String path, int maxKb) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 on each pass from 100, so there are at most nine re-encodes. If even
        // quality 10 is over maxKb * 1024 bytes, that last output is returned anyway.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        return out.toByteArray();
    }
}
