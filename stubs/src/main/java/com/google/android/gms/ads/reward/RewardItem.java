// Stand-in for Google AdMob's RewardItem: the reward a watched rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
