/*
 * Drives a RecyclerView list or grid of situation presets with native ad rows mixed in. The
 * adapter maps each GCSituationListData entry to a view type: 0 for a plain situation, otherwise
 * the ad's adType. It inflates a matching layout in onCreateViewHolder and hands binding to the
 * holder, together with the EntitySituationInfo looked up by the entry's identification. The
 * holder fills in names, length, period, thumbnail, the new mark, the purchase lock and the
 * timer-mode cover. Thumbnails come from bundled resources, local files or downloads, and a
 * per-holder bind counter drops download results that arrive after the holder was rebound. Timer
 * mode is adapter state passed to every holder on bind, and toggleTimerMode forces a full rebind.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.nativead.EntityNativeAd;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdFbManager;
import jp.co.evdaria.ghostcalldx.campaign.model.GCCharacterCampaign;
import jp.co.evdaria.ghostcalldx.data.EntityPricingSystem;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.StaticData;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;

/**
 * Keeps the caller's list by reference without copying it, so a caller that changes the list must
 * notify the adapter itself.
 */
public class AdapterSituationPreset extends RecyclerView.Adapter<AdapterSituationPreset.ViewHolderSituationPreset> {
    /**
     * View type of plain situation rows. Ad rows use their adType values instead, with the
     * numbering commented in the holder: 1 user, 2 AdMob, 3 hybrid, 4 Facebook.
     */
    private static final int NORMAL = 0;

    private Context mContext;
    private ArrayList<GCSituationListData> arrSituationData;
    private OnSituationClickListener onSituationClickListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Grid mode is fixed at construction and decides the layout of every row. Timer mode can later
     * change through toggleTimerMode.
     */
    private boolean isGridMode;
    private boolean isTimerMode;
    /**
     * Time of the last accepted click, shared by all rows for the 500 ms debounce. It starts at
     * construction time, so taps within the first 500 ms after the adapter is built are ignored.
     */
    private long lastClicked;

