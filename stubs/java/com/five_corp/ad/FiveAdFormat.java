// Stand-in for com.five_corp.ad.FiveAdFormat (FIVE ad SDK).
package com.five_corp.ad;

public enum FiveAdFormat {
    VIDEO_REWARD
}
