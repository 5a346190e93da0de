/*
 * Wraps an ADG ad view as a Google Mobile Ads custom-event interstitial and shows it as an overlay
 * over the current Activity. requestInterstitialAd finds an Activity, sets ADG to a free 300x250
 * frame with preload on, and starts loading. The ADGListener reports load, failure and click to
 * mListener, and wraps native payloads in a layout inside the ADG view. showInterstitial builds a
 * dimmed full-screen layer on the Activity's content view the first time, holding the centred ad
 * and a close image; later calls only refresh the ad view. closeInterInterstitialView removes the
 * layer, and onDestroy stops ADG and cancels the pending load notice.
 */
package jp.co.evdaria.ghostcalldx.Interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGConsts;
import com.socdm.d.adgeneration.ADGListener;
import com.socdm.d.adgeneration.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;

import kotlinx.coroutines.Job;

/**
 * カスタムイベントインタースティシャルアダプター
 */
public class ADGInterstitialAdapter implements CustomEventInterstitial {
    // 共通
    private ADG adg = null;
    /**
     * Added to backgroundLayout at the top right; its click and back-key handlers both report
     * onAdClosed and remove the overlay.
     */
    private ImageView closeImage = null;
    /**
     * Dimmed full-screen layer holding the ad and close image; set in setRectangleBackground and
     * reset to null by closeInterInterstitialView.
     */
    private RelativeLayout backgroundLayout = null;
    private CustomEventInterstitialListener mListener = null;
    /**
     * Weak, so the adapter does not keep the Activity alive; createInterstitialView reports
     * failure if the Activity has since been collected.
     */
    private WeakReference<Activity> mActivityReference = null;
    /**
     * Activity content view the overlay is added to; being non-null also marks that the overlay
     * was built once, and only onDestroy clears it.
     */
    private ViewGroup mViewGroup = null;

    // 閉じるボタン上部の余白(dp)
    private static final int BASE_STATUSBAR_HEIGHT = 25;

    /**
     * Handle for the delayed onAdLoaded notice started in onReceiveAd, kept so onDestroy can
     * cancel it.
     */
    private Job jobDelay = null;

    /**
     * 解放処理
     */
    @Override
    public void onDestroy() {
        // Stop and destroy before dropping the reference; with adg null, the listener callbacks
        // that test adg do nothing.
        if (this.adg != null) {
            // 広告処理停止
            this.adg.stop();
            // フレームを削除
            this.adg.destroyAdView();
            this.adg = null;
        }
        // 保存値破棄
        mViewGroup = null;

        try {
            if( jobDelay != null ) {
                // Any Throwable from cancelling is printed and swallowed, so onDestroy never
                // throws.
                jobDelay.cancel(null);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * インタースティシャル広告を読み込む
     *
     * @param context      インテント発行時に利用するコンテキスト
     * @param listener     リスナークラス
     * @param serverParam  パラメーター
     * @param mediationRequest mediationRequest
     * @param customParametersBundle  customParametersBundle
     */
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParam,
                                      MediationAdRequest mediationRequest, Bundle customParametersBundle) {
        // Returns with no callback, because there is no listener to report to.
        if(context == null || listener == null){
            return;
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            // A non-Activity context falls back to the main Activity held by the application,
            // which must be a GCApplication or the cast throws.
            activity = ((GCApplication)context.getApplicationContext()).getMainActivity();
        }
        if (activity == null) {
            // Code -3 is the failure code this adapter uses on every failure path.
            listener.onAdFailedToLoad(-3);
            return;
        }

        mListener = listener;
        mActivityReference = new WeakReference<>(activity);

        // ADG クラスのインスタンス化
        adg = new ADG(activity);
        adg.setEnableSound(false);
        // 広告枠ID
        adg.setLocationId(serverParam);
        // 開発テストモード
        adg.setEnableTestMode(false);
        // 広告枠サイズ (300x250)
        adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize(300, 250));

        // リスナー設定
        adg.setAdListener(new ADGListener() {
            /**
             * 広告取得時のコールバック
             */
            @Override
            public void onReceiveAd() {
                // A plain ad's success notice is delayed by 500 ms through MyLoader; mListener is
                // checked when the callback runs, not when it is scheduled.
                jobDelay = (new MyLoader()).startDelay(500L, ()-> {
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                    return null;
                });
            }

            /**
             * ネイティブ広告の取得通知
             * @param nativeAd ネイティブ広告のデータ
             */
            @Override
            public void onReceiveAd(Object nativeAd) {
                super.onReceiveAd(nativeAd);
                // Only a Facebook NativeAd is handled; any other payload, or a destroyed adg,
                // produces no onAdLoaded.
                if (adg != null && nativeAd instanceof NativeAd) {
                    Context context = adg.getContext();
                    LayoutInflater Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The built layout goes into the ADG view, and onAdLoaded fires at once, with
                    // no 500 ms delay as for plain ads.
                    LinearLayout mNativeAdView = createNativeAd(context, Inflater, nativeAd);
                    adg.addMediationNativeAdView(mNativeAdView);
                    if (mListener != null) {
                        mListener.onAdLoaded();
                    }
                }
            }

            /**
             * ADG広告取得に失敗した時のコールバック
             */
            @Override
            public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
                super.onFailedToReceiveAd(code);

                // 通信未接続とレートリミットの時は失敗を返却。それ以外は再取得
                switch (code) {
                    // NEED_CONNECTION and EXCEED_LIMIT fall through to a single failure report;
                    // any other code restarts ADG, so mediation hears nothing until a later
                    // result.
                    case NEED_CONNECTION:      // 通信未接続時
                    case EXCEED_LIMIT:         // レートリミット制限
                        // Adaptorに失敗を返却
                        if (mListener != null) {
                            mListener.onAdFailedToLoad(-3);
                        }
                        break;
                    // 上記以外
                    default:
                        if (adg != null) {
                            // 広告処理開始
                            adg.start();
                        }
                        break;
                }
            }

            /**
             * ADGクリックでApp外のブラウザーを開くときのコールバック
             */
            @Override
            public void onOpenUrl() {
                // Order is clicked, then overlay removed, then left application; nothing is
                // reported or closed when mListener is null.
                super.onOpenUrl();
                if (mListener != null) {
                    mListener.onAdClicked();
                    // 親のAdViewを閉じる
                    closeInterInterstitialView();
                    mListener.onAdLeftApplication();
                }
            }
        });

        // 可視状態の変化でリロードしない
        adg.setReloadWithVisibilityChanged(false);
        adg.setFillerRetry(false);

        // Preload fetches the ad now, so showInterstitial only has to attach the existing view.
        adg.setPreLoad(true);
        // 広告処理開始
        adg.start();
    }

