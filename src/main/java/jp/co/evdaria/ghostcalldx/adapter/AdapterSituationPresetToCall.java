/*
 * Backs a RecyclerView list of call situations mixed with native ad rows. getItemViewType maps
 * each GCSituationListData to a view type: 0 for situation rows, and the entry's adType or 1 for
 * ad rows. onCreateViewHolder inflates the matching layout and the ViewHolderSituationPresetToCall
 * constructor looks up the views for that type. onBindViewHolder then finds the
 * EntitySituationInfo for the row's user data and passes both to bindData, which fills in text,
 * thumbnails and icons, or fills an ad from the Google Mobile Ads AdLoader, NativeAdFbManager or a
 * downloaded image. A tap on a situation row is debounced through the adapter-wide lastClicked and
 * sends the row's data, or a random pick, to OnSituationClickListener, while toggleTimerMode
 * changes the shared timer flag and rebinds every row.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.nativead.EntityNativeAd;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdFbManager;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;
import jp.co.evdaria.ghostcalldx.util.LogUtils;

/**
 * The caller's ArrayList is kept by reference, so getItemCount follows the caller's changes to it
 * once the caller notifies the adapter.
 */
public class AdapterSituationPresetToCall extends RecyclerView.Adapter<AdapterSituationPresetToCall.ViewHolderSituationPresetToCall> {
    /**
     * View type for situation rows. Ad rows use the entry's adType (2, 3 or 4 in the switches
     * below) or 1, so an ad type of 0 would build the row as a situation.
     */
    private static final int NORMAL = 0;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<GCSituationListData> arrSituationData;
    private OnSituationClickListener onSituationClickListener;
    /**
     * Time of the last accepted tap, shared by all rows, so taps on two different rows within 500
     * ms count as one. It is set at construction, so taps in the first 500 ms after the adapter is
     * created are ignored.
     */
    private long lastClicked;
    /**
     * Passed to every bindData call and changed only through toggleTimerMode.
     */
    private boolean isTimerMode;

