/*
 * Declares an ADG ad object, a banner listener and a Handler as private fields, each starting as
 * null.
 */
package jp.co.evdaria.ghostcalldx.ads;

import android.os.Handler;

import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.socdm.d.adgeneration.ADG;

public class AdgManager {

    private ADG adg = null;
    private CustomEventBannerListener mListener = null;
    private Handler mHandler = null;
}
