/*
 * Stand-in for the mediation SDK's full-screen video (com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd):
 * loads as StandInAd does; shown, it plays through: show, complete, close.
 */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;

public class GMFullVideoAd extends StandInAd {
    private GMFullVideoAdLoadCallback loadCallback;
    private GMFullVideoAdListener listener;

    public GMFullVideoAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * The slot is ignored; the real SDK builds its request from it.
     */
    public void loadAd(GMAdSlotFullVideo adSlot, GMFullVideoAdLoadCallback callback) {
        loadCallback = callback;
        load();
    }

    public void setFullVideoAdListener(GMFullVideoAdListener fullVideoAdListener) {
        listener = fullVideoAdListener;
    }

    /**
     * The activity argument is ignored; the real SDK shows the video over it.
     */
    public void showFullAd(Activity activity) {
        show();
    }

    @Override
    protected void loadFailed(AdError error) {
        loadCallback.onFullVideoLoadFail(error);
    }

    @Override
    protected void loaded() {
        loadCallback.onFullVideoAdLoad();
    }

    @Override
    protected void cached() {
        loadCallback.onFullVideoCached();
    }

    @Override
    protected void showFailed(AdError error) {
        listener.onFullVideoAdShowFail(error);
    }

    @Override
    protected void played() {
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }
}
