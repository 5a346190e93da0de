/*
 * Supplies rows for a RecyclerView of recorded situation slots, where a slot holds user data, is
 * empty, or offers buying more slots. The adapter keeps the list plus an edit flag and a timer
 * flag. onBindViewHolder looks up each row's situation info in SituationInfoProvider and passes
 * it, with both flags, to the holder's bindData, which sets texts, thumbnail and the visible icon.
 * A row click either toggles selection into a map read through getListRecordedSelected, or
 * forwards the item to OnSituationClickListener. toggleEditMode, toggleTimerMode and updateData
 * change state and redraw the list.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;

/**
 * The ItemTouchHelperAdapter callbacks at the end do nothing, so drag and swipe leave the list
 * order and contents unchanged.
 */
public class AdapterRecordedToCall extends RecyclerView.Adapter<AdapterRecordedToCall.ViewHolderRecorded> implements ItemTouchHelperAdapter {
    private Context mContext;
    private OnSituationClickListener onSituationClickListener;

    private ArrayList<GCSituationListData> arrSituationData;
    private LayoutInflater mLayoutInflater;
    private boolean isEditMode = false;
    private boolean isModeTimer = false;
    /**
     * Holds the rows picked in edit mode, keyed by mUserData.mDataNo, in the order they were
     * picked. It stays null until toggleEditMode runs or the first row is picked, and two rows
     * with the same mDataNo share one entry.
     */
    private HashMap<Integer, GCSituationListData> hmSituationSelected = null;
    /**
     * Shared by every row, so the 500 ms guard in the click handler spans the whole list rather
     * than a single row.
     */
    private long lastClicked;

