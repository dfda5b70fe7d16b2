/*
 * Stand-in for the mediation SDK's config callback (com.bytedance.msdk.api.v2): told when the
 * config is ready.
 */
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}
