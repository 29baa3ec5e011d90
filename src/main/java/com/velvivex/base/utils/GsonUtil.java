/*
 * Returns a new Gson with default GsonBuilder settings on every call; nothing is cached.
 */
package com.velvivex.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * @description Gson 工具
 */
public class GsonUtil {

    public static Gson getGson() {
        return new GsonBuilder().create();
    }
}
