/*
 * Stand-in for the mediation SDK's rewarded video (com.bytedance.msdk.api.v2.ad.reward.GMRewardAd):
 * loads as StandInAd does; shown, it plays through: show, complete, reward, close.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends StandInAd {
    private static final int NETWORKS = 8;
    private GMAdSlotRewardVideo slot;
    private GMRewardedAdLoadCallback loadCallback;
    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo adSlot, GMRewardedAdLoadCallback callback) {
        slot = adSlot;
        loadCallback = callback;
        load();
    }

    public void setRewardAdListener(GMRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    public void showRewardAd(Activity activity) {
        show();
    }

    /** The network serving this unit, picked from the unit id so a unit keeps its network. */
    public int getAdNetworkPlatformId() {
        // Always 1 to 8: the remainder mod 8 is -7 to 7, its absolute value 0 to 7; the real SDK
        // reports the network that served the load.
        return Math.abs(adUnitId.hashCode() % NETWORKS) + 1;
    }

    /** The network's own slot id: the unit id, as every unit here has one slot. */
    public String getAdNetworkRitId() {
        return adUnitId;
    }

    @Override
    protected void loadFailed(AdError error) {
        loadCallback.onRewardVideoLoadFail(error);
    }

    @Override
    protected void loaded() {
        loadCallback.onRewardVideoAdLoad();
    }

    @Override
    protected void cached() {
        loadCallback.onRewardVideoCached();
    }

    @Override
    protected void showFailed(AdError error) {
        listener.onRewardedAdShowFail(error);
    }

    @Override
    protected void played() {
        listener.onRewardedAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem(slot.getRewardName(), slot.getRewardAmount()));
        listener.onRewardedAdClosed();
    }
}
