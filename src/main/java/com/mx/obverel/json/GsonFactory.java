/*
 * Builds a new Gson on each call with MoneyAdapter registered, so Money values are read and
 * written through it.
 */
package com.mx.obverel.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 应用统一的 Gson: 注册 Money 的适配器
 */
public class GsonFactory {

    public static Gson newGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Money.class, new MoneyAdapter())
                .create();
    }
}