    /**
     * A null context leaves mLayoutInflater null, and onCreateViewHolder relies on it being set.
     */
    public AdapterSituationPresetToCall(Context context, ArrayList<GCSituationListData> arrDataSituation, boolean isTimerMode, OnSituationClickListener onSituationClickListener) {
        try {
            mContext = context;
            arrSituationData = arrDataSituation;
            this.onSituationClickListener = onSituationClickListener;
            this.isTimerMode = isTimerMode;
            lastClicked = System.currentTimeMillis();
            if (null != context) {
                mLayoutInflater = LayoutInflater.from(context);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Picks the layout from the view type, builds a holder for it and, for rows that have
     * vContainerPreset, attaches the tap handler. Any throwable is printed and null is returned.
     */
    @Override
    public ViewHolderSituationPresetToCall onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = null;
            switch (viewType) {
                case 3 :
                    view = mLayoutInflater.inflate(R.layout.item_native_user_in_list, parent, false);
                    break;
                case 2 :
                    view = mLayoutInflater.inflate(R.layout.item_native_in_list, parent, false);
                    break;
                case 4 :
                    // This check has to answer the same way as the one in the holder constructor,
                    // because there a true result casts the whole row to NativeAdLayout. When it
                    // is false, the Google native layout is used instead.
                    if (NativeAdFbManager.getInstance().isAvailableNativeBanner()) {
                        view = mLayoutInflater.inflate(R.layout.fb_native_ad_banner, parent, false);
                    } else {
                        view = mLayoutInflater.inflate(R.layout.item_native_in_list, parent, false);
                    }
                    break;
                case 1 :
                    view = mLayoutInflater.inflate(R.layout.item_native_user_in_list, parent, false);
                    break;
                default :
                    view = mLayoutInflater.inflate(R.layout.item_situation_preset_to_call, parent, false);
                    break;
            }

            ViewHolderSituationPresetToCall viewHolder = new ViewHolderSituationPresetToCall(mContext, view, viewType);

            // vContainerPreset is looked up only in setupViewNormal, so ad rows get no tap
            // handler.
            if (null != viewHolder.vContainerPreset) {
                viewHolder.vContainerPreset.setOnClickListener(v -> {
                    final long intervalTime = 500L;
                    // Example: a tap 300 ms after the last accepted one gives 300 < 500 and is
                    // dropped. A tap 600 ms after it is accepted and becomes the new lastClicked.
                    if (System.currentTimeMillis() - lastClicked < intervalTime) {
                        return;
                    }

                    lastClicked = System.currentTimeMillis();

                    if(onSituationClickListener != null) {
                        try {
                            // The position is read at tap time, not when the holder is created,
                            // because one holder is reused for many rows. getAdapterPosition
                            // returns -1 for a removed row, and getItemAt turns that into null.
                            GCSituationListData gcSituationListData = getItemAt(viewHolder.getAdapterPosition());
                            if(gcSituationListData != null) {
                                // For a random entry, the listener gets the result of
                                // getRandomSituation() in place of the entry, even when that
                                // result is null. The log line runs only when both the pick and
                                // its info exist.
                                if(gcSituationListData.hasRandomSituation()) {
                                    GCSituationListData gcData = gcSituationListData.getRandomSituation();
                                    if (gcData != null && gcData.situationInfo != null) {
                                        LogUtils.logSituationInfo("playRandom->" + gcData.situationInfo.identified);
                                    }
                                    onSituationClickListener.onClicked(gcData);
                                } else {
                                    onSituationClickListener.onClicked(gcSituationListData);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            return viewHolder;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the EntitySituationInfo through the id from the user data's getIdentifiedForPlay.
     * Rows without mUserData are bound with null info, so bindData falls back to what it can show
     * without it.
     */
    @Override
    public void onBindViewHolder(ViewHolderSituationPresetToCall holderSituationPresetToCall, int position) {
        try {
            GCSituationListData gcSituationListData = getItemAt(position);
            if(gcSituationListData == null) {
                return;
            }
            EntitySituationInfo situationInfo = null;
            if(gcSituationListData.mUserData != null) {
                situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(gcSituationListData.mUserData.getIdentifiedForPlay());
            }
            holderSituationPresetToCall.bindData(gcSituationListData, situationInfo, isTimerMode);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Example: an ad entry whose entityNativeAd.adType is 2 gets type 2, and an ad entry with no
     * entityNativeAd gets 1. Any other entry gets NORMAL, and so does an out-of-range position,
     * because getItemAt returns null for it.
     */
    @Override
    public int getItemViewType(int position) {
        GCSituationListData gcSituationListData = getItemAt(position);
        if(gcSituationListData != null && gcSituationListData.isNativeAd) {
            if(gcSituationListData.entityNativeAd != null) {
                return gcSituationListData.entityNativeAd.adType;
            }
            return 1;
        }
        return NORMAL;
    }

    @Override
    public int getItemCount() {
        return null == arrSituationData ? 0 : arrSituationData.size();
    }

    /**
     * Returns null for a negative or too-large position. It returns null for every position when
     * the list is null, since getItemCount is then 0.
     */
    private GCSituationListData getItemAt(int position) {
        return ((0 <= position) && (getItemCount() > position)) ? arrSituationData.get(position) : null;
    }

    /**
     * One holder class serves every row kind. The constructor fills only the fields its view type
     * needs and leaves the rest null, so each bind path must touch only the fields of its own
     * kind.
     */
    static class ViewHolderSituationPresetToCall extends RecyclerView.ViewHolder {
        final String TAG = "SituationPreset2Call";
        ImageView ivSituationThumbnail;
        View vMarkNew;
        TextView tvSituationName;
        TextView tvNickname;
        ImageView ivSituationCall;
        TextView tvSituationPeriod;
        ImageView vPadlock;
        View vTimerMode;
        View vLoading;
        Context mContext;
        /**
         * The Google native ad last loaded by this holder. It stays set when the holder is
         * recycled, so later binds reuse it without loading again.
         */
        private UnifiedNativeAd ggNativeAd = null;
        /**
         * URL of the thumbnail download this holder is waiting for. bindData clears it, so a
         * rebind stops any earlier download from reaching the view.
         */
        private String pendingThumbUrl = null;
        UnifiedNativeAdView uNativeAdView;
        View vContainerPreset;
        ImageView ivNativeAdIcon;
        MediaView mediaView;
        TextView tvNativeAdTitle;
        TextView tvNativeAdShortDesc;
        /**
         * Target pixel size for every scaled or loaded thumbnail and ad image in this row.
         */
        int thumbSize;
        int viewType;
        NativeAdLayout mNativeAdLayout; // Fb Native Ad

        /**
         * The switch mirrors the one in onCreateViewHolder, so the views looked up exist in the
         * inflated layout. A failed lookup or cast is printed and leaves the remaining fields
         * null.
         */
        private ViewHolderSituationPresetToCall(Context context, View itemView, int viewType) {
            super(itemView);
            this.mContext = context;
            this.viewType = viewType;
            try {
                // getDimension gives the dimension in pixels as a float, and the cast truncates
                // it, for example 80.5 becomes 80.
                thumbSize = (int) context.getResources().getDimension(R.dimen.hThumbnailSituationListMode);
                // pbLoading is looked up for every view type. Layouts without it leave vLoading
                // null, which showLoading and hideLoading both check for.
                vLoading = itemView.findViewById(R.id.pbLoading);
                switch (viewType) {
                    case 2 :
                    case 3 :
                        setupViewNativeAdGg(itemView);
                        break;
                    case 4 :
                        if (NativeAdFbManager.getInstance().isAvailableNativeBanner()) {
                            setupViewNativeAdFb(itemView);
                        } else {
                            setupViewNativeAdGg(itemView);
                        }
                        break;
                    case 1 :
                        setupViewNativeAdGg(itemView);
                        break;
                    default :
                        setupViewNormal(itemView);
                        break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        private void showLoading() {
            try {
                if(vLoading != null) {
                    vLoading.setVisibility(View.VISIBLE);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        private void hideLoading() {
            try {
                if(vLoading != null) {
                    vLoading.setVisibility(View.GONE);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Registering the icon, media, headline and body views with the UnifiedNativeAdView lets
         * the ad SDK handle taps on them once setNativeAd is called in bindViewGgNativeAd.
         */
        private void setupViewNativeAdGg(View itemView) {
            try {
                uNativeAdView = itemView.findViewById(R.id.iGgNativeAdContainer);
                ivNativeAdIcon = itemView.findViewById(R.id.ivNativeAdImageIcon);
                mediaView = itemView.findViewById(R.id.iNativeAdMediaView);
                tvNativeAdTitle = itemView.findViewById(R.id.iNativeAdTitle);
                tvNativeAdShortDesc = itemView.findViewById(R.id.iNativeAdShortDesc);

                uNativeAdView.setIconView(ivNativeAdIcon);
                uNativeAdView.setMediaView(mediaView);
                uNativeAdView.setHeadlineView(tvNativeAdTitle);
                uNativeAdView.setBodyView(tvNativeAdShortDesc);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * The row view itself is the NativeAdLayout, so fb_native_ad_banner must have one as its
         * root. Otherwise the cast throws and mNativeAdLayout stays null.
         */
        private void setupViewNativeAdFb(View itemView) {
            try {
                mNativeAdLayout = (NativeAdLayout) itemView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * These views exist only for situation rows. The non-ad path of bindData and
         * updateStateIcon depend on them.
         */
        private void setupViewNormal(View itemView) {
            try {
                vContainerPreset = itemView.findViewById(R.id.clContainerItemPreset);
                ivSituationThumbnail = itemView.findViewById(R.id.ivThumbList);
                vMarkNew = itemView.findViewById(R.id.ivMarkNew);
                tvSituationName = itemView.findViewById(R.id.tvSituationName);
                tvNickname = itemView.findViewById(R.id.tvNickname);
                ivSituationCall = itemView.findViewById(R.id.ivCallSituation);
                vPadlock = itemView.findViewById(R.id.ivLockSituation);
                vTimerMode = itemView.findViewById(R.id.ivTimerMode);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * The first bind of a holder starts an asynchronous load, and its callback stores the ad
         * and binds it. Later binds show the stored ad at once.
         */
        private void displayNativeAdGg() {
            try {
                if (ggNativeAd == null) {
                    String nativeAdProductionVersion = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

                    AdLoader adLoader = new AdLoader.Builder(mContext, nativeAdProductionVersion)
                            .forUnifiedNativeAd(unifiedNativeAd -> {
                                ggNativeAd = unifiedNativeAd;
                                bindViewGgNativeAd();
                            })
                            .withAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                }

                                @Override
                                public void onAdClicked() {
                                    try {
                                        // Counts the tap under List_Google_Click through the
                                        // analytics helper, keyed by the device id.
                                        GCAnalyticsManager.with(mContext).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "List_Google_Click", new String[] {"List_Google_Click"});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d(TAG, "displayNativeAdGg >>> onAdImpression");
                                    super.onAdImpression();
                                }

                            })
                            .withNativeAdOptions(new NativeAdOptions.Builder()
                                    .build())
                            .build();

                    // Each holder sends its own request, so a list with several Google ad rows
                    // loads one ad per holder.
                    adLoader.loadAd(new AdRequest.Builder().build());

                } else {
                    bindViewGgNativeAd();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Fills the headline and the call-to-action text from ggNativeAd, then attaches the ad to
         * the view. It needs ggNativeAd to be set, or the first statement throws and is caught.
         */
        private void bindViewGgNativeAd() {
            try {
                tvNativeAdTitle.setText(ggNativeAd.getHeadline());
                // The body view shows the call-to-action text, not the body. It is hidden only
                // when that text is empty and visible when it is present.
                tvNativeAdShortDesc.setText(ggNativeAd.getCallToAction());

                if (TextUtils.isEmpty(ggNativeAd.getCallToAction())) {
                    tvNativeAdShortDesc.setVisibility(View.GONE);
                } else {
                    tvNativeAdShortDesc.setVisibility(View.VISIBLE);
                }
                // setNativeAd comes after the views are filled, so the ad is attached to views
                // that already show its content.
                uNativeAdView.setNativeAd(ggNativeAd);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // A separate try, so the loading view is hidden even when filling the ad views failed.
            try {
                hideLoading();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Hands the row's NativeAdLayout to the shared NativeAdFbManager to fill, and only logs
         * the result code. The tap listener is set on that shared manager, not on this row, and
         * counts taps under the event name used below.
         */
        private void displayNativeAdFb() {
            NativeAdFbManager.getInstance().showNativeBanner(mContext, mNativeAdLayout, code -> Log.i(TAG, "displayNativeAdFb >>> Code : " + code));
            try {
                NativeAdFbManager.getInstance().setOnNativeAdClickListener(() -> {
                    try {
                        GCAnalyticsManager.with(mContext).trackEventByFirebase(GCApplication.getInstance().deviceId, "List_Facebook_Click", new String[]{"List_Facebook_Click"}, new String[]{""}, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows the ad image from urlImage. A copy already on disk is scaled to thumbSize and
         * shown at once. Otherwise, when online, the image is downloaded first and scaled in the
         * callback. Nothing is started for a null entity, an empty URL or an offline device.
         */
        private void displayNativeAdUser(EntityNativeAd entityNativeAd) {
            try {
                if (entityNativeAd != null && !TextUtils.isEmpty(entityNativeAd.urlImage)) {
                    String filePath = ImageLoaderManager.getInstance().getNativeAdFilePath(entityNativeAd.urlImage);
                    if(!TextUtils.isEmpty(filePath)) {
                        Log.i(TAG, "displayNativeAdUser >>> Downloaded >>> FetchBitmapFromLocal");
                        Bitmap scaledBitmap = ImageLoaderManager.getInstance().getScaledBitmap(filePath, thumbSize);
                        // The loading view is hidden here only when decoding produced a bitmap.
                        if (scaledBitmap != null) {
                            ivNativeAdIcon.setImageBitmap(scaledBitmap);
                            hideLoading();
                        }
                    } else {
                        Log.i(TAG, "displayNativeAdUser >>> NeedDownload");
                        if (NetworkCheck.isOnline(mContext)) {
                            ImageLoaderManager.getInstance(mContext.getApplicationContext()).fetchNativeAdImage(entityNativeAd.urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                                @Override
                                public void onSuccess(String filePath) {
                                    try {
                                        Log.i(TAG, "displayNativeAdUser >>> DownloadNativeAdUserSuccess >>> ImageFilePath : " + filePath);
                                        Bitmap scaledBitmap = ImageLoaderManager.getInstance().getScaledBitmap(filePath, thumbSize);
                                        // In the download path a null bitmap is set as it is,
                                        // which clears the icon, and the loading view is hidden
                                        // either way.
                                        ivNativeAdIcon.setImageBitmap(scaledBitmap);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                    hideLoading();
                                }

                                @Override
                                public void onFailed() {
                                    Log.i(TAG, "displayNativeAdUser >>> DownloadNativeAdUserFail");
                                    hideLoading();
                                }
                            });
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Dispatches on adType. Type 3 shows the downloaded image and type 2 the Google ad. Type 4
         * shows the NativeAdFbManager banner when one is available and the Google ad otherwise.
         * Other values, including 1, bind nothing.
         */
        private void bindNativeAd(GCSituationListData gcSituationListData) {
            if(gcSituationListData != null && gcSituationListData.entityNativeAd != null) {
                Log.i(TAG, "bindNativeAd >>> adType : " + gcSituationListData.entityNativeAd.adType);

                switch (gcSituationListData.entityNativeAd.adType) {
                    case 3 :
                        displayNativeAdUser(gcSituationListData.entityNativeAd);
                        break;
                    case 2 :
                        displayNativeAdGg();
                        break;
                    case 4 :
                        if (NativeAdFbManager.getInstance().isAvailableNativeBanner()) {
                            displayNativeAdFb();
                        } else {
                            displayNativeAdGg();
                        }
                        break;
                }
            }
        }

        /**
         * Each bind starts by showing the loading view and clearing pendingThumbUrl, because the
         * holder may still carry state from the row it showed before. The display paths hide the
         * loading view when their image is ready.
         */
        private void bindData(GCSituationListData gcSituationListData, EntitySituationInfo situationInfo, boolean isTimerMode) {
            try {
                showLoading();
                pendingThumbUrl = null;

                if (gcSituationListData != null) {
                    if (gcSituationListData.isNativeAd) {
                        bindNativeAd(gcSituationListData);
                    } else {
                        // Info found by onBindViewHolder takes precedence. The user data's own
                        // name, nickname and bundled default thumbnail are used only without it.
                        if (situationInfo != null) {
                            tvSituationName.setText(situationInfo.situationName);
                            tvNickname.setText(situationInfo.charaName);
                            displayThumbList(situationInfo.getThumbnailUrlPath(), situationInfo.identified);
                        } else if(gcSituationListData.mUserData != null) {
                            displayThumbListDefault(gcSituationListData.mUserData.getIdentification());
                            tvSituationName.setText(gcSituationListData.mUserData.mSituation);
                            tvNickname.setText(gcSituationListData.mUserData.mCharaName);
                        }
                        // The new mark, lock and timer icons and the background are set for every
                        // situation row, so a recycled holder does not keep another row's state.
                        updateNewIcon(situationInfo, vMarkNew, (gcSituationListData.mUserData != null) ? gcSituationListData.mUserData.isNew : false);
                        updateStateIcon(isNeedPurchase(gcSituationListData.mUserData, situationInfo), isTimerMode);
                        bindItemSelector(isTimerMode);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * The background selector depends on timer mode, which is why toggleTimerMode rebinds all
         * rows.
         */
        private void bindItemSelector(boolean isModeTimer) {
            if(vContainerPreset != null) {
                vContainerPreset.setBackgroundResource(isModeTimer ? R.drawable.bg_i_situation_timer_selector : R.drawable.bg_i_situation_preset_selector);
            }
        }

        /**
         * Shows the bundled default at once, then replaces it with the list thumbnail. The
         * thumbnail comes from disk when getThumbListFilePath finds a copy, and otherwise from a
         * download when the device is online.
         */
        private void displayThumbList(String thumbListUrlPath, String identifiedOfSittuation) {
            displayThumbListDefault(identifiedOfSittuation);
            if (!TextUtils.isEmpty(thumbListUrlPath)) {
                String filePath = ImageLoaderManager.getInstance().getThumbListFilePath(thumbListUrlPath);
                if (!TextUtils.isEmpty(filePath)) {
                    Log.i(TAG, "bindData >>> Downloaded >>> FetchBitmapFromLocal");
                    GCApplication.getInstance().loadFileImg(thumbListUrlPath, filePath, ivSituationThumbnail, thumbSize);
                } else {
                    Log.i(TAG, "bindData >>> NeedDownload");
                    if (NetworkCheck.isOnline(mContext)) {
                        // The holder remembers the URL it waits for, so a late download result
                        // for a row it no longer shows is dropped.
                        showLoading();
                        pendingThumbUrl = thumbListUrlPath;
                        ImageLoaderManager.getInstance(mContext.getApplicationContext()).fetchThumbListImage(thumbListUrlPath, new ImageLoaderManager.OnFetchedImageListener() {
                            @Override
                            public void onSuccess(String filePath) {
                                // Example: this holder asked for URL A, was then rebound and now
                                // waits for B. A's result fails this check and is dropped, leaving
                                // B's request to update the view.
                                if (!thumbListUrlPath.equals(pendingThumbUrl)) {
                                    return;
                                }
                                try {
                                    Log.i(TAG, "bindData >>> DownloadThumbListSuccess >>> ImageFilePath : " + filePath);
                                    GCApplication.getInstance().loadFileImg(thumbListUrlPath, filePath, ivSituationThumbnail, thumbSize);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                hideLoading();
                            }

                            @Override
                            public void onFailed() {
                                Log.i(TAG, "bindData >>> DownloadThumbListFail");
                                if (!thumbListUrlPath.equals(pendingThumbUrl)) {
                                    return;
                                }
                                hideLoading();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Looks up the bundled default thumbnail for the situation id and loads it through
         * GCApplication. An id with no resource (0) clears the image. The loading view is hidden
         * on every path, even after an exception.
         */
        private void displayThumbListDefault(String identifiedOfSittuation) {
            try {
                TypedValue typedValue = new TypedValue();
                int resId = GCDataDef.getResThumbListDefaultOfSituation(identifiedOfSittuation);
                if (resId != 0) {
                    mContext.getResources().getValue(resId, typedValue, true);
                    // With resolveRefs set to true, typedValue.string holds the resource's file
                    // path, and its last three characters are passed on. For example, a path
                    // ending in .png gives png. A path shorter than three characters throws, and
                    // the catch leaves the image unchanged.
                    String infoFileName = typedValue.string.toString();
                    infoFileName = infoFileName.substring(infoFileName.length() - 3);
                    GCApplication.getInstance().loadDefaultFileImg(resId, ivSituationThumbnail, thumbSize, infoFileName, true);
                } else {
                    ivSituationThumbnail.setImageBitmap(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            hideLoading();
        }

        /**
         * When info exists, its isShowMarkNew decides. Without info the user data's isNew flag is
         * used, and bindData passes false when there is no user data either.
         */
        private void updateNewIcon(EntitySituationInfo situationInfo, View vIconNew, boolean isNewDefault) {
            try {
                if (situationInfo != null) {
                    vIconNew.setVisibility(situationInfo.isShowMarkNew() ? View.VISIBLE : View.GONE);
                } else {
                    vIconNew.setVisibility(isNewDefault ? View.VISIBLE : View.GONE);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * True only when the info's purchase status is 1 and either there is no user data or its
         * character is not purchased. Missing info gives status -1 and so false, and any exception
         * also gives false.
         */
        private boolean isNeedPurchase(GCUserData gcUserData, EntitySituationInfo situationInfo) {
            boolean isNeedPurchase = false;
            try {
                GCDataManager dataManager = GCApplication.getInstance().dataManager();

                // Example: user data for a purchased character short-circuits to false whatever
                // the status is. With no user data, isCharacterPurchased is not called.
                if (gcUserData == null || !dataManager.isCharacterPurchased(gcUserData.charaType())) {
                    int statusUnlock = situationInfo != null ? situationInfo.getPurchaseStatus() : -1;
                    if (statusUnlock == 1) {
                        isNeedPurchase = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isNeedPurchase;
        }

        /**
         * Three states result. In normal mode with no purchase needed, the call icon shows. In
         * timer mode with no purchase needed, the timer icon shows and the call icon is INVISIBLE,
         * which keeps its space unlike GONE. When a purchase is needed, only the padlock shows in
         * either mode.
         */
        private void updateStateIcon(boolean isNeedPurchase, boolean isTimerMode) {
            try {
                ivSituationCall.setVisibility(!isTimerMode && !isNeedPurchase ? View.VISIBLE : View.INVISIBLE);
                vPadlock.setVisibility(isNeedPurchase ? View.VISIBLE : View.GONE);
                vTimerMode.setVisibility(!isTimerMode || isNeedPurchase ? View.GONE : View.VISIBLE);
                if (tvSituationPeriod != null) {
                    tvSituationPeriod.setVisibility(View.GONE);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * Only a real change triggers notifyDataSetChanged, which rebinds the rows so bindData
     * reapplies the icons and background with the new flag. Repeated calls with the same value do
     * nothing.
     */
    public void toggleTimerMode(boolean isTimerMode) {
        Log.d("toggleTimerMode", "isTimerMode : " + this.isTimerMode + ", isNextTimerMode : " + isTimerMode);
        if (this.isTimerMode != isTimerMode) {
            this.isTimerMode = isTimerMode;
            notifyDataSetChanged();
        }
    }

}
