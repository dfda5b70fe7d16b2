/*
 * Stand-in for the analytics SDK (com.bytedance.applog), which no registry serves: it keeps the
 * config and the user id, and once it is initialised and an OAID observer is set it answers that
 * observer once with an id it makes (random, kept for the process), as a device's OAID service
 * would.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.UUID;

public class AppLog {
    private static final String OAID = UUID.randomUUID().toString();
    private static InitConfig config;
    private static IOaidObserver oaidObserver;
    private static String userUniqueId;
    private static boolean encryptAndCompress;

    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        answerOaid();
    }

    public static synchronized void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        answerOaid();
    }

    private static void answerOaid() {
        if (config != null && oaidObserver != null) {
            IOaidObserver observer = oaidObserver;
            oaidObserver = null;
            observer.onOaidLoaded(new IOaidObserver.Oaid(OAID));
        }
    }

    /**
     * Only stored, and nothing here reads it; the real SDK encrypts and compresses its event
     * uploads when this is on.
     */
    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }
}
