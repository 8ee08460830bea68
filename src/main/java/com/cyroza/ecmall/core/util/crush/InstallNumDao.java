/*
 * Gives out a per-install identifier kept in private SharedPreferences. The first getUUID call
 * creates a random UUID and saves it; later calls read it back.
 */
package com.cyroza.ecmall.core.util.crush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 安装标识：第一次取时生成一个 UUID 并保存，之后一直返回同一个值(卸载重装后才会变)
 */
public class InstallNumDao {
    private static final String PREFERENCE_NAME = "install_num";
    private static final String KEY_UUID = "uuid";

    private Context mContext;

    public InstallNumDao(Context context) {
        mContext = context;
    }

    /**
     * Synchronized on the instance, so two threads sharing one instance cannot both generate a
     * value; commit writes the value before the method returns.
     */
    public synchronized String getUUID() {
        SharedPreferences sp = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null || uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).commit();
        }
        return uuid;
    }
}
