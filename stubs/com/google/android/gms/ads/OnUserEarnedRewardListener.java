// Stand-in for the Google Mobile Ads SDK (not served by the registry): told when a rewarded ad
// has earned its reward (never, as the stand-in loads no ads).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
