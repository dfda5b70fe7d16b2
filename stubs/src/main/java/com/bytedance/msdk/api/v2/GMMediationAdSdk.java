/*
 * Stand-in for the mediation SDK's entry point (com.bytedance.msdk.api.v2.GMMediationAdSdk): there
 * is no config server here, so the config is ready as soon as initialize is called, and the
 * registered callback hears it then.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static GMSettingConfigCallback configCallback;

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        configCallback = callback;
    }

    public static void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        if (configCallback != null) {
            // Runs before initialize returns; the real SDK calls back once its remote config
            // arrives.
            configCallback.configLoad();
        }
    }

    public static boolean configLoadSuccess() {
        return config != null;
    }
}