    /**
     * インタースティシャル広告ダイアログ表示
     */
    private void createInterstitialView() {
        // アクティビティが失われていないか確認
        if (mActivityReference == null) {
            // A missing reference and a collected Activity both report -3 at show time, after a
            // successful load.
            if (mListener != null) {
                mListener.onAdFailedToLoad(-3);
            }
            return;
        }
        Activity activity =  mActivityReference.get();
        if (activity == null) {
            if (mListener != null) {
                mListener.onAdFailedToLoad(-3);
            }
            return;
        }

        // 初回のみビューを生成し、以降は広告ビューを更新
        if (mViewGroup == null) {
            // The content root is used so the overlay covers the whole app layout.
            mViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);

            // On BadTokenException nothing is shown and onAdOpened is not sent, but mViewGroup is
            // already set, so the next call takes the updateView branch.
            try {
                // Order matters: the background must exist before the ad and close image are added
                // to it.
                setRectangleBackground(activity);
                setRectangleAdvertisement();
                setRectangleCloseButton(activity);

                // 表示通知
                if (mListener != null) {
                    mListener.onAdOpened();
                }
            }
            catch (WindowManager.BadTokenException e) {
                // ウィンドウが無効な場合は表示しない
            }
        } else {
            adg.updateView();
        }
    }

    /**
     * 背面バック生成(RECTANGLE広告表示用)
     * @param activity アクティビティクラス
     */
    private void setRectangleBackground(Activity activity) {
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundLayout = new RelativeLayout(activity);
        // Alpha 200 of 255 gives black at about 78% opacity over the app.
        backgroundLayout.setBackgroundColor(Color.argb(200, 0, 0, 0));
        // Returning true consumes every touch, so taps on the dimmed area never reach views
        // underneath.
        backgroundLayout.setOnTouchListener(
                (view, motionEvent) -> true
        );
        mViewGroup.addView(backgroundLayout, layoutParams);
    }

    /**
     * 広告生成(RECTANGLE広告表示用)
     */
    private void setRectangleAdvertisement() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Moves the ADG view itself into the overlay, centred at its own size.
        backgroundLayout.addView(adg, (ViewGroup.LayoutParams)layoutParams);
    }

    /**
     * onCloseAdイベント発生させる処理
     * @param activity アクティビティークラス
     */
    private void setRectangleCloseButton(Activity activity) {
        // Converts 25 dp to pixels, e.g. density 3.0 gives 75 px, used as top padding so the close
        // image clears the status bar.
        int baseStatusBarHeight = Math.round(activity.getResources().getDisplayMetrics().density * BASE_STATUSBAR_HEIGHT);
        // 上部余白をdpから算出
        int screenTop = baseStatusBarHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        closeImage = new ImageView(activity);
        closeImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_close_dummy_scene_selector));
        // ペディング設定
        closeImage.setPadding(0, screenTop, 0, 0);
        // A fully transparent background, so only the drawable is visible.
        closeImage.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // Reports onAdClosed before removing the overlay.
        closeImage.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onAdClosed();
                }
                // 親のAdViewを閉じる
                closeInterInterstitialView();
        });
        // Acts on the back key only on ACTION_UP, so one press closes once; returning false lets
        // other handlers still see the key.
        closeImage.setOnKeyListener(
                (view, keyCode, keyEvent) -> {
                    // KeyEventがActionUpのときに動作
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (mListener != null) {
                                mListener.onAdClosed();
                            }
                            // 親のAdViewを閉じる
                            closeInterInterstitialView();
                        }
                    }
                    // 他でもイベントを処理できるようにfalse
                    return false;
                }
        );
        backgroundLayout.addView(closeImage, layoutParams);
    }

    /**
     * 親のAdViewを閉じる
     */
    private void closeInterInterstitialView() {
        // Calling again is a no-op, since backgroundLayout is null after the first removal.
        if (backgroundLayout != null) {
            ViewGroup parentView = (ViewGroup)backgroundLayout.getParent();
            // The parent can be null if the layer was never attached.
            if (parentView != null) {
                parentView.removeView(backgroundLayout);
            }
            backgroundLayout = null;
        }
    }

    /**
     * インタースティシャル広告 表示
     */
    @Override
    public void showInterstitial() {
        createInterstitialView();
    }

    /**
     * ネイティブ広告に必要なLinearLayoutを生成する
     * @param context コンテキスト
     * @param inflater インフレータークラス
     * @param receiveNativeAd 受信済みADGネイティブ広告インスタンス
     * @return 画面に表示するLinearLayout
     */
    private LinearLayout createNativeAd(Context context, LayoutInflater inflater, Object receiveNativeAd) {
        LinearLayout mNativeAdView = new LinearLayout(context);
        // With a non-null root, inflate attaches native_ad to mNativeAdView and returns that root,
        // so adView and mNativeAdView are the same layout.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad, mNativeAdView);
        NativeAd nativeAd = (NativeAd)receiveNativeAd;

        // カバーイメージ表示領域
        MediaView adChoicesView = adView.findViewById(R.id.native_ad_cover_image);
        // タイトル部ラベル
        TextView title = adView.findViewById(R.id.native_title);
        // ソーシャルコンテキストラベル
        TextView social = adView.findViewById(R.id.native_social_context);
        // アクションボタンボタン
        Button actionButton = adView.findViewById(R.id.native_action_btn);
        // ADChoiceアイコン表示領域
        RelativeLayout adChoiceContainer = adView.findViewById(R.id.native_ad_choice_container);

        // タイトル部の長さを制限
        String strTitle = nativeAd.getAdvertiserName();
        // Titles over 20 characters are cut: a 25-character name becomes the first 20 plus "...",
        // 23 in all; exactly 20 is kept whole.
        if (strTitle.length() > 20) {
            title.setText(strTitle.substring(0, 20) + "...");
        }
        else {
            title.setText(strTitle);
        }
        // ソーシャルコンテキストのテキスト表示
        social.setText(nativeAd.getAdSocialContext());
        // アクションボタンボタンのテキストを設定
        actionButton.setText(nativeAd.getAdCallToAction());
        actionButton.setVisibility(View.VISIBLE);
        // カバーイメージのサイズを反映
        adChoicesView.setLayoutParams(
                new LinearLayout.LayoutParams(
                DisplayUtils.getPixels(context.getResources(),300),
                DisplayUtils.getPixels(context.getResources(),250)));
        // ADChoicesを生成
        AdChoicesView adChoicesView2 = new AdChoicesView(context, nativeAd, true);
        // ADChoiceアイコン表示領域にADChoicesを追加
        adChoiceContainer.addView(adChoicesView2);

        // Title, social text and action button are the click targets; the cover MediaView is
        // passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(social);
        clickableViews.add(actionButton);

        // クリックアクションされる場所
        View nativeAdContainer = adView.findViewById(R.id.native_ad_container);

        nativeAd.registerViewForInteraction(nativeAdContainer, adChoicesView, clickableViews);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            // Unlike the ADG click path, the overlay is removed even when mListener is null.
            @Override
            public void onAdClicked(Ad ad) {
                if (mListener != null) {
                    mListener.onAdClicked();
                    mListener.onAdLeftApplication();
                }
                // 親のAdViewを閉じる
                closeInterInterstitialView();
            }

            // Reports -3 even if onAdLoaded was already sent for this ad.
            @Override
            public void onError(Ad ad, AdError adError) {
                if (mListener != null) {
                    // Adaptorに失敗を返却
                    mListener.onAdFailedToLoad(-3);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
        });

        // Returns the wrapper that adg.addMediationNativeAdView inserts into the ADG view.
        return mNativeAdView;
    }
}
