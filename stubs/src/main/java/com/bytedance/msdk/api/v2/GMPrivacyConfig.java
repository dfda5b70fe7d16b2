/*
 * Stand-in for the mediation SDK's privacy settings (com.bytedance.msdk.api.v2): the app says what
 * the ad networks may use.
 */
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseLocation();
}
