/*
 * Wraps a FIVE video interstitial as a Google Mobile Ads custom-event interstitial.
 * requestInterstitialAd finds an Activity, starts the FIVE SDK once per process, creates a silent
 * FiveAdInterstitial, registers this object as its listener and loads it. The FIVE load, click,
 * close and error callbacks go to mListener; the other callbacks do nothing. showInterstitial
 * shows the loaded ad, and onDestroy drops the references.
 */
package jp.co.evdaria.ghostcalldx.Interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.lang.ref.WeakReference;
import java.util.EnumSet;

import jp.co.evdaria.ghostcalldx.GCApplication;

/**
 * FIVE動画インタースティシャルアダプタークラス
 */
public class FiveInterstitialAdapter implements CustomEventInterstitial, FiveAdListener  {

    private CustomEventInterstitialListener mListener;
    private WeakReference<CustomEventInterstitialListener> mListenerReference;
    private FiveAdInterstitial mInterstitial;

    /**
     * FIVE広告エンジン初期化処理
     * @param context コンテキスト
     */
    private void setup(Context context) {
        // Both Exception and Error are caught and printed, so a failed start does not stop the
        // request; the interstitial is still created.
        try {
            FiveAdConfig config = new FiveAdConfig("FIVE_ID_PLACEHOLDER");
            config.isTest = false;
            // Only the VIDEO_REWARD format is enabled in the config.
            config.formats = EnumSet.of(FiveAdFormat.VIDEO_REWARD);
            // Only the first call starts the SDK; later requests reuse its config.
            if (!FiveAd.isInitialized()) {
                FiveAd.initialize(context, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // After this, mListener calls in the FIVE callbacks throw NullPointerException, which
        // their empty catch blocks swallow.
        mListenerReference = null;
        mListener = null;
        mInterstitial = null;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * アダプター用インタースティシャル広告リクエスト
     * @param context コンテキスト
     * @param listener リスナー
     * @param serverParameter サーバーパラメーター
     * @param mediationAdRequest mediationAdRequest
     * @param extras extras
     */
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter,
                                      MediationAdRequest mediationAdRequest, Bundle extras) {
        if (context == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ((GCApplication)context.getApplicationContext()).getMainActivity();
        }
        // Returns with no listener callback, so mediation receives neither load nor failure.
        if (activity == null) {
            return;
        }
        // Runs before the interstitial is created, so the SDK start is attempted first.
        setup(activity);
        mListener = listener;
        final String PLACE_ID = "FIVE_ID_PLACEHOLDER";
        mInterstitial = new FiveAdInterstitial(activity, PLACE_ID);

        // サウンド無効
        mInterstitial.enableSound(false);
        // Delegate
        mInterstitial.setListener(this);
        // 広告読み込み
        mInterstitial.loadAd();
    }

    @Override
    public void showInterstitial() {
        // Does nothing before a request or after onDestroy.
        if (mInterstitial!=null) {
            mInterstitial.show();
        }
    }

    /**
     * 広告クリック通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdClick(FiveAdInterface ad) {
        try {
            // 広告クリック時のリスナー
            mListener.onAdClicked();
        } catch (Exception e) {
        }
    }

    /**
     * 広告クローズ通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdClose(FiveAdInterface ad) {
        try {
            // 表示されている広告が閉じられた時のリスナー
            mListener.onAdClosed();
        } catch (Exception e) {
        }
    }

    /**
     * 広告エラー通知
     *
     * @param ad ad
     * @param code code
     */
    @Override
    public void onFiveAdError(FiveAdInterface ad, FiveAdListener.ErrorCode code) {
        // Passes FIVE's numeric error code straight on as the mediation failure code.
        try {
            // 広告エラー返信
            mListener.onAdFailedToLoad(code.toInt());
        } catch (Exception e) {
        }
    }

    /**
     * 広告インプレッション通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdImpressionImage(FiveAdInterface ad) {

    }

    /**
     * 広告ロード通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdLoad(FiveAdInterface ad) {
        // Any exception from the listener, including a null mListener, is swallowed here as in the
        // other forwarding callbacks.
        try {
            // 広告要求成功時のリスナー
            mListener.onAdLoaded();
        } catch (Exception e) {
        }
    }

    /**
     * 動画一時停止通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdPause(FiveAdInterface ad) {

    }

    /**
     * 動画復帰通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdRecover(FiveAdInterface ad) {

    }

    /**
     * 動画リプレイ通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdReplay(FiveAdInterface ad) {

    }

    /**
     * 動画再開通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdResume(FiveAdInterface ad) {

    }

    /**
     * 動画ストール通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdStall(FiveAdInterface ad) {

    }

    /**
     * 動画開始通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdStart(FiveAdInterface ad) {

    }

    /**
     * 動画最後表示通知
     *
     * @param ad ad
     */
    @Override
    public void onFiveAdViewThrough(FiveAdInterface ad) {

    }
}
