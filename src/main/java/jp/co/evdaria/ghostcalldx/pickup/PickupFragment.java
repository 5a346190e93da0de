/*
 * Shows a banner image button that cycles through pickup items, with a centred row of
 * page-indicator icons beneath it. reloadPickupData fetches items through PickupDataManager and
 * parks them in a pending list. A single-thread timer then posts pageSwitch to the main thread
 * every 6 seconds. On its next tick, pageSwitch swaps the pending list in, rebuilds the icons, and
 * either hides the button, shows one fixed item and stops the timer, or fades to the next item.
 * mPageIndex is shared by pageSwitch, the icon highlighting and onClick, which opens the link of
 * the item on screen. mIsCleared decides whether reload and resume start the timer.
 */
package jp.co.evdaria.ghostcalldx.pickup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.evdaria.ghostcalldx.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.R;

public class PickupFragment extends Fragment implements View.OnClickListener {

    private OnPickupListener mPickupListener;

    /**
     * True at start and after clearPickupData. The first reload completion after that starts the
     * timer and sets it false, and resumePickupData restarts the timer only while it is false.
     */
    private boolean mIsCleared = true;

    /**
     * Items currently shown; it is replaced only in pageSwitch or clearPickupData, and is null
     * before either has run.
     */
    private List<PickupDataManager.PickupData> mPickupDataList;
    /**
     * Pending items; when non-null, the next pageSwitch adopts them and then sets this back to
     * null.
     */
    private List<PickupDataManager.PickupData> mReloadPickupDataList;

    /**
     * Null whenever no page timer is running.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    /**
     * Index of the next item to display. After a multi-item switch it has already moved past the
     * item on screen, and onClick relies on that.
     */
    private int mPageIndex = 0;
    /**
     * Indicator views in left-to-right screen order, so setPageIconSelected lighting index i
     * lights the i-th icon from the left.
     */
    private List<Object> mPageIcons = new ArrayList<Object>();