    public AdapterRecordedToCall(Context mContext,
                                 boolean isEditMode,
                                 boolean isModeTimer,
                                 ArrayList<GCSituationListData> arrSituationTmp,
                                 OnSituationClickListener onSituationClickListener) {
        // The caller's list is stored as given, not copied. updateData later replaces it with the
        // adapter's own list.
        try {
            this.mContext = mContext;
            this.isEditMode = isEditMode;
            this.isModeTimer = isModeTimer;
            this.arrSituationData = arrSituationTmp;
            this.onSituationClickListener = onSituationClickListener;
            // Starting from construction time means a click within 500 ms of creating the adapter
            // is ignored as well.
            lastClicked = System.currentTimeMillis();
            // onCreateViewHolder inflates through mLayoutInflater, so rows can only be created
            // when a non-null context was passed in.
            if (mContext != null) {
                mLayoutInflater = LayoutInflater.from(mContext);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolderRecorded onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            View view = mLayoutInflater.inflate(R.layout.item_recorded_to_call, parent, false);
            ViewHolderRecorded holder = new ViewHolderRecorded(mContext, view);
            if (holder.vContainerContent != null) {
                // One listener is set per holder when it is created, not per bind. The row is
                // found again through getAdapterPosition at click time, so it follows recycling
                // and reordering.
                holder.vContainerContent.setOnClickListener(v -> {
                    if ((System.currentTimeMillis() - lastClicked) < 500) {  // Chống click 2 lần liên tiếp
                        return;
                    }
                    // Only accepted clicks move the mark. For example, clicks at 1000, 1300 and
                    // 1600 ms: 1300 is dropped because 300 < 500, and 1600 passes because it is
                    // 600 ms after 1000.
                    lastClicked = System.currentTimeMillis();

                    if (isEditMode) {
                        GCSituationListData situationData = getItemAt(holder.getAdapterPosition());
                        // Empty slots and buy-more slots have no mUserData, so in edit mode a
                        // click on them is ignored and they never enter the selection map.
                        if (situationData != null && situationData.mUserData != null) {
                            situationData.isSelected = !situationData.isSelected;
                            if (hmSituationSelected == null) {
                                hmSituationSelected = new LinkedHashMap<>();
                            }
                            if (situationData.isSelected) {
                                hmSituationSelected.put(situationData.mUserData.mDataNo, situationData);
                            } else {
                                hmSituationSelected.remove(situationData.mUserData.mDataNo);
                            }
                            // Redraws every row so the checkbox in the clicked row reflects the
                            // new isSelected value.
                            notifyDataSetChanged();
                        }
                    } else {
                        if (onSituationClickListener != null) {
                            // An out-of-range position gives null from getItemAt, so the listener
                            // can receive null.
                            onSituationClickListener.onClicked(getItemAt(holder.getAdapterPosition()));
                        }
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
    public void onBindViewHolder(ViewHolderRecorded holder, int position) {
        if (holder == null)
            return;

        try {
            GCSituationListData situationData = getItemAt(position);
            if (situationData == null) {
                return;
            }
            EntitySituationInfo situationInfo = null;
            if (situationData.mUserData != null) {
                // Situation info is only looked up for slots with user data. bindData falls back
                // to the record's own identification when info is null.
                situationInfo = SituationInfoProvider.getInstance()
                        .getSituationInfoAt(situationData.mUserData.getIdentifiedForPlay());
            }
            holder.bindData(situationData, situationInfo, isEditMode, isModeTimer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrSituationData != null ? arrSituationData.size() : 0;
    }

    private GCSituationListData getItemAt(int position) {
        // Returns null instead of throwing for a negative or too-large position, such as
        // RecyclerView.NO_POSITION (-1).
        return position >= 0 && getItemCount() > position ? arrSituationData.get(position) : null;
    }

    /**
     * Each call flips edit mode and starts a fresh, empty selection map. Every row's isSelected is
     * cleared so checkboxes and the map agree.
     */
    public void toggleEditMode(boolean isModeTimer) {
        isEditMode = !isEditMode;
        this.isModeTimer = isModeTimer;
        hmSituationSelected = new LinkedHashMap<>();
        // With an empty or null list there is nothing to redraw, so no notify is sent.
        if (arrSituationData != null && arrSituationData.size() > 0) {
            for (GCSituationListData situationData : arrSituationData) {
                situationData.isSelected = false;
            }
            notifyDataSetChanged();
        }
    }

    public void updateData(ArrayList<GCSituationListData> arrSituationTmp,
                           boolean isEditMode,
                           boolean isModeTimer) {
        // The adapter switches to its own list, so later changes to the caller's list do not reach
        // the adapter without another call.
        arrSituationData = new ArrayList<>();
        this.isEditMode = isEditMode;
        this.isModeTimer = isModeTimer;
        if (hmSituationSelected != null) {
            hmSituationSelected.clear();
        }
        // The view is told the list is empty before the new rows are added and announced by the
        // second notify.
        notifyDataSetChanged();
        if (arrSituationTmp != null && arrSituationTmp.size() > 0) {
            for (GCSituationListData situationData : arrSituationTmp) {
                // Incoming items are reset to unselected.
                situationData.isSelected = false;
            }
            arrSituationData.addAll(arrSituationTmp);
            notifyDataSetChanged();
        }
    }

    public void toggleTimerMode(boolean isModeTimer) {
        // Redraws only when the flag actually changes, so repeated calls with the same value cost
        // nothing.
        if (this.isModeTimer != isModeTimer) {
            this.isModeTimer = isModeTimer;
            notifyDataSetChanged();
        }
    }

    /**
     * May return null if no selection has started yet. The returned map is the live one, so later
     * clicks change it in place.
     */
    public HashMap<Integer, GCSituationListData> getListRecordedSelected() {
        return hmSituationSelected;
    }

    static class ViewHolderRecorded extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final String TAG = "ViewHolderRecorded";
        Context mContext;
        int sizeThumbnail;

        private View vContainerContent;
        private ImageView ivThumbList;
        private TextView tvSituationName;
        private TextView tvNickname;
        private TextView tvNotice;
        private CheckBox cbSelector;
        private View vPlayRecorded;
        private View vModeTimer;
        private View vContainerRecordedActionHelper;

        private ViewHolderRecorded(Context context, View itemView) {
            super(itemView);
            mContext = context;
            // Target pixel size passed to loadDefaultFileImg for every thumbnail in this holder.
            sizeThumbnail = (int) context.getResources().getDimension(R.dimen.hThumbnailSituationListMode);

            vContainerContent = itemView.findViewById(R.id.clContainerRecorded);
            ivThumbList = itemView.findViewById(R.id.ivThumbList);
            tvSituationName = itemView.findViewById(R.id.tvSituationName);
            tvNickname = itemView.findViewById(R.id.tvNickname);
            tvNotice = itemView.findViewById(R.id.tvNotice);
            cbSelector = itemView.findViewById(R.id.cbSelectorRecorded);
            vPlayRecorded = itemView.findViewById(R.id.ivPlayRecorded);
            vModeTimer = itemView.findViewById(R.id.ivTimerMode);
            vContainerRecordedActionHelper = itemView.findViewById(R.id.rlContainerRecordedActionHelper);
        }

        /**
         * bindItemSelector runs even when situationData is null, so the row background always
         * matches the timer flag.
         */
        private void bindData(GCSituationListData situationData,
                              EntitySituationInfo situationInfo,
                              boolean isEditMode,
                              boolean isModeTimer) {
            if (situationData != null) {
                try {
                    int resThumbIdFallback = getFallbackResThumbId(situationData);
                    String urlThumb = "";
                    String identified = "";

                    if (situationInfo != null) {
                        urlThumb = situationInfo.getThumbnailUrlPath();
                        identified = situationInfo.identified;
                        Log.i(TAG, "bindData >>> UrlImage : " + urlThumb);
                    } else if (situationData.mUserData != null) {
                        identified = situationData.mUserData.getIdentification();
                    }
                    // Only the fallback resource decides the picture; displayThumbList logs the
                    // URL and identifier but draws from resThumbIdFallback.
                    displayThumbList(urlThumb, identified, resThumbIdFallback);

                    if (situationData.mUserData != null) {
                        tvSituationName.setText(situationData.mUserData.mSituation);
                        tvNickname.setText(situationData.mUserData.mCharaName);
                        tvNotice.setVisibility(View.GONE);
                        vContainerRecordedActionHelper.setVisibility(View.VISIBLE);
                    } else {
                        vContainerRecordedActionHelper.setVisibility(View.GONE);
                        tvSituationName.setText("");
                        tvNickname.setText("");
                        // 3: empty cell, 2: cell for buying more slots
                        if (situationData.mDataType == 3) {
                            tvNotice.setText(R.string.lblEmptyCell);
                        } else if (situationData.mDataType == 2) {
                            tvNotice.setText(R.string.lblBtnBuyInfinitySlotForRecorded);
                        }
                        tvNotice.setVisibility(View.VISIBLE);
                    }
                    // Exactly one mode wins. Timer mode shows only the timer icon, edit mode
                    // without timer shows the checkbox, and otherwise the play icon is shown.
                    vPlayRecorded.setVisibility(!isEditMode && !isModeTimer ? View.VISIBLE : View.GONE);
                    cbSelector.setVisibility(!isModeTimer && isEditMode ? View.VISIBLE : View.GONE);
                    vModeTimer.setVisibility(isModeTimer ? View.VISIBLE : View.GONE);
                    cbSelector.setChecked(situationData.isSelected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bindItemSelector(isModeTimer);
        }

        private void bindItemSelector(boolean isModeTimer) {
            if (vContainerContent != null) {
                vContainerContent.setBackgroundResource(isModeTimer
                        ? R.drawable.bg_i_situation_timer_selector
                        : R.drawable.bg_i_situation_recorded_selector);
            }
        }

        private int getFallbackResThumbId(GCSituationListData situationData) {
            // -1 marks "no drawable", which displayThumbListDefault turns into a plain background
            // color.
            int resThumbId = -1;
            if (situationData != null) {
                if (situationData.mDataType == 2) {
                    resThumbId = R.drawable.list_add_frames_thumb;
                } else if (situationData.mDataType == 3) {
                    resThumbId = -1;
                } else if (situationData.mUserData != null) {
                    // A lookup result of 0 is treated the same as -1, so both 0 and -1 lead to the
                    // empty-color thumbnail.
                    resThumbId = GCDataDef.getResThumbListDefaultOfSituation(situationData.mUserData.getIdentification());
                    Log.i(TAG, "getFallbackResThumbId >>> resThumbId : " + resThumbId);
                    if (resThumbId == 0) {
                        resThumbId = -1;
                    }
                }
            }
            return resThumbId;
        }

        private void displayThumbList(String urlThumb,
                                      String identifiedOfSituation,
                                      int resFallback) {
            Log.d(TAG, "displayThumbList >>> identifiedOfSituation : " + identifiedOfSituation
                    + ", urlThumb : " + urlThumb);

            displayThumbListDefault(resFallback);
        }

        private void displayThumbListDefault(int resFallback) {
            try {
                // 0 and -1 both mean no drawable.
                if (resFallback != 0 && resFallback != -1) {
                    TypedValue value = new TypedValue();
                    // For a file-backed drawable the resolved TypedValue string is the resource
                    // file path. Its last three characters become the extension, for example "png"
                    // from a path ending in ".png".
                    mContext.getResources().getValue(resFallback, value, true);
                    String extension = value.string.toString().substring(value.string.toString().length() - 3);
                    GCApplication.getInstance()
                            .loadDefaultFileImg(resFallback, ivThumbList, sizeThumbnail, extension, false);
                } else {
                    // Any image from an earlier bind of this recycled view is cleared before the
                    // background color is set.
                    ivThumbList.setImageDrawable(null);
                    ivThumbList.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bgColorThumbEmptyRecorded));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * Swipe-to-dismiss does not remove anything from the list.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Drag-to-move does not reorder the list.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }
}
