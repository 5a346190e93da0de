/*
 * Backs a reorderable RecyclerView of recorded situations. onCreateViewHolder inflates each row
 * and wires its tap, drag-handle and edit/delete listeners, which look up the row's item when the
 * event fires. onBindViewHolder looks up situation info and passes it with the item to bindData.
 * bindData fills in the text, shows or hides the edit controls from the shared isEditMode flag,
 * and loads a thumbnail from a fallback drawable, a cached file or a download. Drag moves swap
 * list entries and report the new order to a listener, while updateData and toggleEditMode replace
 * the list with a copy and redraw every row.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;

public class AdapterRecorded extends RecyclerView.Adapter<AdapterRecorded.ViewHolderRecorded> implements ItemTouchHelperAdapter{

    private Context mContext;
    private ArrayList<GCSituationListData> arrSituationData;
    /**
     * Static, so one flag is shared by every AdapterRecorded instance; each holder reads it only
     * when bindData runs.
     */
    public static boolean isEditMode = false;
    private OnStartDragListener onStartDragListener;
    private OnSituationClickListener onSituationClickListener;
    private OnClickEditDeleteListener onClickEditDeleteListener;
    private OnListRecordedChangedListener onListRecordedChangedListener;
    private LayoutInflater mLayoutInflater;
    /**
     * Time of the last accepted content tap, in milliseconds. Because it starts at construction
     * time, taps in the first 500 ms after the adapter is created are ignored as well.
     */
    private long lastClicked;
    /**
     * Keeps the list reference as given, so onItemMove swaps entries in the caller's own list
     * until updateData or toggleEditMode replaces it with a new copy. The inflater is set only
     * when a context is passed.
     */
    public AdapterRecorded(Context mContext,
                           ArrayList<GCSituationListData> arrData,
                           final OnSituationClickListener onSituationClickListener,
                           final OnStartDragListener onStartDragListener,
                           final OnListRecordedChangedListener onListRecordedChangedListener,
                           final OnClickEditDeleteListener onClickEditDeleteListener){
        try {
            this.mContext = mContext;
            this.arrSituationData = arrData;
            this.onSituationClickListener = onSituationClickListener;
            this.onClickEditDeleteListener = onClickEditDeleteListener;
            this.onStartDragListener = onStartDragListener;
            this.onListRecordedChangedListener = onListRecordedChangedListener;
            this.lastClicked = System.currentTimeMillis();
            if(this.mContext != null){
                this.mLayoutInflater = LayoutInflater.from(mContext);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public ViewHolderRecorded onCreateViewHolder(final ViewGroup parent, int viewType) {
        try {
            final AdapterRecorded adapter = this;
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = this.mLayoutInflater.inflate(R.layout.item_content_record, parent, false);
            final ViewHolderRecorded holderRecorded = new ViewHolderRecorded(mContext, v);

            // All three listeners are wired only when the content container is found in the
            // layout.
            if (holderRecorded.vContainerContent != null) {
                holderRecorded.vContainerContent.setOnClickListener((view) -> {
                    // Taps closer together than 500 ms are dropped. With lastClicked at 1000, a
                    // tap at 1400 returns early, while a tap at 1600 goes through and moves
                    // lastClicked to 1600.
                    if(System.currentTimeMillis() - lastClicked < 500){
                        return ;
                    }
                    lastClicked = System.currentTimeMillis();
                    if (adapter.onSituationClickListener != null) {
                        // The position is read when the tap happens, not when the holder is
                        // created, because the holder is reused for other rows. A holder that is
                        // no longer bound gives -1, which getItemAt turns into null, so the
                        // listener can receive null.
                        int bindingAdapterPosition = holderRecorded.getAdapterPosition();
                        GCSituationListData data = adapter.getItemAt(bindingAdapterPosition);
                        adapter.onSituationClickListener.onClicked(data);
                    }
                });

                // Dragging starts when a finger goes down on the handle. Returning false leaves
                // the event unconsumed.
                holderRecorded.ivSortRecorded.setOnTouchListener((view, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        adapter.onStartDragListener.onStartDrag(holderRecorded);
                    }
                    view.performClick();
                    return false;
                });

                holderRecorded.ivEditDelete.setOnClickListener((view -> {
                    if (adapter.onClickEditDeleteListener != null) {
                        // Same lookup at event time as the content tap, but with no debounce.
                        int bindingAdapterPosition = holderRecorded.getAdapterPosition();
                        GCSituationListData data = adapter.getItemAt(bindingAdapterPosition);
                        adapter.onClickEditDeleteListener.onEditDelete(data);
                    }
                }));
            }

            return holderRecorded;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolderRecorded holderRecorded, int position) {
        try {
            if(holderRecorded == null){
                return;
            }
            // Out-of-range positions give null, and the row is then left as it was last bound.
            GCSituationListData data = this.getItemAt(position);
            if(data == null){
                return;
            }
            // Rows without user data bind with null info, and bindData then works out the
            // identification itself.
            EntitySituationInfo situationInfoEntity
                    = (data.mUserData != null
            ) ? SituationInfoProvider.getInstance().getSituationInfoAt(data.mUserData.getIdentification())
                    :null;


            holderRecorded.bindData(data, situationInfoEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, and getItemAt depends on this to reject every index.
        return this.arrSituationData != null ? this.arrSituationData.size() : 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Only the two given indices trade places, e.g. moving from 1 to 2 in [A,B,C] gives
        // [A,C,B]. The listener receives the whole list before the view is told about the move.
        Collections.swap(this.arrSituationData, fromPosition, toPosition);
        this.onListRecordedChangedListener.onListChanged(this.arrSituationData);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Nullable
    private GCSituationListData getItemAt(int position) {
        // Returns null instead of throwing for any index outside the list; with 3 items, both -1
        // and 3 give null.
        return position >= 0 && getItemCount() > position ? this.arrSituationData.get(position) : null;
    }

    /**
     * Flips the shared edit flag, then reloads the list so every visible row is rebound and shows
     * or hides its edit controls. The list is emptied and announced, then filled with a copy of
     * arrData and announced again. A null arrData leaves the adapter empty.
     */
    public void toggleEditMode(ArrayList<GCSituationListData> arrData){
        isEditMode = !isEditMode;

        this.arrSituationData = new ArrayList<>();
        notifyDataSetChanged();

        if(arrData != null){
            this.arrSituationData.addAll(arrData);
        }
        notifyDataSetChanged();

    }

    /**
     * Same replace-and-redraw steps as toggleEditMode, without touching the edit flag. Later
     * changes to arrData itself do not reach the adapter because the entries are copied.
     */
    public void updateData(ArrayList<GCSituationListData> arrData){
        this.arrSituationData = new ArrayList<>();
        notifyDataSetChanged();

        if(arrData != null){
            this.arrSituationData.addAll(arrData);
        }
        notifyDataSetChanged();
    }

    public interface OnClickEditDeleteListener {
        public void onEditDelete(GCSituationListData data);
    }




    /**
     * Finds the row's views once at creation and keeps the thumbnail size in pixels that is used
     * to scale bitmaps.
     */
    static class ViewHolderRecorded extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final String TAG = "ViewHolderRecorded";
        Context mContext;
        private View vContainerRecordedActionHelper;
        private TextView tvSituationName;
        private TextView tvNickname;
        private ImageView ivEditDelete;
        private View ivSortRecorded;
        private View vContainerContent;
        private ImageView ivThumbList;
        int sizeThumbnail;
        private ViewHolderRecorded(Context context, View v) {
            super(v);
            this.mContext = context;
            // getDimension returns pixels as a float, and the cast truncates, e.g. 80.6 becomes
            // 80.
            sizeThumbnail = (int)(mContext.getResources().getDimension(R.dimen.hThumbnailSituationListMode));
            this.vContainerContent = v.findViewById(R.id.clContainerRecorded);
            this.vContainerRecordedActionHelper = v.findViewById(R.id.rlContainerRecordedActionHelper);
            this.ivThumbList = v.findViewById(R.id.ivThumbList);
            this.tvSituationName = v.findViewById(R.id.tvSituationName);
            this.tvNickname = v.findViewById(R.id.tvNickname);
            this.ivSortRecorded = v.findViewById(R.id.ivSortRecorded);
            this.ivEditDelete = v.findViewById(R.id.ivEditDelete);
        }

        private void bindData(GCSituationListData data, EntitySituationInfo situationInfoEntity){

            if(data == null){
                return;
            }

            // The fallback is worked out first so that a drawable is always shown before any file
            // or download result.
            int resIdFallback = getFallbackResThumbId(data);
            String urlPath = "";
            String identifiedSituationInfo = "";
            // The identification comes from the info entity when there is one, otherwise from the
            // user data, otherwise an empty string, which later blocks any image load.
            if(situationInfoEntity != null){
                urlPath = situationInfoEntity.getThumbnailUrlPath();
                identifiedSituationInfo = situationInfoEntity.identified;
                Log.i(TAG,"bindData >>> UrlImage : " + urlPath);
            }else{
                identifiedSituationInfo = (data.mUserData != null) ? data.mUserData.getIdentification() : "";
            }


            displayThumbList(urlPath, identifiedSituationInfo,resIdFallback);

            if (data.mUserData != null) {
                this.tvSituationName.setText(data.mUserData.mSituation);
                this.tvNickname.setText(data.mUserData.mCharaName);
            } else {
                this.tvSituationName.setText(R.string.lblEmptyCell);
                this.tvNickname.setText("");
            }

            // Outside edit mode the three controls are GONE, so they take up no layout space.
            if (AdapterRecorded.isEditMode) {
                this.ivEditDelete.setVisibility(View.VISIBLE);
                this.vContainerRecordedActionHelper.setVisibility(View.VISIBLE);
                this.ivSortRecorded.setVisibility(View.VISIBLE);

            } else {
                this.vContainerRecordedActionHelper.setVisibility(View.GONE);
                this.ivSortRecorded.setVisibility(View.GONE);
                this.ivEditDelete.setVisibility(View.GONE);
            }
        }

        /**
         * Returns the frame drawable for null data, for mDataType 2, for missing user data, or
         * when the lookup by identification returns 0. Otherwise it returns the drawable id found
         * for that identification.
         */
        private int getFallbackResThumbId(GCSituationListData data){
            if(data == null){
                return R.drawable.thumnail_frame;
            }

            if (data.mDataType == 2) {
                return R.drawable.thumnail_frame;
            }

            if (data.mUserData != null) {
                String identified = data.mUserData.getIdentification();
                int resThumbId = GCDataDef.getResThumbListDefaultOfSituation(identified);
                Log.i(TAG,"getFallbackResThumbId >>> resThumbId : " + resThumbId);
                // 0 is not a valid resource id, so it is replaced with the frame.
                if (resThumbId == 0) {
                    resThumbId = R.drawable.thumnail_frame;
                }
                return resThumbId;
            }
            return R.drawable.thumnail_frame;
        }

        /**
         * Shows the fallback at once, then tries a file on disk, then a download. The URL is
         * stored as a tag on the image view before any early return, so a later download result
         * can tell whether this view has since been bound to another row.
         */
        private void displayThumbList(String urlPath, String identifiedSituationInfo, int resIdFallback){

            displayThumbListDefault(resIdFallback);
            ivThumbList.setTag(R.id.ivThumbList, urlPath);

            // If either the URL or the identification is missing, only the fallback is shown.
            if(TextUtils.isEmpty(urlPath) || TextUtils.isEmpty(identifiedSituationInfo) ){
                return;
            }

            // A non-empty path means the image is already on disk. It is scaled and shown right
            // away, and a null bitmap leaves the fallback in place.
            String filePath = ImageLoaderManager.getInstance().getThumbListFilePath(urlPath);
            if(!TextUtils.isEmpty(filePath)){
                //***Downloadされている
                Log.i(TAG,"bindData >>> Downloaded >>> FetchBitmapFromLocal");

                Bitmap newBitmap = ImageLoaderManager.getInstance().getScaledBitmap(filePath,sizeThumbnail);
                if(newBitmap != null){
                    ivThumbList.setImageBitmap(newBitmap);
                }
                return;
            }
            Log.i(TAG,"bindData >>> NeedDownload");
            //***Downloadが必要
            if(NetworkCheck.isOnline(mContext)){
                // Downloads only when online. When offline the fallback stays and nothing is
                // retried here; the next bind tries again.
                ImageLoaderManager.getInstance(mContext.getApplicationContext()).fetchThumbListImage(urlPath, new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        try {
                            Log.i(TAG,"bindData >>> DownloadThumbListSuccess >>> ImageFilePath : " + filePath);
                            // If the holder was rebound while the download ran, its tag now holds
                            // another URL and this result is dropped. For example, row A's image
                            // does not land on row B after the view has been recycled for B.
                            if(!urlPath.equals(ivThumbList.getTag(R.id.ivThumbList))){
                                return;
                            }
                            Bitmap newBitmap = ImageLoaderManager.getInstance().getScaledBitmap(filePath,sizeThumbnail);
                            if(newBitmap != null){
                                ivThumbList.setImageBitmap(newBitmap);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {
                        // On a failed download the fallback drawable stays visible.
                        Log.i(TAG,"bindData >>> DownloadThumbListFail");
                    }
                });
            }
        }

        private void displayThumbListDefault(int resIdFallback){
            try {
                // Exceptions from setting the resource are caught and logged, and the view keeps
                // its previous image.
                ivThumbList.setImageResource(resIdFallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        /**
         * Selecting or clearing a row during a drag does not change its appearance.
         */
        @Override
        public void onItemSelected() {}

        @Override
        public void onItemClear() {}
    }

}
