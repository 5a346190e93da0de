/*
 * Builds a strip of selectable image cells from an adapter's items and reports choices through an
 * OnItemSelectListener. When the adapter has no items, it shows a volume seek bar instead.
 * setAdapter triggers updateUI, which rebuilds the cells and marks the one whose index is in the
 * adapter's extras. Each cell's click goes to a listener made in genListItem: that listener tells
 * the outside listener first, then calls updateCellUI, which swaps image drawables to show the new
 * selection and clear the old one. setExtras must come before setAdapter, since the isStart and
 * isEnd flags are read only in updateUI.
 */
package jp.co.evdaria.ghostcalldx.record.editsituation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.record.editsituation.view.adapter.GCEditSituationSampleModel;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

public class GCEditSituationView extends FrameLayout {

    /**
     * One item in the strip: an image button with a title and optional subtitle. mIndex is its
     * position in the adapter list, set by genListItem. mIsCellSelected records whether
     * updateCellUI has given it the selected drawable, so selecting it again does not rebuild that
     * drawable.
     */
    private static class GCEditSituationViewCell extends FrameLayout implements View.OnClickListener {
        CustomImageButton mImageButton;
        TextView mTitleView;
        TextView mSubTitleView;
        int mIndex;
        private OnCellClickListener mCellClickListener;
        private boolean mIsCellSelected;

        public GCEditSituationViewCell(Context context) {
            super(context);
            internalInit();
        }

        /**
         * @brief 各種初期処理
         */
        private void internalInit() {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.view_edit_situation_cell, this, false);

            mImageButton = (CustomImageButton) view.findViewById(R.id.imageButton_main);
            mImageButton.setOnClickListener(this);

            mTitleView = (TextView) view.findViewById(R.id.textView_title);
            mSubTitleView = (TextView) view.findViewById(R.id.textView_subTitle);
            addView(view);
        }

        public void setCellClickListener(OnCellClickListener listener) {
            mCellClickListener = listener;
        }

        /**
         * Reports the stored index, not the clicked view; with no listener set, a click does
         * nothing.
         */
        @Override
        public void onClick(View view) {
            if(mCellClickListener != null) {
                mCellClickListener.onCellClick(mIndex);
            }
        }

        public boolean isCellSelected() {
            return mIsCellSelected;
        }

