/*
 * Shows a row of tabs over a ViewPager with one FragmentPresetSituationMode page for each
 * character config that MainMenuProvider returns, plus buttons that switch grid/list view, toggle
 * timer mode and move to other screens. setupView inflates the layout and wires the clicks, then
 * init builds the adapter, hooks page changes and calls setupTabNavigation, which gives each tab a
 * framed custom view sized after its first layout pass. View mode, timer mode and the active tab
 * index are static, so they outlive a fragment instance until reset() restores the defaults, and
 * each mode change is pushed to every page. While attached, the fragment receives
 * EventResetTimerMode from the EventBus, which turns timer mode off.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.eventbus.EventResetTimerMode;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.view.BottomNavigationViewBehavior;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentPresetList extends BaseFragment {

    final String TAG = FragmentPresetList.class.getSimpleName();
    /**
     * Bundle keys under which getInstance(boolean, boolean, int) stores its three arguments.
     */
    static final String ARG_MODE_VIEW = "modeView";
    static final String ARG_MODE_TIMER = "modeTimer";
    static final String ARG_TAB_ACTIVE = "tabActive";
    private ImageView ivSwitchViewMode, ivTimerMode;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Static, so the grid/list choice is shared by all instances and survives re-creation of the
     * fragment; reset() puts it back to true.
     */
    private static boolean isGridMode = true; //default is Grid mode
    /**
     * Static and false until toggleTimerMode flips it; reset() clears it.
     */
    private static boolean isTimerMode;
    private ViewPager vpSituations;
    private TabLayout tabLayout;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Bottom navigation height in pixels (the dimension truncated to int), used as the
     * translationY that slides the navigation fully off screen.
     */
    int heightBottomNav;
    /**
     * Timer picker, created on the first tap of the timer button and reused after that.
     */
    private FragmentTimer fragmentTimer;
    /**
     * Static index of the selected tab, written by the page and tab listeners and read when the
     * view is rebuilt, when the delayed selection runs and when an activity result is forwarded.
     */
    public static int indexTabActive;
    /**
     * Set when the picker opens and cleared once a nonzero time is accepted; the picker callback
     * ignores its result while this is false.
     */
    private boolean isSettingTimer = false;
    /**
     * Time from the picker, passed to each page with the timer state; 0 means no timer and makes
     * onSubscribeResetTimerMode do nothing.
     */
    private int timeSetted = 0;

    public FragmentPresetList() {

    }

    public static FragmentPresetList getInstance() {
        return new FragmentPresetList();
    }

    /**
     * Packs the view mode, timer mode and tab index into the arguments bundle.
     */
    public static FragmentPresetList getInstance(boolean isModeViewCard, boolean isModeOnTimer, int tabActive) {
        FragmentPresetList fragment = new FragmentPresetList();

        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_MODE_VIEW, isModeViewCard);
        bundle.putBoolean(ARG_MODE_TIMER, isModeOnTimer);
        bundle.putInt(ARG_TAB_ACTIVE, tabActive);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Each stage has its own try so a failure in one stage still lets the next ones run; if
        // inflation throws, v stays null and null is returned, but init still runs against
        // whatever fields were set.
        try {
            v = inflater.inflate(R.layout.fragment_preset_list, container, false);

            ivSwitchViewMode = (ImageView) v.findViewById(R.id.ivSwitchViewMode);
            ivTimerMode = (ImageView) v.findViewById(R.id.ivTimerMode);
            tabLayout = (TabLayout) v.findViewById(R.id.tabs);
            vpSituations = (ViewPager) v.findViewById(R.id.fpl_vpSituations);

            ivSwitchViewMode.setOnClickListener(clickListener);
            ivTimerMode.setOnClickListener(clickListener);

            v.findViewById(R.id.ivNavToPhoneThumb).setOnClickListener(clickListener);
            v.findViewById(R.id.ivNavToPresetList).setOnClickListener(clickListener);
            v.findViewById(R.id.ivNavToMyList).setOnClickListener(clickListener);
            v.findViewById(R.id.ivNavToConfiguration).setOnClickListener(clickListener);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        try {
            if (v != null) {
                // The cast assumes the navigation's parent is a CoordinatorLayout; otherwise a
                // ClassCastException is thrown and caught below.
                mBottomNavigationView = (BottomNavigationView) v.findViewById(R.id.navigation);

                //set behavior
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) mBottomNavigationView.getLayoutParams();
                layoutParams.setBehavior(new BottomNavigationViewBehavior(mContext, null));
            }

            heightBottomNav = (int) mContext.getResources().getDimension(R.dimen.h_mainNav);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        init();

        // Selection is posted to the main thread and delayed 100 ms, so it runs after init has
        // built the pager and tabs; getTabAt returns null for an index outside the tab count,
        // which the check guards.
        new Handler().postDelayed(() -> {
            try {
                if (tabLayout != null && tabLayout.getTabAt(indexTabActive) != null) {
                    tabLayout.getTabAt(indexTabActive).select();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }, 100);

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Registered from attach to detach so onSubscribeResetTimerMode only runs while the
            // fragment is attached; a second registration of the same object makes EventBus throw,
            // which is caught here.
            EventBus.getDefault().register(this);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            //unregister event bus
            EventBus.getDefault().unregister(this);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the busy flag when the fragment comes back, so the timer button accepts taps
        // again.
        isHandleClicked = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the page at indexTabActive gets the result; if the adapter is still null the
        // NullPointerException is caught and the result is dropped.
        int currentItem = 0;
        try {

            currentItem = indexTabActive;
            BaseFragment fragCurrent = viewPagerAdapter.getItem(currentItem);
            if (fragCurrent instanceof FragmentPresetSituationMode) {
                fragCurrent.onActivityResult(requestCode, resultCode, data);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Init values and assets
     */
    private void init() {

        try {
            /* Setup multi language */
            BaseFragment.setLocale(mContext);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        if (ivSwitchViewMode != null) {
            // The icon shows the mode the button switches to: grid mode shows the list icon.
            ivSwitchViewMode.setImageResource(isGridMode ? R.drawable.icon_switch_list : R.drawable.icon_switch_card);
        }

        try {
            List<Map<String, String>> characterConfigList = MainMenuProvider.getInstance().getOrderCharacterConfigs();

            if (viewPagerAdapter == null) {
                viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

                if (characterConfigList != null && characterConfigList.size() > 0) {
                    for (int i = 0; i < characterConfigList.size(); i++) {
                        // The "genre" value of each config is both the page argument and the tab
                        // title, and i is the page's position.
                        final String genre = characterConfigList.get(i).get("genre");
                        // A page's vertical swipes slide the bottom navigation down by its own
                        // height, or back to 0, over 200 ms.
                        viewPagerAdapter.addFragment(FragmentPresetSituationMode.getInstance(genre, i, isGridMode, isTimerMode)
                                .setOnTouchFromChildListener(new OnTouchFromChildListener() {
                                    @Override
                                    public void onSwipeDown() {
                                        try {
                                            if (mBottomNavigationView != null) {
                                                mBottomNavigationView.clearAnimation();
                                                mBottomNavigationView.animate().translationY(heightBottomNav)
                                                        .setDuration(200);
                                            }
                                        } catch (Throwable ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onSwipeUp() {
                                        try {
                                            if (mBottomNavigationView != null) {
                                                mBottomNavigationView.clearAnimation();
                                                mBottomNavigationView.animate().translationY(0)
                                                        .setDuration(200);
                                            }
                                        } catch (Throwable ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }), genre);
                    }
                }
            }

            // Keeps up to three pages alive on each side of the current one. With 2 configs the
            // limit is 2; with 4 or more it is 3; with none it is 0, which ViewPager raises to 1.
            int numberPageLimit = (characterConfigList == null) ? 0 : characterConfigList.size();
            if (numberPageLimit >= 4) numberPageLimit = 3;
            vpSituations.setOffscreenPageLimit(numberPageLimit);

            // setOnPageChangeListener replaces the earlier listener, so repeated init calls do not
            // stack page listeners.
            vpSituations.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        // Stored first so the tab listeners and later rebuilds see the swiped-to
                        // page.
                        indexTabActive = position;
                        TabLayout.Tab tabSelected = tabLayout.getTabAt(position);
                        if (tabSelected != null && tabSelected.getCustomView() != null) {
                            selectTab(tabSelected);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            /* Setup tab navigation */
            setupTabNavigation();

            Log.i(TAG, "init >>> indexTabActive : " + indexTabActive);
            // Restores the last selected page once the adapter is attached in setupTabNavigation.
            vpSituations.setCurrentItem(indexTabActive);

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setup tab navigation + view pager
     */
    private void setupTabNavigation() {
        try {
            // The adapter is set only once; setupWithViewPager then rebuilds the tabs from the
            // page titles, so the custom views must be created again each time.
            if (vpSituations.getAdapter() == null) {
                vpSituations.setAdapter(viewPagerAdapter);
            }

            if (vpSituations.getAdapter() != null) {
                tabLayout.setupWithViewPager(vpSituations);
                // Reset before the tab views are made, because each tab's layout callback adds its
                // frame width to this total.
                wTabMes = 0;
                //item tab
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        View tabView = getTabView(tab.getText(), i);
                        if (tabView != null) {
                            tab.setCustomView(tabView);
                        }
                    }
                }
            }

            // Wraps the indicator with zero margins for now; the layout callbacks of the tab views
            // may later switch the bar to scrollable.
            wrapTabIndicatorToTitle(tabLayout, 0, 0);
            // Tab taps record the index and show the selection frame; an unselected tab hides it.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        if (tab != null && tab.getCustomView() != null) {
                            indexTabActive = tab.getPosition();
                            selectTab(tab);
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    try {
                        unSelectTab(tab);

                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Draws the frame for the tab that is already selected, since the listener is only
            // added after that selection happened.
            selectTab(tabLayout.getTabAt(indexTabActive));

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }



    /**
     * When we want the scrollable tab and the tab indicator to wrap title.<br/>
     *
     * @param leftPadding  left space
     * @param rightPadding right space
     */
    public void padTabIndicatorToTitle(TabLayout tabs, int leftPadding, int rightPadding) {
        // The first child of the TabLayout is the strip that holds one view per tab; each gets
        // zero minimum width and the given side padding.
        View tabStrip = tabs.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = ((ViewGroup) tabStrip).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                // set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
                tabView.setMinimumWidth(0);
                tabView.setPadding(leftPadding, tabView.getPaddingTop(), rightPadding, tabView.getPaddingBottom());
            }
        }
    }

    /**
     * When we want the scrollable tab and the tab indicator to wrap title.<br/>
     *
     * @param leftPadding  left space of the first tab and the tab indicator
     * @param rightPadding right space of the last tab and the tab indicator
     */
    public void wrapTabIndicatorToTitle(TabLayout tabLayout, int leftPadding, int rightPadding) {
        if (tabLayout == null || this.getActivity() == null) {
            return;
        }

        try {
            // Margins by position: for leftPadding 8 and rightPadding 4, the first tab gets start
            // 8 end 4, the last start 4 end 8, and middle tabs 4 on each side; a single tab takes
            // the first-tab branch. With 0, 0 every tab ends up with no side padding or margin.
            View tabStrip = tabLayout.getChildAt(0);
            if (tabStrip instanceof ViewGroup) {
                ViewGroup tabStripGroup = (ViewGroup) tabStrip;
                int childCount = ((ViewGroup) tabStrip).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View tabView = tabStripGroup.getChildAt(i);
                    // set minimum width to 0 for instead for small texts, indicator is not wrapped as expected
                    tabView.setMinimumWidth(0);
                    // set padding to 0 for wrapping indicator as title
                    tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());
                    // setting custom margin between tabs
                    if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                        if (i == 0) {
                            // first tab
                            settingMargin(layoutParams, leftPadding, rightPadding);
                        } else if (i == childCount - 1) {
                            // last tab
                            settingMargin(layoutParams, rightPadding, leftPadding);
                        } else {
                            // middle tab
                            settingMargin(layoutParams, rightPadding, rightPadding);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    private void settingMargin(ViewGroup.MarginLayoutParams layoutParams, int start, int end) {
        if (layoutParams == null || this.getActivity() == null) {
            return;
        }

        try {
            // From API 17 the relative start/end margins are set as well as left/right; older APIs
            // only have left/right.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.setMarginStart(start);
                layoutParams.setMarginEnd(end);
                layoutParams.leftMargin = start;
                layoutParams.rightMargin = end;
            } else {
                layoutParams.leftMargin = start;
                layoutParams.rightMargin = end;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param tab select
     */
    private void selectTab(TabLayout.Tab tab) {
        try {
            if (tab != null && tab.getCustomView() != null) {
                // Shows the selection frame; unSelectTab uses INVISIBLE rather than GONE, so the
                // frame keeps its space and the tab width does not change when selection moves.
                View v = tab.getCustomView().findViewById(R.id.llSelected);
                if (v != null) v.setVisibility(View.VISIBLE);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param tab unselect
     */
    private void unSelectTab(TabLayout.Tab tab) {
        try {
            if (tab != null && tab.getCustomView() != null) {
                View v = tab.getCustomView().findViewById(R.id.llSelected);
                if (v != null) v.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set during tab layout when the first tab's frame is at least a quarter of the screen width.
     */
    private boolean isTab1BigThanScreen = false;
    /**
     * Set when the frames of the first four tabs together fit within the screen width.
     */
    private boolean isTotalTabSmallThanScreen = false;
    /**
     * Static running total of the frame widths of the tabs laid out so far.
     */
    private static int wTabMes = 0;

    public View getTabView(CharSequence title, int position) {
        // Returns null when the fragment has no context or activity; the frame is sized in a
        // layout callback because the label's width and height are still 0 at inflation time.
        try {
            if (mContext == null || this.getActivity() == null) {
                return null;
            }

            final View v = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);

            final TextView tv = (TextView) v.findViewById(R.id.tvTabLabel);
            tv.setText(title);
            tv.setPadding(8, (int) getResources().getDimension(R.dimen.ptFrameSide), 8, (int) getResources().getDimension(R.dimen.pbFrameSide));


            /*
            When we want the scrollable tab and the tab indicator to wrap title.
             */
            tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The layout pass can arrive after the fragment is detached, when
                    // getActivity() would be null.
                    if (getActivity() == null || !isAdded()) return;
                    int wFrame;

                    try {
                        // Removed on the first call so each tab adds its width to wTabMes only
                        // once, even if it is laid out again.
                        tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // The text container takes exactly the label's measured size.
                        RelativeLayout llText = (RelativeLayout) v.findViewById(R.id.llText);
                        llText.getLayoutParams().height = (int) tv.getHeight();
                        llText.getLayoutParams().width = (int) tv.getWidth();
                        llText.requestLayout();

                        ImageView imgTop = (ImageView) v.findViewById(R.id.imgTop);
                        ImageView imgBot = (ImageView) v.findViewById(R.id.imgBot);
                        // The top and bottom borders share one bitmap scaled to the label width
                        // and 9/101 of its height, tiled across; a 202 px label gives an 18 px
                        // strip (202 * 9 / 101).
                        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.frame_line_new);
                        Bitmap bitmaptop = Bitmap.createScaledBitmap(bitmap, (int) tv.getWidth(), (int) tv.getHeight() * 9 / 101, false);
                        BitmapDrawable db = new BitmapDrawable(getActivity().getResources(), bitmaptop);
                        db.setTileModeX(Shader.TileMode.REPEAT);
                        imgBot.setBackgroundDrawable(db);
                        imgTop.setBackgroundDrawable(db);

                        View imgRight = v.findViewById(R.id.imgRight);
                        View imgLeft = v.findViewById(R.id.imgLeft);

                        // Each side piece is 54/103 of the label height wide, so a 103 px label
                        // gets 54 px sides and a selection frame of label width plus 108.
                        int w = (int) tv.getHeight() * 54 / 103;
                        RelativeLayout llSelected = (RelativeLayout) v.findViewById(R.id.llSelected);
                        llSelected.getLayoutParams().width = (int) (tv.getWidth() + w + w);
                        llSelected.getLayoutParams().height = (int) tv.getHeight();
                        llSelected.requestLayout();

                        imgRight.getLayoutParams().height = (int) tv.getHeight();
                        imgRight.requestLayout();
                        imgLeft.getLayoutParams().height = (int) tv.getHeight();
                        imgLeft.requestLayout();
                        imgLeft.setBackground(getActivity().getResources().getDrawable(R.drawable.frame_side_left));
                        imgRight.setBackground(getActivity().getResources().getDrawable(R.drawable.frame_saide));

                        wFrame = (int) (tv.getWidth() + w + w);

                        int wScreen = getWidthScreen();

                        // With a 1080 px screen the first tab counts as big once its frame reaches
                        // 270 px.
                        if (position == 0 && wFrame >= wScreen / 4) {
                            isTab1BigThanScreen = true;
                        }

                        wTabMes += wFrame;
                        // Checked when the fourth tab (position 3) is laid out, against the
                        // running total at that point.
                        if (position == 3 && wTabMes <= wScreen) {
                            isTotalTabSmallThanScreen = true;
                        }

                        Log.d(TAG, "onGlobalLayout: " + wTabMes);


                        // Switches to scrollable when the tabs overflow the screen, or when four
                        // tabs fit but the first is big: on 1080 px, frames of 300, 200, 200 and
                        // 200 total 900 yet still switch because 300 ≥ 270. No code here switches
                        // back to fixed.
                        if (wTabMes > wScreen || (isTotalTabSmallThanScreen && isTab1BigThanScreen)) {
                            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            padTabIndicatorToTitle(tabLayout, 8, 8);
                        }

                        // While still fixed, margins are rewrapped after each tab is laid out.
                        if (tabLayout.getTabMode() == TabLayout.MODE_FIXED) {
                            wrapTabIndicatorToTitle(tabLayout, 0, 0);
                        }

                    } catch (Throwable ex) {
                        // A failure leaves this tab's frame as far as it got and skips the width
                        // accounting.
                        ex.printStackTrace();
                        return;
                    }

                }//end onGlobalLayout
            });

            return v;

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }


    /**
     * Returns 0 when there is no activity, because a new DisplayMetrics has zero fields.
     */
    private int getWidthScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return metrics.widthPixels;
    }

    private void changeToGridMode() {
        // The icon is set first, then the flag, then each page is told the new mode; getItem
        // returns the fragments that instantiateItem recorded, so live pages get the call.
        ivSwitchViewMode.setImageResource(R.drawable.icon_switch_list);
        isGridMode = true;
        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                Log.i(TAG, "changeToGridMode >>> Index : " + i);

                BaseFragment frag = viewPagerAdapter.getItem(i);
                if (frag instanceof FragmentPresetSituationMode) {
                    ((FragmentPresetSituationMode) frag).toggleViewMode(isGridMode);
                }
            }
        }
    }

    private void changeToListMode() {
        // Mirror of changeToGridMode: the card icon, the flag false, and each page switched to
        // list.
        ivSwitchViewMode.setImageResource(R.drawable.icon_switch_card);
        isGridMode = false;
        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                Log.i(TAG, "changeToListMode >>> Index : " + i);

                BaseFragment frag = viewPagerAdapter.getItem(i);
                if (frag instanceof FragmentPresetSituationMode) {
                    ((FragmentPresetSituationMode) frag).toggleViewMode(isGridMode);
                }
            }
        }
    }


    View.OnClickListener clickListener = v -> {
        try {
            if (getActivity() == null) return;

            switch (v.getId()) {
                case R.id.ivTimerMode: {
                    // ignore taps that come too soon after the last one or while one is being handled
                    if (getActivity() == null || (System.currentTimeMillis() - this.lastTimeClicked < INTERVAL_ALLOW_CLICK ||
                            this.isHandleClicked)) return;

                    // When the timer is off the picker opens; when it is on, a tap turns it off at
                    // once.
                    if (!isTimerMode) {
                        isSettingTimer = true;

                        // A picker that is already showing absorbs the tap.
                        if (fragmentTimer != null && fragmentTimer.isAdded()) {
                            return;
                        }

                        if (fragmentTimer == null) {
                            fragmentTimer = FragmentTimer.getInstance();
                        }

                        // The button stays busy until the picker answers; a 0 result, or one that
                        // arrives after isSettingTimer was cleared, leaves timer mode off.
                        this.isHandleClicked = true;
                        fragmentTimer.showTimer(getChildFragmentManager(), "SelectingTimer", (time) -> {
                            this.isHandleClicked = false;
                            timeSetted = time;
                            if (timeSetted == 0 || !isSettingTimer) {
                                return;
                            }

                            isSettingTimer = false;
                            toggleTimerMode();
                        });

                    } else { //toggle off
                        // Turning off sends time 0 to the pages; toggleTimerMode clears the busy
                        // flag again.
                        this.isHandleClicked = true;
                        timeSetted = 0;
                        toggleTimerMode();
                    }
                }
                break;

                case R.id.ivSwitchViewMode: {
                    if (isGridMode) {
                        changeToListMode();
                    } else {
                        changeToGridMode();
                    }
                }
                break;

                case R.id.ivNavToPhoneThumb: {
                    ((GCMainActivity) getActivity()).transactionToTop();
                    // Going to the top screen resets the static state here and calls
                    // FragmentPresetSituationMode.reset(), so the next visit starts on the first
                    // tab in grid mode with the timer off.
                    FragmentPresetList.reset();
                    FragmentPresetSituationMode.reset();
                }
                break;

                // Already on this screen, so the tap does nothing.
                case R.id.ivNavToPresetList: {

                }
                break;

                case R.id.ivNavToMyList: {
                    ((GCMainActivity) getActivity()).transactionToRecorded();
                    // The My List and configuration moves reset only this class's static state.
                    FragmentPresetList.reset();
                }
                break;

                case R.id.ivNavToConfiguration: {
                    ((GCMainActivity) getActivity()).transactionToMenu();
                    FragmentPresetList.reset();
                }
                break;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    };



    /**
     * Set status for toggle timer
     */
    private void toggleTimerMode() {
        // The icon is picked from the state before the flip: turning on shows icon_timer_off and
        // turning off shows icon_timer. Each page then gets the new state with timeSetted, which
        // is 0 when turning off.
        isHandleClicked = false;
        ivTimerMode.setImageResource(isTimerMode ? R.drawable.icon_timer : R.drawable.icon_timer_off);
        isTimerMode = !isTimerMode;
        if (viewPagerAdapter != null) {
            for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                BaseFragment frag = viewPagerAdapter.getItem(i);
                if (frag instanceof FragmentPresetSituationMode) {
                    ((FragmentPresetSituationMode) frag).toggleTimerMode(isTimerMode, timeSetted);
                }
            }
        }
    }

    public static void reset() {
        // Changes only the static fields; the views of a live instance keep their current icons
        // until init runs again.
        isGridMode = true; //default is Grid mode
        isTimerMode = false;
        indexTabActive = 0;
    }

    /**
     * event bus subscribe
     *
     * @param event data event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeResetTimerMode(EventResetTimerMode event) {
        // Acts only while a timer time is set, so a repeated event after the timer is already off
        // does not flip it back on; it also clears each page's busy flag.
        if (timeSetted != 0) {
            timeSetted = 0;
            toggleTimerMode();

            try {
                if (viewPagerAdapter != null) {
                    for (int i = 0; i < viewPagerAdapter.getCount(); i++) {
                        BaseFragment frag = viewPagerAdapter.getItem(i);
                        if (frag instanceof FragmentPresetSituationMode) {
                            ((FragmentPresetSituationMode) frag).isHandleClicked = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * FragmentPagerAdapter keeps its pages in the child FragmentManager, and on re-creation
     * instantiateItem can return a restored fragment instead of the one in the list; the list
     * entry is then replaced so later getItem calls reach the live page. Titles sit in a parallel
     * list that addFragment extends in step.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<BaseFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            // set needs the position to exist already, which holds because every page is added
            // through addFragment before the pager asks for it.
            mFragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFragment(BaseFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Pages report vertical swipes through this; init implements it to hide or show the bottom
     * navigation.
     */
    public interface OnTouchFromChildListener {
        void onSwipeDown();
        void onSwipeUp();
    }
}