    /**
     * Stores the inputs and creates the inflater only when a context is given. The listener may be
     * null, in which case clicks are still debounced but nothing is reported.
     */
    public AdapterSituationPreset(Context context,
                                  ArrayList<GCSituationListData> arrSituationData,
                                  boolean isGridMode, boolean inTimerMode,
                                  @Nullable OnSituationClickListener onSituationClickListener) {
        try {
            mContext = context;
            this.arrSituationData = arrSituationData;
            this.onSituationClickListener = onSituationClickListener;
            this.isGridMode = isGridMode;
            this.isTimerMode = inTimerMode;

            lastClicked = System.currentTimeMillis();

            if (mContext != null) {
                mLayoutInflater = LayoutInflater.from(mContext);
            }
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    @Override
    public ViewHolderSituationPreset onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View rootItemView = null;
            // In grid mode one card layout is used whatever the viewType. In list mode a layout is
            // picked for each ad type.
            if (isGridMode) {
                rootItemView = mLayoutInflater.inflate(R.layout.item_content_grid, parent, false);
            } else {
                switch (viewType) {
                    // User ads (1) and hybrid ads (3) share the user native layout.
                    case 1:
                    case 3:
                        rootItemView = mLayoutInflater.inflate(R.layout.item_native_user_in_list, parent, false);
                        break;
                    case 2:
                        rootItemView = mLayoutInflater.inflate(R.layout.item_native_in_list, parent, false);
                        break;
                    case 4:
                        // Facebook rows fall back to the Google native layout when Facebook ads
                        // are unavailable. The holder constructor repeats the same check, so the
                        // views it looks up match the layout inflated here.
                        if (NativeAdFbManager.getInstance().isAvailableFacebookAd()) {
                            rootItemView = mLayoutInflater.inflate(R.layout.item_native_fb_in_list, parent, false);
                        } else {
                            rootItemView = mLayoutInflater.inflate(R.layout.item_native_in_list, parent, false);
                        }
                        break;
                    // Plain situation rows (type 0) and any unlisted type get the normal list
                    // item.
                    default:
                        rootItemView = mLayoutInflater.inflate(R.layout.item_content_list, parent, false);
                        break;
                }
            }

            // The holder looks up its own child views from the layout, based on viewType.
            final ViewHolderSituationPreset holder = new ViewHolderSituationPreset(mContext, rootItemView, isGridMode, viewType);
            // Only plain situation rows get this click listener; ad rows are given none here.
            if (holder.vContainerPreset != null && viewType == NORMAL) {
                holder.vContainerPreset.setOnClickListener(v -> {
                    // Make time for duplicate touch
                    if (System.currentTimeMillis() - lastClicked < 500) return;
                    // Example: a click accepted at t=10000 ms stores that time; a click at t=10300
                    // is dropped (300 < 500), and one at t=10600 is accepted.
                    lastClicked = System.currentTimeMillis();
                    if (onSituationClickListener != null) {
                        // The position is read at click time rather than captured when the holder
                        // is created, because the holder is reused for other positions.
                        // getAdapterPosition can return NO_POSITION (-1), which getItemAt turns
                        // into null, so the listener may receive null.
                        GCSituationListData situationListData = getItemAt(holder.getAdapterPosition());
                        onSituationClickListener.onClicked(situationListData);
                    }
                });
            }
            return holder;
        } catch (Throwable tx) {
            tx.printStackTrace();
            return  null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderSituationPreset holder, int position) {
        if (holder == null) return;

        try {
            // Out-of-range positions give null, and the row is then left with whatever it showed
            // before.
            GCSituationListData situationListData = getItemAt(position);
            if (situationListData == null) return;

            EntitySituationInfo entitySituationInfo = null;
            // Situation info is looked up only for entries that have user data. Entries without it
            // bind with null info, and the holder falls back to the user data or shows nothing.
            if (situationListData.mUserData != null) {
                String identify = situationListData.mUserData.getIdentification();
                entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(identify);
            }
            // The current timer flag is passed on every bind; this is how the notifyDataSetChanged
            // in toggleTimerMode reaches each visible row.
            holder.bindData(situationListData, entitySituationInfo, this.isTimerMode);
        } catch (Throwable tx) {
            tx.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A native ad entry with no EntityNativeAd is treated as type 1 (user ad). Non-ad entries
        // and out-of-range positions are NORMAL.
        GCSituationListData data = getItemAt(position);
        if (data != null && data.isNativeAd) {
            if (data.entityNativeAd != null) {
                return data.entityNativeAd.adType;
            } else {
                return 1;
            }
        }
        return NORMAL;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are requested.
        return arrSituationData != null ? arrSituationData.size() : 0;
    }

    @Nullable
    private GCSituationListData getItemAt(int position) {
        // This bounds check makes any position outside the list, including -1, return null instead
        // of throwing.
        if (position < 0 || getItemCount() <= position) return null;
        return arrSituationData.get(position);
    }

    public void toggleTimerMode(boolean toggle) {
        // Skips the full rebind when the mode does not change.
        if (isTimerMode != toggle) {
            isTimerMode = toggle;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the child views for one row type and binds data into them. The views looked up depend
     * on the viewType and grid flag given at creation, and bindCount lets async image callbacks
     * detect a rebind.
     */
    static class ViewHolderSituationPreset extends RecyclerView.ViewHolder {
        final String TAG = "HolderSituationPreset";
        /**
         * Minutes and seconds, each padded with zeros to two digits.
         */
        final String FRM_SITUATION_LENGTH = "%02d:%02d";
        /**
         * These suffixes keep the bundled default thumbnail and the downloaded thumbnail of the
         * same situation under separate keys in the StaticData cache.
         */
        final String SUFFIX_KEY_THUMB_DEFAULT = "_default";
        final String SUFFIX_KEY_THUMB_NETWORK = "_network";
        Context mContext;
        View vContainerPreset;
        ImageView ivSituationThumbnail;
        TextView tvSituationName, tvNickname, tvSituationPeriod, tvSituationLength;
        View vMarkNew, vCoverPurchaseMode, vLoading, vTimerMode, vCoverTimerMode;
        ImageView vPadlock;

        // Related to Native Ad
        UnifiedNativeAdView uNativeAdView;
        NativeAdLayout mNativeAdLayout;
        ImageView ivNativeAdIcon;
        MediaView mediaView;
        TextView tvNativeAdTitle, tvNativeAdShortDesc;

        boolean isGridMode;
        /**
         * Target size passed to every getScaledBitmap call from this holder.
         */
        int thumbSize;
        int viewType;
        /**
         * Counts binds of this holder. Download callbacks compare it with the value they captured
         * to ignore stale results.
         */
        int bindCount;

        private ViewHolderSituationPreset(Context context, View itemView, boolean isGrid, int viewType) {
            super(itemView);
            mContext = context;
            isGridMode = isGrid;
            this.viewType = viewType;

            try {
                if (isGridMode) {
                    // Grid cards are scaled against the full screen width in pixels. List rows use
                    // the list thumbnail dimension resource.
                    thumbSize = mContext.getResources().getDisplayMetrics().widthPixels;
                } else {
                    thumbSize = (int) mContext.getResources().getDimension(R.dimen.hThumbnailSituationListMode);
                }

                // Looked up for every row type, so showLoading and hideLoading also work for ad
                // rows. The reference stays null if the layout has no pbLoading.
                vLoading = itemView.findViewById(R.id.pbLoading);

                // Must use the same Facebook availability check as onCreateViewHolder, because the
                // layout inflated there decides which view ids exist.
                switch (viewType) {
                    // User ad rows look up no ad views. bindNativeAd also does nothing for type 1,
                    // so such a row shows its layout as inflated.
                    case 1: // User
                        break;
                    case 2: // AdMob
                        setupViewNativeAdGg(itemView);
                        break;
                    // Hybrid rows reuse the Google lookup to get the icon ImageView that
                    // displayNativeAdUser fills.
                    case 3: // Hybrid
                        setupViewNativeAdGg(itemView);
                        break;
                    case 4: // Facebook
                        if (NativeAdFbManager.getInstance().isAvailableFacebookAd()) {
                            setupViewNativeAdFb(itemView);
                        } else {
                            setupViewNativeAdGg(itemView);
                        }

                        break;
                    // Plain situation rows get the situation views.
                    default: // Default
                        setupViewNormal(itemView);
                        break;
                }
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /**
         * bindData shows the loading indicator at the start of every bind, and whichever image
         * step finishes hides it. Both wrappers tolerate a layout without one.
         */
        private void showLoading() {
            try {
                if (vLoading != null) vLoading.setVisibility(View.VISIBLE);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        private void hideLoading() {
            try {
                if (vLoading != null) vLoading.setVisibility(View.GONE);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /**
         * Grid and list layouts use different ids for the thumbnail. Only grid has the period
         * label and only list has the purchase cover, so later code checks isGridMode or null
         * before using them.
         */
        private void setupViewNormal(View itemView) {
            try {
                vContainerPreset = itemView.findViewById(R.id.clContainerItemPreset);
                if (isGridMode) {
                    ivSituationThumbnail = itemView.findViewById(R.id.ivCardView);
                    tvSituationPeriod = itemView.findViewById(R.id.tvSituationPeriod);
                } else {
                    ivSituationThumbnail = itemView.findViewById(R.id.ivThumbList);
                    vCoverPurchaseMode = itemView.findViewById(R.id.vCoverNeedPurchase);
                }
                vMarkNew = itemView.findViewById(R.id.ivMarkNew);
                tvSituationName = itemView.findViewById(R.id.tvSituationName);
                tvNickname = itemView.findViewById(R.id.tvNickname);
                tvSituationLength = itemView.findViewById(R.id.tvSituationLength);
                vPadlock = itemView.findViewById(R.id.ivLockSituation);
                vCoverTimerMode = itemView.findViewById(R.id.vCoverTimerMode);
                vTimerMode = itemView.findViewById(R.id.ivTimerMode);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /**
         * Registers each asset view with the unified native ad view so the SDK knows which child
         * shows which asset. If a lookup returns null, the exception stops registration partway
         * and is swallowed.
         */
        private void setupViewNativeAdGg(View itemView) {
            try {
                uNativeAdView = itemView.findViewById(R.id.iGgNativeAdContainer);
                ivNativeAdIcon = itemView.findViewById(R.id.ivNativeAdImageIcon);
                mediaView = itemView.findViewById(R.id.iNativeAdMediaView);
                tvNativeAdTitle = itemView.findViewById(R.id.iNativeAdTitle);
                tvNativeAdShortDesc = itemView.findViewById(R.id.iNativeAdShortDesc);

                // Register the view used for each individual asset.
                uNativeAdView.setIconView(ivNativeAdIcon);
                uNativeAdView.setMediaView(mediaView);
                uNativeAdView.setHeadlineView(tvNativeAdTitle);
                uNativeAdView.setBodyView(tvNativeAdShortDesc);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        private void setupViewNativeAdFb(View itemView) {
            try {
                // Only the container is kept; NativeAdFbManager fills it when the ad is shown.
                mNativeAdLayout = itemView.findViewById(R.id.native_ad_container);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /* Use for Native Ad = Google Ad */
        private void displayNativeAdGg() {
            // A new AdLoader is built and a fresh request is sent on every bind of this row, so
            // scrolling a Google ad row back into view loads another ad.
            try {
                String adUnitId = "YOUR_NATIVE_AD_UNIT_ID";
                AdLoader adLoader = new AdLoader.Builder(mContext, adUnitId)
                        .forUnifiedNativeAd(unifiedNativeAd -> {
                            try {
                                NativeAd.Image icon = unifiedNativeAd.getIcon();
                                // The icon is optional in the ad. Its view is hidden when absent
                                // so that a previous ad's image is not left showing.
                                if (icon != null) {
                                    ivNativeAdIcon.setImageDrawable(icon.getDrawable());
                                    ivNativeAdIcon.setVisibility(View.VISIBLE);
                                } else {
                                    ivNativeAdIcon.setVisibility(View.GONE);
                                }
                                tvNativeAdTitle.setText(unifiedNativeAd.getHeadline());
                                // The body view shows the call-to-action text and is hidden when
                                // that text is empty.
                                tvNativeAdShortDesc.setText(unifiedNativeAd.getCallToAction());
                                if (!TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                                    tvNativeAdShortDesc.setVisibility(View.VISIBLE);
                                } else {
                                    tvNativeAdShortDesc.setVisibility(View.GONE);
                                }

                                // Attaching the ad after its assets are filled links it to the
                                // views registered in setupViewNativeAdGg.
                                uNativeAdView.setNativeAd(unifiedNativeAd);
                            } catch (Throwable tx) {
                                tx.printStackTrace();
                            }
                            // Outside the inner try, so loading is hidden even when filling the
                            // views throws.
                            hideLoading();
                        })
                        .withAdListener(new AdListener() {
                            // Nothing happens on failure, so the loading indicator shown by
                            // bindData stays as it is.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                            }
                        })
                        .withNativeAdOptions(new NativeAdOptions.Builder()
                                .build())
                        .build();

                adLoader.loadAd(new AdRequest.Builder().build());
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /* Use for Native Ad = Facebook Ad */
        private void displayNativeAdFb() {
            // The manager fills the Facebook layout; the result code is only logged.
            NativeAdFbManager.getInstance().showAd(mContext, mNativeAdLayout, code -> {
                Log.i(TAG, "displayNativeAdFb >>> Code : " + code);
            });
        }

        /* Use for Native Ad = Custom Ad */
        private void displayNativeAdUser(EntityNativeAd entityNativeAd) {
            // Shows entityNativeAd.urlImage in the icon view, from a local copy if one exists,
            // otherwise by downloading it when online. A null ad or empty URL returns at once with
            // loading still visible.
            try {
                if (entityNativeAd == null || TextUtils.isEmpty(entityNativeAd.urlImage)) return;
                String imageFilePath = ImageLoaderManager.getInstance().getNativeAdFilePath(entityNativeAd.urlImage);
                // A non-empty path means the image is already on disk. Loading is hidden only if
                // decoding returns a bitmap.
                if (!TextUtils.isEmpty(imageFilePath)) {
                    Log.i(TAG, "displayNativeAdUser >>> Downloaded >>> FetchBitmapFromLocal");
                    Bitmap highlightImage = ImageLoaderManager.getInstance().getScaledBitmap(imageFilePath, thumbSize);
                    if (highlightImage != null) {
                        ivNativeAdIcon.setImageBitmap(highlightImage);
                        hideLoading();
                    }
                } else {
                    Log.i(TAG, "displayNativeAdUser >>> NeedDownload");
                    // When offline with no local file, nothing is fetched and the icon keeps its
                    // previous image.
                    if (NetworkCheck.isOnline(mContext)) {
                        ImageLoaderManager.getInstance(mContext.getApplicationContext())
                                .fetchNativeAdImage(entityNativeAd.urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                                    @Override
                                    public void onSuccess(String imageFilePath) {
                                        try {
                                            Log.i(TAG, "displayNativeAdUser >>> " +
                                                    "DownloadNativeAdUserSuccess >>> ImageFilePath : " + imageFilePath);
                                            // Decoded at thumbSize, as in the local case; loading
                                            // is hidden after the try even if decoding fails.
                                            Bitmap highlightImage = ImageLoaderManager.getInstance()
                                                    .getScaledBitmap(imageFilePath, thumbSize);
                                            ivNativeAdIcon.setImageBitmap(highlightImage);
                                        } catch (Throwable tx) {
                                            tx.printStackTrace();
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
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /**
         * Dispatches on adType using the same numbering as getItemViewType. Type 1 and any
         * unlisted type leave the row as inflated.
         */
        private void bindNativeAd(GCSituationListData situationListData) {
            if (situationListData != null && situationListData.entityNativeAd != null) {
                Log.i(TAG, "bindNativeAd >>> adType : " + situationListData.entityNativeAd.adType);
                switch (situationListData.entityNativeAd.adType) {
                    case 1: // User
                        break;
                    case 2: // AdMob
                        displayNativeAdGg();
                        break;
                    case 3: // Hybrid
                        displayNativeAdUser(situationListData.entityNativeAd);
                        break;
                    case 4: // Facebook
                        // Same availability check as in the holder constructor, so the display
                        // path matches the views that were set up.
                        if (NativeAdFbManager.getInstance().isAvailableFacebookAd()) {
                            displayNativeAdFb();
                        } else {
                            displayNativeAdGg();
                        }
                        break;
                }
            }
        }

        /**
         * Called from onBindViewHolder. When get is present it supplies the text, length, period
         * and network thumbnail; otherwise the user data supplies the text and a bundled thumbnail
         * is shown. For every non-ad row, the new mark, purchase lock and timer UI are then set,
         * after the content steps, because later steps override visibility set earlier.
         */
        private void bindData(GCSituationListData listData, EntitySituationInfo get,
                              boolean toggleTimerMode) {
            try {
                // Incremented before any download captures it, so a download started by an earlier
                // bind sees a different value and drops its result.
                bindCount++;
                showLoading();
                if (listData != null) {
                    if (listData.isNativeAd) {
                        bindNativeAd(listData);
                        // Ad rows return here and skip the purchase and timer steps, which need
                        // the plain-row views.
                        return;
                    }

                    if (get != null) {
                        Log.i(TAG, "bindData >>> identified : " + get.identified);
                        Log.i(TAG, "bindData >>> situationName : " + get.situationName);
                        Log.i(TAG, "bindData >>> charaName : " + get.charaName);

                        tvSituationName.setText(get.situationName);
                        tvNickname.setText(get.charaName);

                        // Display Situation Length
                        try {
                            // An empty length or the literal "00:00" is recomputed from the audio
                            // play time. mUserData is non-null here, because onBindViewHolder only
                            // looks up info for entries that have it.
                            if (TextUtils.isEmpty(get.recordingTime) || "00:00".equals(get.recordingTime)) {
                                displaySituationLengthByDefault(listData.mUserData.mAudioPlayMSec);
                            } else {
                                tvSituationLength.setText(get.recordingTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Display Period
                        if (isGridMode) {
                            // Both dates must be non-empty for the label to show. With no pricing
                            // system both stay empty and the label is hidden.
                            String startDatePeriodDisplay = "";
                            String endDatePeriodDisplay = "";
                            EntityPricingSystem pricingSystem = get.getPricingSystem();
                            if (pricingSystem != null) {
                                startDatePeriodDisplay = pricingSystem.getStartDateDisplayPeriod();
                                endDatePeriodDisplay = pricingSystem.getEndDateDisplayPeriod();
                            }

                            Log.i(TAG, "bindData >>> startDatePeriodDisplay : " + startDatePeriodDisplay);
                            Log.i(TAG, "bindData >>> endDatePeriodDisplay : " + endDatePeriodDisplay);

                            if (TextUtils.isEmpty(startDatePeriodDisplay) || TextUtils.isEmpty(endDatePeriodDisplay)) {
                                tvSituationPeriod.setText("");
                                tvSituationPeriod.setVisibility(View.GONE);
                            } else {
                                String periodText = mContext.getResources().getString(R.string.lblSituationPeriod,
                                        startDatePeriodDisplay, endDatePeriodDisplay);
                                tvSituationPeriod.setText(periodText);
                                tvSituationPeriod.setVisibility(View.VISIBLE);
                            }
                        }

                        // Display image thumbnail
                        if (isGridMode) {
                            // Grid rows use the card image URL and list rows use the thumbnail
                            // URL. Both helpers show the bundled default first and replace it when
                            // the network image is available.
                            String urlImage = get.getThumbCardUrlPath();
                            Log.i(TAG, "bindData >>> UrlImage : " + urlImage);

                            displayThumbCard(urlImage, get.identified);
                        } else {
                            String urlImage = get.getThumbnailUrlPath();
                            Log.i(TAG, "bindData >>> UrlImage : " + urlImage);

                            displayThumbList(urlImage, get.identified);
                        }
                    } else if (listData.mUserData != null) {
                        // Without situation info, the bundled default thumbnail for the
                        // identification is shown with the user data's own names and length, and
                        // the grid period is cleared.
                        if (isGridMode) {
                            displayThumbCardDefault(listData.mUserData.getIdentification());
                        } else {
                            displayThumbListDefault(listData.mUserData.getIdentification());
                        }

                        tvSituationName.setText(listData.mUserData.mSituation);
                        tvNickname.setText(listData.mUserData.mCharaName);

                        displaySituationLengthByDefault(listData.mUserData.mAudioPlayMSec);

                        if (isGridMode) {
                            tvSituationPeriod.setText("");
                            tvSituationPeriod.setVisibility(View.GONE);
                        }
                    }

                    // Update UI New Icon
                    updateNewIcon(get, vMarkNew, (listData.mUserData != null && listData.mUserData.isNew));

                    // Update UI Purchase
                    boolean needPurchase = isNeedPurchase(listData.mUserData, get);
                    // Runs after the period step, so in grid mode the period label's visibility
                    // decided here replaces the one chosen above.
                    displayUIPurchase(needPurchase);

                    // Update UI Timer Mode
                    updateUIByTimerMode(toggleTimerMode);
                }
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private void displaySituationLengthByDefault(int audioPlayMSec) {
            if (tvSituationLength == null) return;

            try {
                String time = null;
                // Example: 125000 ms gives minutes 125000 / 60000 = 2 and seconds (125000 -
                // 120000) / 1000 = 5, shown as "02:05". Leftover milliseconds are dropped. Zero or
                // negative input shows an empty string.
                if (audioPlayMSec > 0) {
                    int duration = audioPlayMSec;
                    int minutes = duration / (60 * 1000);
                    int seconds = (duration - (minutes * 60 * 1000)) / 1000;
                    time = String.format(FRM_SITUATION_LENGTH, minutes, seconds);
                }
                if (time == null) time = "";
                tvSituationLength.setText(time);
            } catch (Exception e) {
                e.printStackTrace();
                tvSituationLength.setText("");
            }
        }

        @Nullable
        private Drawable createFilterBitmap(Bitmap bitmap) {
            // Builds a tinted copy for the timer-mode cover. Each pixel is multiplied by the timer
            // background color into a new ARGB_8888 bitmap of the same size, and the source bitmap
            // is left untouched. A null input or any failure returns null, which clears the
            // cover's background when passed to setBackground.
            if (bitmap != null) {
                try {
                    Canvas canvas = new Canvas();
                    Bitmap workingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas.setBitmap(workingBitmap);
                    final Paint paint = new Paint();
                    // The bitmap is drawn at its own size at 0,0, so no scaling filter is needed.
                    paint.setFilterBitmap(false);

                    paint.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(mContext,
                            R.color.bg_color_item_list_mode_timer), PorterDuff.Mode.MULTIPLY));
                    canvas.drawBitmap(bitmap, 0, 0, paint);

                    paint.setColorFilter(null);
                    return new BitmapDrawable(mContext.getResources(), workingBitmap);
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Shows the bundled default first so the card is never blank, then tries the network
         * image. A local file is decoded once and cached under the identification plus the network
         * suffix. With no local file and a connection, the image is downloaded, cached and shown,
         * unless the holder was rebound in the meantime.
         */
        private void displayThumbCard(String urlImage, final String identifiedOfSituation) {
            // In this case : Default Resource
            displayThumbCardDefault(identifiedOfSituation);

            if (!TextUtils.isEmpty(urlImage)) {
                String thumbCardFilePath = ImageLoaderManager.getInstance().getThumbCardFilePath(urlImage);
                if (!TextUtils.isEmpty(thumbCardFilePath)) {
                    Log.i(TAG, "bindData >>> Downloaded >>> FetchBitmapFromLocal");
                    Bitmap thumbnailBitmap = StaticData.getReferenceThumbCard(identifiedOfSituation + SUFFIX_KEY_THUMB_NETWORK);
                    // The cache is shared through StaticData, so another holder that binds the
                    // same situation reuses the decoded bitmap instead of decoding the file again.
                    if (thumbnailBitmap == null) {
                        thumbnailBitmap = ImageLoaderManager.getInstance()
                                .getScaledBitmap(thumbCardFilePath, thumbSize);
                        StaticData.addReferenceThumbCard(identifiedOfSituation + SUFFIX_KEY_THUMB_NETWORK, thumbnailBitmap);
                    }
                    if (thumbnailBitmap != null) {
                        ivSituationThumbnail.setImageBitmap(thumbnailBitmap);
                        hideLoading();
                    }
                } else {
                    Log.i(TAG, "bindData >>> NeedDownload");
                    if (NetworkCheck.isOnline(mContext)) {
                        showLoading();
                        // Example: bind 5 starts a download, the row is recycled and bound again
                        // (bindCount becomes 6), and the late callback, still holding 5, returns
                        // without touching the new row's image or loading state.
                        final int bindId = bindCount;
                        ImageLoaderManager.getInstance(mContext.getApplicationContext())
                                .fetchThumbCardImage(urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                                    @Override
                                    public void onSuccess(String imageFilePath) {
                                        if (bindId != bindCount) return;
                                        try {
                                            Log.i(TAG, "bindData >>> DownloadThumbCardSuccess >>> ImageFilePath : " + imageFilePath);
                                            Bitmap thumbnailBitmap = ImageLoaderManager.getInstance()
                                                    .getScaledBitmap(imageFilePath, thumbSize);
                                            // Cached before the null check, keyed by situation, so
                                            // later binds of any holder find it in StaticData.
                                            StaticData.addReferenceThumbCard(identifiedOfSituation + SUFFIX_KEY_THUMB_NETWORK, thumbnailBitmap);
                                            if (thumbnailBitmap != null) {
                                                ivSituationThumbnail.setImageBitmap(thumbnailBitmap);
                                                // The timer cover is rebuilt from the new image so
                                                // its tint matches the thumbnail now shown.
                                                vCoverTimerMode.setBackground(createFilterBitmap(thumbnailBitmap));
                                            }
                                        } catch (Throwable tx) {
                                            tx.printStackTrace();
                                        }
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailed() {
                                        Log.i(TAG, "bindData >>> DownloadThumbCardFail");
                                        hideLoading();
                                    }
                                });
                    }
                }
            }
        }

        /**
         * The bundled card thumbnail is decoded at thumbSize once per identification and then
         * reused from StaticData; the tinted timer cover is set from it too. Loading is always
         * hidden at the end, and a later download step shows it again.
         */
        private void displayThumbCardDefault(String identifiedOfSituation) {
            try {
                // In this case : Default Resource
                Bitmap thumbnailBitmap = StaticData.getReferenceThumbCard(identifiedOfSituation + SUFFIX_KEY_THUMB_DEFAULT);
                if (thumbnailBitmap == null) {
                    thumbnailBitmap = ImageLoaderManager.getInstance()
                            .getScaledBitmap(mContext.getResources(),
                                    GCDataDef.getResThumbCardDefaultOfSituation(identifiedOfSituation),
                                    thumbSize);
                    StaticData.addReferenceThumbCard(identifiedOfSituation + SUFFIX_KEY_THUMB_DEFAULT, thumbnailBitmap);
                }
                if (thumbnailBitmap != null) {
                    ivSituationThumbnail.setImageBitmap(thumbnailBitmap);
                    vCoverTimerMode.setBackground(createFilterBitmap(thumbnailBitmap));
                }
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
            hideLoading();
        }

        /**
         * Same flow as displayThumbCard for list rows. Decoded bitmaps are not stored in
         * StaticData, and the timer cover is not rebuilt from them.
         */
        private void displayThumbList(String urlImage, String identifiedOfSituation) {
            // In this case : Default Resource
            displayThumbListDefault(identifiedOfSituation);

            if (!TextUtils.isEmpty(urlImage)) {
                String thumbListFilePath = ImageLoaderManager.getInstance().getThumbListFilePath(urlImage);
                if (!TextUtils.isEmpty(thumbListFilePath)) {
                    Log.i(TAG, "bindData >>> Downloaded >>> FetchBitmapFromLocal");
                    Bitmap thumbnailBitmap = ImageLoaderManager.getInstance()
                            .getScaledBitmap(thumbListFilePath, thumbSize);
                    if (thumbnailBitmap != null) {
                        ivSituationThumbnail.setImageBitmap(thumbnailBitmap);
                        hideLoading();
                    }
                } else {
                    Log.i(TAG, "bindData >>> NeedDownload");
                    if (NetworkCheck.isOnline(mContext)) {
                        showLoading();
                        // Same stale-bind guard as the card download: the result is applied only
                        // if no newer bind happened.
                        final int bindId = bindCount;
                        ImageLoaderManager.getInstance(mContext.getApplicationContext())
                                .fetchThumbListImage(urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                                    @Override
                                    public void onSuccess(String imageFilePath) {
                                        if (bindId != bindCount) return;
                                        try {
                                            Log.i(TAG, "bindData >>> DownloadThumbListSuccess >>> ImageFilePath : " + imageFilePath);
                                            Bitmap thumbnailBitmap = ImageLoaderManager.getInstance()
                                                    .getScaledBitmap(imageFilePath, thumbSize);
                                            if (thumbnailBitmap != null) {
                                                ivSituationThumbnail.setImageBitmap(thumbnailBitmap);
                                            }
                                        } catch (Throwable tx) {
                                            tx.printStackTrace();
                                        }
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailed() {
                                        Log.i(TAG, "bindData >>> DownloadThumbListFail");
                                        hideLoading();
                                    }
                                });
                    }
                }
            }
        }

        /**
         * Decodes the bundled list thumbnail on every call. Loading is hidden even if decoding
         * throws.
         */
        private void displayThumbListDefault(String identifiedOfSituation) {
            try {
                Bitmap thumbnailBitmap = ImageLoaderManager.getInstance()
                        .getScaledBitmap(mContext.getResources(),
                                GCDataDef.getResThumbListDefaultOfSituation(identifiedOfSituation),
                                thumbSize);
                ivSituationThumbnail.setImageBitmap(thumbnailBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideLoading();
        }

        /**
         * When situation info exists, its own new flag decides; otherwise the user data flag
         * passed in decides.
         */
        private void updateNewIcon(EntitySituationInfo get, View ivMarkNew, boolean showMarkNewUser) {
            try {
                if (get != null) {
                    ivMarkNew.setVisibility(get.isShowMarkNew() ? View.VISIBLE : View.GONE);
                } else {
                    ivMarkNew.setVisibility(showMarkNewUser ? View.VISIBLE : View.GONE);
                }
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /**
         * A character counts as in a campaign when its remote campaign state is "free" or
         * "campaign". Types below 1 never count.
         */
        private boolean isCampaignState(int charaType) {
            boolean isCampaignState = false;
            if (charaType < 1) return false;

            GCCharacterCampaign characterCampaign = characterCampaign(charaType);
            if (characterCampaign != null) {
                if ("free".equals(characterCampaign.getState())
                        || "campaign".equals(characterCampaign.getState())) {
                    isCampaignState = true;
                }
            }
            return isCampaignState;
        }

        @Nullable
        private GCCharacterCampaign characterCampaign(int charaType) {
            if (charaType < 1) return null;

            try {
                // charaType is 1-based. Example: type 3 becomes index 2 of NAME_ALL_CHARACTER,
                // whose name is then matched against the campaign identifiers. Any exception in
                // the lookup gives null.
                charaType -= 1;
                if (charaType < 0 || charaType > GCDataDef.NAME_ALL_CHARACTER.length) return null;

                String characterName = GCDataDef.NAME_ALL_CHARACTER[charaType];
                // Campaigns come from remote config. The first one whose identifier equals the
                // character name is returned, and null if none match.
                for (GCCharacterCampaign characterCampaign : GCApplication.getInstance().getRemoteConfig().campaignInfo(mContext)) {
                    if (characterCampaign.getIdentifier().equals(characterName)) {
                        return characterCampaign;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The lock icon and the period label follow needPurchase. Grid rows tint the thumbnail
         * with the purchase cover color using SRC_ATOP; list rows toggle a separate cover view.
         * The tint is cleared when no purchase is needed, because holders are reused across rows.
         */
        private void displayUIPurchase(boolean needPurchase) {
            try {
                vPadlock.setVisibility(needPurchase ? View.VISIBLE : View.GONE);
                if (tvSituationPeriod != null) tvSituationPeriod.setVisibility(isGridMode && !needPurchase ? View.VISIBLE : View.GONE);

                if (isGridMode) {
                    if (needPurchase) {
                        ivSituationThumbnail.setColorFilter(ContextCompat.getColor(mContext,
                                R.color.cover_color_item_list_mode_need_purchase), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        ivSituationThumbnail.setColorFilter(null);
                    }
                } else {
                    vCoverPurchaseMode.setVisibility(needPurchase ? View.VISIBLE : View.GONE);
                }
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }

        /**
         * Returns true only when the character is neither bought nor in a campaign and the
         * situation's purchase status equals 1. Examples: a bought character gives false; an
         * unbought character with status 1 gives true; status 0 or no info (-1) gives false. An
         * exception also gives false.
         */
        private boolean isNeedPurchase(GCUserData gcUserData, EntitySituationInfo get) {
            try {
                boolean isPurchased = false;
                if (gcUserData != null) {
                    GCDataManager dataManager = GCApplication.getInstance().dataManager();
                    int characterType = gcUserData.charaType();
                    if (dataManager.isCharacterPurchased(characterType) || isCampaignState(characterType)) {
                        isPurchased = true;
                    }
                }

                if (!isPurchased) {
                    // Fall back to the purchase status of the situation info
                    int pricingType = get != null ? get.getPurchaseStatus() : -1;
                    isPurchased = pricingType != 1;
                }

                return !isPurchased;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        /**
         * Called on every plain-row bind, so a recycled holder drops the previous row's timer
         * state. The icon and the tinted cover both follow the adapter's flag.
         */
        private void updateUIByTimerMode(boolean toggleTimerMode) {
            try {
                vTimerMode.setVisibility(toggleTimerMode ? View.VISIBLE : View.GONE);
                vCoverTimerMode.setVisibility(toggleTimerMode ? View.VISIBLE : View.GONE);
            } catch (Throwable tx) {
                tx.printStackTrace();
            }
        }
    }
}
