/*
 * Shows a list of situation thumbnails in a RecyclerView, each with a "new" mark and a lock or
 * free badge, and reports thumbnail taps to an OnSituationClickListener. The constructor stores
 * the list and listener. onCreateViewHolder inflates a row and attaches a tap handler.
 * onBindViewHolder looks up the EntitySituationInfo for the row's user data through
 * SituationInfoProvider and passes both to the holder's bindData. bindData sets the default
 * thumbnail, the new mark and the purchase badges. The lastClicked timestamp lives on the adapter,
 * so the 500 ms tap debounce applies across all rows, not per row.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;

public class AdapterSituationToRecording extends RecyclerView.Adapter<AdapterSituationToRecording.ViewHolderToRecording> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Time of the last accepted tap, shared by every holder; it is set at construction, so taps
     * within 500 ms of creating the adapter are also ignored.
     */
    private long lastClicked;
    /**
     * Kept as the caller's own list reference; a null list is treated as empty by getItemCount and
     * getItemAt.
     */
    private ArrayList<GCSituationListData> arrSituationData;
    private OnSituationClickListener onSituationClickListener;

    /**
     * Any Throwable during setup is caught and printed, leaving the remaining fields at their
     * defaults.
     */
    public AdapterSituationToRecording(Context context, ArrayList<GCSituationListData> arrSub, OnSituationClickListener situationClickListener) {
        try {
            this.mContext = context;
            this.arrSituationData = arrSub;
            this.onSituationClickListener = situationClickListener;
            this.lastClicked = System.currentTimeMillis();
            if(context != null) {
                this.mLayoutInflater = LayoutInflater.from(context);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Each holder gets its own tap handler here rather than in onBindViewHolder, so the item is
     * resolved from the holder's current adapter position at tap time.
     */
    @Override
    public ViewHolderToRecording onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = mLayoutInflater.inflate(R.layout.item_situation_to_recording, parent, false);
            ViewHolderToRecording holder = new ViewHolderToRecording(mContext, view);
            if (holder.ivThumb != null) {
                holder.ivThumb.setOnClickListener(view1 -> {
                    // Ignored taps do not move lastClicked: taps at 1000 ms, 1300 ms and 1600 ms
                    // give 1000 accepted, 1300 dropped (300 < 500), 1600 accepted (600 since
                    // 1000).
                    if (System.currentTimeMillis() - lastClicked < 500) {
                        return;
                    }
                    lastClicked = System.currentTimeMillis();
                    if (onSituationClickListener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1), for which
                        // getItemAt returns null, so the listener may receive null.
                        onSituationClickListener.onClicked(getItemAt(holder.getAdapterPosition()));
                    }
                });
            }
            return holder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolderToRecording holder, int position) {
        if (holder == null) return;
        try {
            GCSituationListData situationData = getItemAt(position);
            if (situationData == null) return;
            // Without user data no situation info is fetched, and bindData then falls back to the
            // offline isNew flag and the free or purchased state.
            EntitySituationInfo entitySituationInfo = situationData.mUserData != null ? SituationInfoProvider.getInstance().getSituationInfoAt(situationData.mUserData.getIdentifiedForPlay()) : null;
            holder.bindData(situationData, entitySituationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrSituationData != null ? arrSituationData.size() : 0;
    }

    /**
     * Bounds-checked lookup: with 3 items, positions 0 to 2 return entries, while -1 or 3 return
     * null instead of throwing.
     */
    private GCSituationListData getItemAt(int position) {
        if(position < 0 || getItemCount() <= position) return null;
        return arrSituationData.get(position);
    }

    static class ViewHolderToRecording extends RecyclerView.ViewHolder {
        final String TAG = "HolderSituation2Record";
        private Context mContext;
        private ImageView ivThumb;
        private View vMarkNew, vLock, vFree;
        /**
         * Target thumbnail size, one third of the screen width in pixels, for example 1080 / 3 =
         * 360.
         */
        int sizeThumbnail;

        /**
         * Status codes produced by isNeedPurchase and compared with equals in displayUIPurchase: 0
         * free, 1 purchased, 2 needs purchase.
         */
        private Integer iFree = 0;
        private Integer iPurchased = 1;
        private Integer iNeedPurchase = 2;

        private ViewHolderToRecording(Context context, View itemView) {
            super(itemView);
            this.mContext = context;
            sizeThumbnail = context.getResources().getDisplayMetrics().widthPixels / 3;
            ivThumb = itemView.findViewById(R.id.ivThumb);
            vMarkNew = itemView.findViewById(R.id.ivMarkNew);
            vLock = itemView.findViewById(R.id.ivLock);
            vFree = itemView.findViewById(R.id.ivFree);
        }

        /**
         * The thumbnail is set only when user data exists. The new mark and the badge are always
         * updated, so a recycled row never keeps the previous row's state for them.
         */
        private void bindData(@NonNull GCSituationListData situationData, @Nullable EntitySituationInfo entitySituationInfo) {
            if(situationData == null) return;
            if(situationData.mUserData != null)
                displayThumbDefault(situationData.mUserData.getIdentification());
            updateNewIcon(entitySituationInfo, vMarkNew, situationData.mUserData != null ? situationData.mUserData.isNew : false);
            displayUIPurchase(isNeedPurchase(situationData.mUserData, entitySituationInfo));
        }

        /**
         * Display thumb List of Situation
         */
        private void displayThumbList(String strImgThumbUrl, String identifiedOfSituation) {
            // The default image is loaded first so the view has a picture while the cached file
            // loads or the download runs. If the download fails or the device is offline, the
            // default stays.
            displayThumbDefault(identifiedOfSituation);
            try {
                if(!TextUtils.isEmpty(strImgThumbUrl)) {
                    String thumbFilePath = ImageLoaderManager.getInstance().getThumbListFilePath(strImgThumbUrl);
                    if (!TextUtils.isEmpty(thumbFilePath)) {
                        android.util.Log.i(TAG, "bindData >>> Downloaded >>> FetchBitmapFromLocal");
                        GCApplication.getInstance().loadFileImg(strImgThumbUrl, thumbFilePath, ivThumb, sizeThumbnail);
                    } else {
                        android.util.Log.i(TAG, "bindData >>> NeedDownload");
                        if (NetworkCheck.isOnline(mContext)) {
                            // The application context is passed to the loader; onSuccess loads the
                            // downloaded file into this holder's ivThumb at sizeThumbnail.
                            ImageLoaderManager.getInstance(mContext.getApplicationContext()).fetchThumbListImage(strImgThumbUrl, new ImageLoaderManager.OnFetchedImageListener() {
                                @Override
                                public void onSuccess(String imgPath) {
                                    try {
                                        android.util.Log.i(TAG, "bindData >>> DownloadThumbSuccess >>> ImageFilePath : " + imgPath);
                                        GCApplication.getInstance().loadFileImg(strImgThumbUrl, imgPath, ivThumb, sizeThumbnail);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    android.util.Log.i(TAG, "bindData >>> DownloadThumbFail");
                                }
                            });
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void displayThumbDefault(String identifiedOfSituation) {
            try {
                TypedValue typedValue = new TypedValue();
                // resolveRefs is true, so typedValue.string holds the final resource file path
                // used to find the extension below.
                mContext.getResources().getValue(GCDataDef.getResThumbListDefaultOfSituation(identifiedOfSituation), typedValue, true);
                String strDefaultImg = typedValue.string.toString();
                // last three characters of the resource path (file extension)
                strDefaultImg = strDefaultImg.substring(strDefaultImg.length() - 3);
                // The extension string, for example "png" from a path ending in ".png", is passed
                // together with the same resource id.
                GCApplication.getInstance().loadDefaultFileImg(GCDataDef.getResThumbListDefaultOfSituation(identifiedOfSituation), ivThumb, sizeThumbnail, strDefaultImg, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateNewIcon(@Nullable EntitySituationInfo entitySituationInfo, @NonNull View ivIconNew, boolean isNewDefaultOffline) {
            try {
                // Situation info from the provider takes priority; the user data's isNew flag is
                // used only when no info is available. GONE also removes the mark's space.
                if (entitySituationInfo != null)
                    ivIconNew.setVisibility(entitySituationInfo.isShowMarkNew() ? View.VISIBLE : View.GONE);
                else
                    ivIconNew.setVisibility(isNewDefaultOffline ? View.VISIBLE : View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        private void displayUIPurchase(Integer purchaseInfo) {
            try {
                // Needs purchase shows only the lock, purchased shows neither badge, and any other
                // value shows only the free badge.
                if (purchaseInfo.equals(iNeedPurchase)) {
                    vLock.setVisibility(View.VISIBLE);
                    vFree.setVisibility(View.GONE);
                } else if (purchaseInfo.equals(iPurchased)){
                    vLock.setVisibility(View.GONE);
                    vFree.setVisibility(View.GONE);
                } else {
                    vLock.setVisibility(View.GONE);
                    vFree.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private Integer isNeedPurchase(GCUserData userData, EntitySituationInfo entitySituationInfo) {
            GCDataManager dataManager = GCApplication.getInstance().dataManager();
            // A purchased character outranks the situation's own status, so it returns iPurchased
            // even when the status is 1.
            boolean isCharacterPurchased = userData != null ? dataManager.isCharacterPurchased(userData.charaType()) : false;
            if (isCharacterPurchased) {
                return iPurchased;
            }
            // Without situation info the status is -1, which falls through to free. Only a status
            // of exactly 1 yields iNeedPurchase; for example, an unpurchased character with status
            // 1 shows the lock.
            int statusPurchase = entitySituationInfo != null ? entitySituationInfo.getPurchaseStatus() : -1;
            if (statusPurchase == 1) return iNeedPurchase;
            return iFree;
        }
    }
}
