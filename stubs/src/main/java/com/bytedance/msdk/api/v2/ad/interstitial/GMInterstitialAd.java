/*
 * Stand-in for the mediation SDK's interstitial (com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd):
 * loads as StandInAd does (its callback has no cached step); shown, it opens and closes.
 */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class GMInterstitialAd extends StandInAd {
    private GMInterstitialAdLoadCallback loadCallback;
    private GMInterstitialAdListener listener;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * The slot is ignored; the real SDK builds its request from it.
     */
    public void loadAd(GMAdSlotInterstitial adSlot, GMInterstitialAdLoadCallback callback) {
        loadCallback = callback;
        load();
    }

    public void setAdInterstitialListener(GMInterstitialAdListener interstitialAdListener) {
        listener = interstitialAdListener;
    }

    /**
     * The activity argument is ignored; the real SDK shows the ad over it.
     */
    public void showAd(Activity activity) {
        show();
    }

    @Override
    protected void loadFailed(AdError error) {
        loadCallback.onInterstitialLoadFail(error);
    }

    @Override
    protected void loaded() {
        loadCallback.onInterstitialLoad();
    }

    @Override
    protected void cached() {
    }

    @Override
    protected void showFailed(AdError error) {
        listener.onInterstitialShowFail(error);
    }

    @Override
    protected void played() {
        listener.onInterstitialShow();
        listener.onAdOpened();
        listener.onInterstitialClosed();
    }
}
