/*
 * Stand-in for the mediation SDK's splash (com.bytedance.msdk.api.v2.ad.splash.GMSplashAd): loads as
 * StandInAd does; shown, it puts a plain view in the given container and is dismissed a few
 * seconds later.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends StandInAd {
    private static final long SHOW_MILLIS = 3000;
    private GMSplashAdLoadCallback loadCallback;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener splashAdListener) {
        listener = splashAdListener;
    }

    /** The stand-in has no fallback network, so networkInfo (AdUtil passes none) is not used. */
    public void loadAd(GMAdSlotSplash adSlot, Object networkInfo, GMSplashAdLoadCallback callback) {
        loadCallback = callback;
        load();
    }

    public void showAd(final ViewGroup container) {
        final View adView = new View(activity);
        adView.setBackgroundColor(Color.WHITE);
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow();
        // The view goes and onAdDismiss fires after a fixed 3000 ms whatever the user does;
        // onAdClicked and onAdSkip are never called here, unlike the real splash, which reports
        // taps and skips.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(adView);
                listener.onAdDismiss();
            }
        }, SHOW_MILLIS);
    }

    @Override
    protected void loadFailed(AdError error) {
        loadCallback.onSplashAdLoadFail(error);
    }

    @Override
    protected void loaded() {
        loadCallback.onSplashAdLoadSuccess();
    }

    @Override
    protected void cached() {
    }

    @Override
    protected void showFailed(AdError error) {
    }

    @Override
    protected void played() {
    }
}