        public void setCellSelected(boolean isSelected) {
            mIsCellSelected = isSelected;
        }

    }
    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
    private interface OnCellClickListener {
        void onCellClick(int index);
    }

    /**
     * mItemSelectListener receives either a cell index or a volume value offset by 50. mAdapter
     * supplies the title, the items and the selected index. mExtras carries the side-button flags.
     */
    private OnItemSelectListener mItemSelectListener;
    private GCEditSituationSampleModel.GCEditSituationAdapter mAdapter;
    private Bundle mExtras;

    public void setExtras(Bundle extras) {
        this.mExtras = extras;
    }

    public GCEditSituationView(Context context) {
        super(context);
        internalInit();
    }

    public GCEditSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    /**
     * Like the other constructors, this one inflates the layout through internalInit.
     */
    public GCEditSituationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInit();
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    /**
     * Cells already built stay on screen, and their clicks still update the selection look, but
     * they no longer notify anyone.
     */
    public void close() {
        mItemSelectListener = null;
        mAdapter = null;
    }

    public void setAdapter(GCEditSituationSampleModel.GCEditSituationAdapter adapter) {
        this.mAdapter = adapter;
        updateUI();
    }

    /**
     * The side buttons come from the layout inflated in every constructor, so this works right
     * after construction; updateUI may later swap the left and right images but keeps these
     * listeners.
     */
    public void setOnClickListeners(View.OnClickListener left, View.OnClickListener center, View.OnClickListener right) {
        findViewById(R.id.imageButton_left).setOnClickListener(left);
        findViewById(R.id.imageButton_center).setOnClickListener(center);
        findViewById(R.id.imageButton_right).setOnClickListener(right);
    }

    private void clearUI(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    /**
     * Needs a non-null adapter whose getExtras() is non-null. The strip is cleared first, so a
     * second setAdapter does not append duplicate cells.
     */
    private void updateUI() {
        LinearLayout parent = (LinearLayout) findViewById(R.id.linearLayout_main);
        clearUI(parent);

        // INVISIBLE keeps the title's space; setTitle later sets text but does not make it visible
        // again.
        if (mAdapter.getTitle() == null) {
            findViewById(R.id.textView_title).setVisibility(View.INVISIBLE);
        } else {
            TextView titleTextView = (TextView) findViewById(R.id.textView_title);
            titleTextView.setText(mAdapter.getTitle());
        }

        List<GCEditSituationSampleModel> elements = mAdapter.getItems();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                GCEditSituationSampleModel element = elements.get(i);
                GCEditSituationViewCell cell = genListItem(element, i);
                parent.addView(cell, params);
            }
        }
        // Bundle.getInt gives 0 for a missing key, so without "index" the first cell is marked; an
        // index matching no cell leaves every cell unmarked.
        updateCellUI(mAdapter.getExtras().getInt("index"));

        if(mExtras != null) {
            // isStart defaults to true, so extras lacking that key still switch the left button to
            // the retake image, while isEnd must be set to show the save image.
            boolean isEnd = mExtras.getBoolean("isEnd", false);
            boolean isStart = mExtras.getBoolean("isStart", true);

            if(isEnd) {
                ((ImageButton)findViewById(R.id.imageButton_right)).setImageResource(R.drawable.filter_save_btn);
            }
            if(isStart) {
                ((ImageButton)findViewById(R.id.imageButton_left)).setImageResource(R.drawable.filter_retake_btn);
            }
        }

        // With no items, the same area becomes a volume control whose progress is the value minus
        // 50: an index of 70 sets progress 20, and releasing the bar at 30 reports 80. The
        // progress is set only when mExtras is non-null, though the value comes from the adapter's
        // extras.
        if (mAdapter.getItems() == null || mAdapter.getItems().size() == 0) {
            SeekBar volumeSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
            if (mExtras != null) {
                int index = mAdapter.getExtras().getInt("index");
                volumeSeekBar.setProgress(index - 50);
            }
            volumeSeekBar.setVisibility(View.VISIBLE);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only the end of a drag reports, giving one callback per gesture.
                    int progress = seekBar.getProgress();
                    if (mItemSelectListener != null)
                        mItemSelectListener.onItemSelect(progress + 50);
                }
            });
        }
    }

    /**
     * Images are taken from each button's current StateListDrawable by setting a state and reading
     * getCurrent. A new StateListDrawable is then built from those images, so the selection is
     * carried by the drawable itself.
     */
    private void updateCellUI(final int index) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.linearLayout_main);
        if(parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if(child instanceof GCEditSituationViewCell) {  // セルだけを対象にする
                    if(((GCEditSituationViewCell) child).mIndex == index) {
                        StateListDrawable bitmap1 = (StateListDrawable) ((GCEditSituationViewCell) child).mImageButton.getDrawable();

                        if(!((GCEditSituationViewCell) child).isCellSelected()) {
                            StateListDrawable drawables = new StateListDrawable();        // ImageButtonへセットするセレクタ付きリソース

                            bitmap1.setState(new int[] {
                                    android.R.attr.state_pressed});
                            drawables.addState(new int[] {
                                            android.R.attr.state_pressed}, bitmap1.getCurrent()
                            );

                            bitmap1.setState(new int[] {-
                                    android.R.attr.state_pressed});
                            drawables.addState(new int[] {
                                            android.R.attr.state_selected}, bitmap1.getCurrent()
                            );
                            // The unpressed entry takes the pressed image, so at rest the chosen
                            // cell shows the on image; the pressed entry added first still wins
                            // while pressed, because the first matching entry is used.
                            bitmap1.setState(new int[] {
                                    android.R.attr.state_pressed});
                            drawables.addState(new int[] {-
                                            android.R.attr.state_pressed}, bitmap1.getCurrent()   // NO || !Pressed
                            );

                            ((GCEditSituationViewCell) child).mImageButton.setImageDrawable(drawables);
                            ((GCEditSituationViewCell) child).mTitleView.setSelected(true);
                            ((GCEditSituationViewCell) child).setCellSelected(true);
                        }
                    } else {
                        StateListDrawable bitmap1 = (StateListDrawable) ((GCEditSituationViewCell) child).mImageButton.getDrawable();

                        // setState reports whether the shown child changed. For a drawable built
                        // by the branch above, state_selected picks its selected entry (the rest
                        // image), so that cell enters here; a cell still on its genListItem
                        // drawable normally reports no change and is left alone.
                        boolean isSelected = bitmap1.setState(new int[] {
                                android.R.attr.state_selected});
                        if(isSelected) {
                            StateListDrawable drawables = new StateListDrawable();        // ImageButtonへセットするセレクタ付きリソース

                            // The current image is now the rest image and becomes the unpressed
                            // entry again; the pressed image is read back next, restoring the
                            // genListItem layout.
                            drawables.addState(new int[] {-
                                            android.R.attr.state_pressed}, bitmap1.getCurrent()   // NO || !Pressed
                            );
                            bitmap1.setState(new int[] {
                                    android.R.attr.state_pressed});
                            drawables.addState(new int[] {
                                            android.R.attr.state_pressed}, bitmap1.getCurrent()
                            );

                            ((GCEditSituationViewCell) child).mImageButton.setImageDrawable(drawables);
                            ((GCEditSituationViewCell) child).mTitleView.setSelected(false);
                            ((GCEditSituationViewCell) child).setCellSelected(false);
                        }

                    }
                }
            }
        }
    }

    /**
     * Cell clicks tell the outside listener the index before the images change.
     */
    private GCEditSituationViewCell genListItem(GCEditSituationSampleModel element, int index) {
        final GCEditSituationViewCell cell = new GCEditSituationViewCell(getContext());
        cell.setCellClickListener(new OnCellClickListener() {
            @Override
            public void onCellClick(int index) {
                if(mItemSelectListener != null) {
                    mItemSelectListener.onItemSelect(index);
                }
                updateCellUI(index);
            }
        });
        cell.mTitleView.setText(element.getName());

        // The subtitle is shown only when the extras hold a non-null "subTitle"; otherwise it
        // keeps its layout visibility.
        if(element.getExtras() != null) {
            String subTitle = element.getExtras().getString("subTitle");
            if(subTitle != null) {
                cell.mSubTitleView.setText(subTitle);
                cell.mSubTitleView.setVisibility(View.VISIBLE);
            }
        }
        Bitmap bitmap = element.getDefaultBitmap();
        if(bitmap == null)
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rec_edit_off_btn);

        Bitmap bitmap1 = element.getSelectStateBitmap();
        if(bitmap1 == null)
            bitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.rec_edit_on_btn);

        Drawable nomal = new BitmapDrawable(getResources(), bitmap);
        Drawable pressed = new BitmapDrawable(getResources(), bitmap1);

        // The unpressed entry comes first, so when updateCellUI sets any state without pressed,
        // such as state_selected, it reads the normal image.
        StateListDrawable drawables = new StateListDrawable();        // ImageButtonへセットするセレクタ付きリソース
        drawables.addState(new int[] {-
                        android.R.attr.state_pressed}, nomal   // NO || !Pressed
        );
        drawables.addState(new int[] {
                        android.R.attr.state_pressed}, pressed
        );
        cell.mImageButton.setImageDrawable(drawables);
        cell.mIndex = index;
        return cell;
    }

    private void internalInit() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_edit_situation, this, false);
        addView(view);
    }

    /**
     * @info オプションタイトルを設定
     */
    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.textView_title);
        titleView.setText(title);
    }

    /**
     * Any exception from the lookup or the animation is caught and dropped, so the call is then a
     * no-op.
     */
    public void startContainerAnimation(AlphaAnimation animation) {
        try {
            findViewById(R.id.relativeLayout_itemContainer).startAnimation(animation);
        } catch (Exception e) {
        }
    }
}
