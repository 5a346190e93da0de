package jp.co.evdaria.ghostcalldx.Interstitial;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measurements from the display metrics: tablet checks and the diagonal in inches.
 */
public class ResizeUtils {

    /** Smallest width in dp from which a device counts as a tablet. */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    /** Width in dp a 720 x 90 tablet banner needs. */
    private static final int TABLET_AD_WIDTH_DP = 720;

    /**
     * True when the smallest screen side is 600 dp or more, in either orientation.
     */
    public static boolean checkTablet(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The smaller side makes the result the same in portrait and landscape.
        float smallestSidePx = Math.min(metrics.widthPixels, metrics.heightPixels);
        // Pixels over density give dp; for example 1200 px at density 2.0 is 600 dp, which counts
        // as a tablet.
        return smallestSidePx / metrics.density >= TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * True when the current screen width holds the 720 dp tablet banner; otherwise the 320 x 50
     * banner is used.
     */
    public static boolean isTabletForAd(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the width of the current orientation counts, so the answer can change when the
        // screen rotates.
        return metrics.widthPixels / metrics.density >= TABLET_AD_WIDTH_DP;
    }

    /**
     * The screen diagonal in inches, from the pixel sizes and the physical dots per inch of each
     * axis; for example 1080 x 1920 px at 440 dpi is about 5 inches.
     */
    public static double calcDisplayInch(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // xdpi and ydpi are physical densities that can differ per axis, so each side is converted
        // on its own.
        double widthInch = metrics.widthPixels / (double) metrics.xdpi;
        double heightInch = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(widthInch * widthInch + heightInch * heightInch);
    }
}
