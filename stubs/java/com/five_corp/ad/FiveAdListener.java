// Stand-in for com.five_corp.ad.FiveAdListener (FIVE ad SDK).
package com.five_corp.ad;

public interface FiveAdListener {

    /** toInt() is what the app hands AdMob as its error code: 3 is AdMob's no-fill code. */
    enum ErrorCode {
        /**
         * The real enum has more codes than this.
         */
        NO_FILL(3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }
    }

    void onFiveAdClick(FiveAdInterface ad);

    void onFiveAdClose(FiveAdInterface ad);

    void onFiveAdError(FiveAdInterface ad, ErrorCode errorCode);

    void onFiveAdImpressionImage(FiveAdInterface ad);

    void onFiveAdLoad(FiveAdInterface ad);

    void onFiveAdPause(FiveAdInterface ad);

    void onFiveAdRecover(FiveAdInterface ad);

    void onFiveAdReplay(FiveAdInterface ad);

    void onFiveAdResume(FiveAdInterface ad);

    void onFiveAdStall(FiveAdInterface ad);

    void onFiveAdStart(FiveAdInterface ad);

    void onFiveAdViewThrough(FiveAdInterface ad);
}
