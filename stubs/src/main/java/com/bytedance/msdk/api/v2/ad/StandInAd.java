/*
 * The ad SDK stand-in's own base for its ad classes (com.bytedance.msdk.api.v2.ad; callers never
 * name it): there is no ad network here, so a request with a unit id is loaded, then cached and
 * ready, each step posted to the main looper; one with an empty unit id fails. Showing uses the ad
 * up.
 */
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public abstract class StandInAd {
    private static final int ERROR_NO_UNIT_ID = 40001;
    private static final int ERROR_NOT_READY = 40002;
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Activity activity;
    protected final String adUnitId;
    private boolean ready;

    protected StandInAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A fixed "0" here; the real SDK gives the estimated eCPM price of the loaded ad.
     */
    public String getPreEcpm() {
        return "0";
    }

    protected void load() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadFailed(new AdError(ERROR_NO_UNIT_ID, "ad unit id is empty"));
                    return;
                }
                loaded();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        ready = true;
                        cached();
                    }
                });
            }
        });
    }

    protected void show() {
        final boolean wasReady = ready;
        ready = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (wasReady) {
                    played();
                } else {
                    showFailed(new AdError(ERROR_NOT_READY, "ad is not ready"));
                }
            }
        });
    }

    protected abstract void loadFailed(AdError error);

    protected abstract void loaded();

    protected abstract void cached();

    protected abstract void showFailed(AdError error);

    /** The ad as the user sees it, from show to close. */
    protected abstract void played();
}