    public static PickupFragment newInstance() {
        PickupFragment fragment = new PickupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //  ====================
    //  Fragment ライフサイクル
    //  ====================

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_pickup, container, false);
    }

    //	====================
    //	パブリックメソッド
    //	====================

    public void setOnPickupListener(OnPickupListener listener) {
        mPickupListener = listener;
    }

    /**
     * Rebuilds the indicators outward from the container's centre, alternating left and right.
     * Each new icon is chained with LEFT_OF or RIGHT_OF to the current outermost view id on its
     * side. Returns without change when the fragment has no view.
     */
    private void setupPageIcon() {
        if (getView() == null) {
            return;
        }

        RelativeLayout pickupSelectContainer = (RelativeLayout) getView().findViewById(R.id.relativeLayout_pickupSelectContainer);
        pickupSelectContainer.removeAllViews();

        mPageIcons = new ArrayList<Object>();

        int numOfData = mPickupDataList.size();
        Bitmap pageIconOff = BitmapFactory.decodeResource(getResources(), R.drawable.off_tieup);
        // An odd count puts a real icon at the centre; an even count centres a tiny invisible
        // spacer so the icons split evenly around it.
        boolean pickupOdd = ((numOfData % 2) != 0);
        // Ids of the current leftmost and rightmost views; both start at the centre view's id and
        // move down and up by one per icon added.
        int leftPositionViewId = 1000;
        int rightPositionViewId = leftPositionViewId;
        //  パディングをどうするか
        int padding = 5;

        if (pickupOdd) {
            //  奇数個のピックアップを設定
            ImageView pageIconZero = new ImageView(getActivity());
            pageIconZero.setImageBitmap(pageIconOff);
            RelativeLayout.LayoutParams pageIconZeroLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            pageIconZeroLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pageIconZero.setId(leftPositionViewId);
            pickupSelectContainer.addView(pageIconZero, pageIconZeroLayoutParams);

            mPageIcons.add(pageIconZero);

            // Starts at 1 because item 0 is the centre icon. For 3 items: j=1 goes left (id 999)
            // and j=2 goes right (id 1001), so mPageIcons ends up [icon1, icon0, icon2].
            for (int j = 1; j < numOfData; j++) {
                ImageView pageIcon = new ImageView(getActivity());
                pageIcon.setImageBitmap(pageIconOff);
                RelativeLayout.LayoutParams pageIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ((j % 2) != 0) {
                    //  奇数
                    pageIconLayoutParams.addRule(RelativeLayout.LEFT_OF, leftPositionViewId);
                    pageIconLayoutParams.rightMargin = (int) (padding * getResources().getDisplayMetrics().density);
                    leftPositionViewId--;
                    pageIcon.setId(leftPositionViewId);

                    // Inserting at the front keeps mPageIcons in left-to-right order.
                    mPageIcons.add(0, pageIcon);
                } else {
                    //  偶数
                    pageIconLayoutParams.addRule(RelativeLayout.RIGHT_OF, rightPositionViewId);
                    pageIconLayoutParams.leftMargin = (int) (padding * getResources().getDisplayMetrics().density);
                    rightPositionViewId++;
                    pageIcon.setId(rightPositionViewId);

                    // Inserting at the current size appends at the right end.
                    int index = mPageIcons.size();
                    if (index < 0) {
                        index = 0;
                    }
                    mPageIcons.add(index, pageIcon);
                }
                pickupSelectContainer.addView(pageIcon, pageIconLayoutParams);
            }

            // A single item needs no paging indicator, so its lone icon is hidden.
            if (numOfData == 1) {
                pageIconZero.setVisibility(View.INVISIBLE);
            }
        } else {
            //  偶数個のピックアップを設定
            //  まず0とするためのダミービュー
            View dummyFrame = new View(getActivity());
            // INVISIBLE rather than GONE keeps the spacer in the layout, so the neighbouring icons
            // can anchor to it.
            dummyFrame.setVisibility(View.INVISIBLE);
            dummyFrame.setId(leftPositionViewId);

            // A 1 dp square spacer.
            int dummyWidth = (int) (1 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams dummyFrameLayoutParams = new RelativeLayout.LayoutParams(dummyWidth, dummyWidth);
            dummyFrameLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            pickupSelectContainer.addView(dummyFrame, dummyFrameLayoutParams);

            // Even i go right and odd i go left. For 4 items the screen order is icon3, icon1,
            // spacer, icon0, icon2.
            for (int i = 0; i < numOfData; i++) {
                ImageView pageIcon = new ImageView(getActivity());
                pageIcon.setImageBitmap(pageIconOff);

                RelativeLayout.LayoutParams pageIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ((i % 2) != 0) {
                    //  奇数
                    pageIconLayoutParams.addRule(RelativeLayout.LEFT_OF, leftPositionViewId);
                    int padding_p = (int) (padding * getResources().getDisplayMetrics().density);
                    // The first icon on each side of the spacer gets half a margin, so the gap
                    // between the two middle icons is about one margin plus the spacer's width.
                    padding_p = ((leftPositionViewId == (1000)) ? (padding_p / 2) : padding_p);
                    pageIconLayoutParams.rightMargin = padding_p;
                    leftPositionViewId--;
                    pageIcon.setId(leftPositionViewId);

                    mPageIcons.add(0, pageIcon);
                } else {
                    //  偶数
                    pageIconLayoutParams.addRule(RelativeLayout.RIGHT_OF, rightPositionViewId);
                    int padding_p = (int) (padding * getResources().getDisplayMetrics().density);
                    padding_p = ((rightPositionViewId == (1000)) ? (padding_p / 2) : padding_p);
                    pageIconLayoutParams.leftMargin = padding_p;
                    rightPositionViewId++;
                    pageIcon.setId(rightPositionViewId);

                    int index = mPageIcons.size();
                    if (index < 0) {
                        index = 0;
                    }
                    mPageIcons.add(index, pageIcon);
                }
                pickupSelectContainer.addView(pageIcon, pageIconLayoutParams);
            }
        }
    }

    /**
     * Leaves the timer running. On its next tick pageSwitch adopts the empty pending list, resets
     * the index and hides the button.
     */
    public void clearPickupData() {
        mReloadPickupDataList = new ArrayList<PickupDataManager.PickupData>();
        mPickupDataList = new ArrayList<PickupDataManager.PickupData>();
        mIsCleared = true;
        setupPageIcon();
    }

    /**
     * The completion callback ignores the success flag and takes whatever list the manager
     * currently holds.
     */
    public void reloadPickupData() {
        PickupDataManager.getInstance().reloadPickupData(getActivity(), new PickupDataManager.ReloadPickupDataListener() {
            @Override
            public void onCompletion(boolean success) {
                mReloadPickupDataList = PickupDataManager.getInstance().pickupDataList();

                // Starts paging after a clear, or when no timer exists and the fragment is
                // resumed. Because the first tick has no delay, the new list shows at once.
                if (mIsCleared || (mScheduledExecutorService == null && isResumed())) {
                    startPageSwitchTimer();
                    mIsCleared = false;
                }
            }
        });
    }

    /**
     * Lists and index are kept, so a later resumePickupData continues from the same item.
     */
    public void stopPickupData() {
        stopPageSwitchTimer();
    }

    /**
     * Nothing restarts before data has loaded since the last clear.
     */
    public void resumePickupData() {
        if (!mIsCleared) {
            startPageSwitchTimer();
        }
    }

    /**
     * Stopping first guarantees only one executor at a time. The task fires immediately, then
     * every pageInterval ms.
     */
    private void startPageSwitchTimer() {
        stopPageSwitchTimer();

        long pageInterval = 6000;   //  インターバルタイムを設定

        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        mScheduledExecutorService.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // The timer runs on a background thread, so the work is posted to the main
                        // looper, where the views can be touched.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                pageSwitch();
                            }
                        });
                    }
                }
                , 0
                , pageInterval
                , TimeUnit.MILLISECONDS);
    }

    private void stopPageSwitchTimer() {
        if (mScheduledExecutorService != null) {
            // shutdownNow cancels future ticks, but pageSwitch calls already posted to the main
            // handler still run.
            mScheduledExecutorService.shutdownNow();
        }
        mScheduledExecutorService = null;
    }

    /**
     * Runs on the main thread once per tick and applies any pending list before deciding how to
     * show the items.
     */
    private void pageSwitch() {
        if (mReloadPickupDataList != null) {
            // Wraps the index when the new list is too short; for example, index 4 with a new list
            // of 3 items restarts at 0.
            if (mPageIndex >= mReloadPickupDataList.size()) {
                mPageIndex = 0;
            }
            mPickupDataList = mReloadPickupDataList;
            setupPageIcon();
            mReloadPickupDataList = null;
        }

        if (mPickupDataList.size() == 0) {
            //  データなし
            //  ピックアップを隠す
            setPickupInvisible();
        } else if (mPickupDataList.size() == 1) {
            //  1つのみデータ
            //  ページ切り替えタイマーをストップ
            stopPageSwitchTimer();
            // Keeping the index at 0 makes onClick's index-minus-one wrap back to this one item.
            mPageIndex = 0;

            PickupDataManager.PickupData pickupDataIndex = mPickupDataList.get(mPageIndex);
            if (getView() != null) {
                ImageButton pickupImageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
                pickupImageButton.setVisibility(View.VISIBLE);
                pickupImageButton.setImageBitmap(pickupDataIndex.getBitmap());
                pickupImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                pickupImageButton.setOnClickListener(this);
                // Analytics are sent only while the fragment is resumed.
                if (this.isResumed()) {
                    GCAnalyticsManager ga = new GCAnalyticsManager(this.getActivity());
                    ga.sendView("/ピックアップ/表示/" + pickupDataIndex.getLinkUrl());
                }
            }
        } else {
            //  複数のデータ
            //  ピックアップボタンにアニメーションを掛けて画像を取得して設定
            if (getView() != null) {
                final ImageButton pickupImageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
                pickupImageButton.setVisibility(View.VISIBLE);
                pickupImageButton.setOnClickListener(this);

                // The image is swapped only after the fade-out ends, then faded back in.
                Animation fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_out);
                fadeout.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view may be destroyed, or the list cleared, by the time the fade-out
                        // finishes.
                        if (getView() == null || mPickupDataList.size() == 0) {
                            return;
                        }

                        PickupDataManager.PickupData pickupDataIndex = mPickupDataList.get(mPageIndex);

                        ImageButton pickupImageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
                        pickupImageButton.setImageBitmap(pickupDataIndex.getBitmap());
                        pickupImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        pickupImageButton.setAdjustViewBounds(true);

                        //  ページ（ボタン）アイコンを処理
                        setPageIconSelected(mPageIndex);

                        // Advances after display, so mPageIndex names the next item; with 3 items,
                        // showing item 2 leaves the index at 0.
                        mPageIndex++;
                        if (mPageIndex >= mPickupDataList.size()) {
                            mPageIndex = 0;
                        }

                        Animation fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_in);
                        pickupImageButton.startAnimation(fadein);
                        GCAnalyticsManager ga = new GCAnalyticsManager(getActivity());
                        ga.sendView("/ピックアップ/表示/" + pickupDataIndex.getLinkUrl());
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                pickupImageButton.startAnimation(fadeout);
            }
        }
    }

    /**
     * Turns off the icon before index, wrapping to the last one, and turns on the icon at index;
     * with 3 pages, index 0 turns off icon 2. mPageIcons is rebuilt whenever the list is swapped,
     * so their sizes match.
     */
    private void setPageIconSelected(int index) {
        int numOfPages = mPickupDataList.size();
        if (numOfPages == 0) {
            return;
        }
        int prevIndex = index - 1;
        if (prevIndex < 0) {
            prevIndex = numOfPages - 1;
        }

        if (mPageIcons.size() == 0) {
            return;
        }

        // The off and on images are decoded from resources again on every call.
        Bitmap pageIconOff = BitmapFactory.decodeResource(getResources(), R.drawable.off_tieup);
        ImageView prevPageIcon = (ImageView) mPageIcons.get(prevIndex);
        prevPageIcon.setImageBitmap(pageIconOff);

        Bitmap pageIconOn = BitmapFactory.decodeResource(getResources(), R.drawable.on_tieup);
        ImageView pageIcon = (ImageView) mPageIcons.get(index);
        pageIcon.setImageBitmap(pageIconOn);
    }

    private void setPickupInvisible() {
        if (getView() != null) {
            ImageButton pickupImageButton = (ImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
            pickupImageButton.setVisibility(View.INVISIBLE);
        }
    }

    //	====================
    //	OnClickListener
    //	====================

    @Override
    public void onClick(View v) {
        // The list is null until data has first been applied, and is empty after a clear.
        if (mPickupDataList == null || mPickupDataList.size() == 0) {
            return;
        }

        // mPageIndex has already advanced past the visible item, so one is subtracted; with 3
        // items and index 0 the tapped item is 2.
        int clickedIndex = mPageIndex - 1;
        if (clickedIndex < 0) {
            clickedIndex = mPickupDataList.size() - 1;
        }
        PickupDataManager.PickupData pickupDataIndex = mPickupDataList.get(clickedIndex);

        String linkUrlString = pickupDataIndex.getLinkUrl();

        if (getActivity() != null) {
            // Every tap is logged, including taps on "no_action" items.
            GCAnalyticsManager ga = new GCAnalyticsManager(getActivity());
            ga.sendView("/ピックアップ/クリック/" + linkUrlString);
        }

        //  リンク先がない場合
        if (linkUrlString.equals("no_action")) {
            return;
        }

        if (linkUrlString.startsWith("situation://")) {
            final String situationString = "situation://";
            String situationName = linkUrlString.substring(situationString.length());
            if (mPickupListener != null) {
                mPickupListener.onPickupSelect(situationName);
            }
        } else {
            // Any other link is opened by whichever activity handles ACTION_VIEW for that URI.
            Uri uri = Uri.parse(linkUrlString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    //	====================
    //	インナー
    //	====================

    public interface OnPickupListener {
        void onPickupSelect(String situationName);
    }
}
