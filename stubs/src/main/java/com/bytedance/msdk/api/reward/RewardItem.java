/*
 * Stand-in for the mediation SDK's reward (com.bytedance.msdk.api.reward.RewardItem): the reward
 * name and amount the rewarded-video slot asked for.
 */
package com.bytedance.msdk.api.reward;

public class RewardItem {
    private final String rewardName;
    private final int amount;

    public RewardItem(String rewardName, int amount) {
        this.rewardName = rewardName;
        this.amount = amount;
    }
}
