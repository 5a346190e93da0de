/*
 * Base for scene fragments that throttles clicks and applies the application's chosen locale. A
 * subclass inflates through setupView, which runs after the locale has been pushed into the
 * activity's resources, and should call onViewLoaded when its view is ready. Clicks stay blocked
 * from view creation until a delayed job on myLoader clears isHandleClicked; that job is scheduled
 * once the fragment is both loaded and visible. isNotAllowNextClick also enforces a minimum gap
 * between clicks. The job from enableEventClickDelay is cancelled on pause, and myLoader is
 * cancelled on destroy.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.loader.MyLoader;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Job;

public abstract class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    public static final String KEY_LOCALIZE = "localize";
    protected Context mContext;
    /**
     * Starts at construction time, so clicks within the first INTERVAL_ALLOW_CLICK milliseconds
     * after creation are refused.
     */
    protected long lastTimeClicked = System.currentTimeMillis();
    /**
     * True while a click is being handled or before the view is ready; subclasses read it to
     * reject further clicks.
     */
    protected boolean isHandleClicked = false;
    protected long INTERVAL_ALLOW_CLICK = 500;
    protected boolean isInitialized = false;
    protected boolean isVisibleScene = false;
    public boolean isHandleBackPressed = false;

    protected static final String ARG_IS_TABLET = "isTablet";

    private Function0<Unit> mRunnableEnableClick;
    private Job mHandlerEnableClick;
    private final long ENABLE_CLICK_DELAY_TIME = 1500;
    protected boolean isAllowHandleBackPress = true;

    /**
     * Runs the delayed click-enable jobs and is cancelled in onDestroy.
     */
    public MyLoader myLoader = new MyLoader();

    public interface BackPressedListener {
        boolean onBackPressed();
    }

    /**
     * Pushes the application's current locale symbol into the resources of context, so later
     * string and layout lookups use it; any failure, such as a null context, is printed and
     * ignored.
     */
    public static void setLocale(Context context) {
        try {
            String localeSymbol = GCApplication.getInstance().getCurrentLocaleSymbol();
            Locale locale = new Locale(localeSymbol);
            Configuration config = new Configuration();
            config.locale = locale;
            DisplayMetrics display = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(config, display);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Locale getLocale() {
        try {
            // Without an activity, the device default is returned instead of the application's
            // setting.
            if (getActivity() == null) {
                return Locale.getDefault();
            } else {
                return new Locale(GCApplication.getInstance().getCurrentLocaleSymbol());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Locale.getDefault();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clicks stay blocked until the view has been loaded
        isHandleClicked = true;
        // The locale is applied and mContext refreshed before setupView inflates, so the subclass
        // view uses the chosen language.
        setLocale(getActivity());
        setupRealContext(getActivity());
        return setupView(inflater, container, savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && !enter) {
            return super.onCreateAnimation(transit, false, nextAnim);
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupRealContext(getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                if (isResumed()) {
                    allowHandleEventClick();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to the given context when GCUtils.getRealContext throws.
     */
    private void setupRealContext(Context context) {
        try {
            mContext = GCUtils.getRealContext(context);
        } catch (Exception e) {
            mContext = context;
        }
    }

    public boolean isNotAllowNextClick() {
        // Refused when detached, while blocked, or within INTERVAL_ALLOW_CLICK of the last click;
        // for example, last click at 10,000 ms and now 10,300 ms gives 300 < 500, so the click is
        // refused.
        return getActivity() == null || isHandleClicked || (System.currentTimeMillis() - lastTimeClicked < INTERVAL_ALLOW_CLICK);
    }

    public void markTheTimeStartClicked() {
        isHandleClicked = true;
        lastTimeClicked = System.currentTimeMillis();
    }

    /**
     * Pairs with setUserVisibleHint: this path enables clicks when the view loads while already
     * visible, and the other when it becomes visible after loading while resumed.
     */
    public void onViewLoaded() {
        try {
            if (getUserVisibleHint()) {
                allowHandleEventClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract View setupView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    private void allowHandleEventClick() {
        // Clicks reopen 1250 ms after this is scheduled, sooner than the 1500 ms used by
        // enableEventClickDelay.
        myLoader.startDelay(1250L, () -> {
            isHandleClicked = false;
            return null;
        });
    }

    public void enableEventClick() {
        isHandleClicked = false;
        // Zero makes the interval check pass at once.
        lastTimeClicked = 0;
    }

    public boolean isVisibleScene() {
        return isVisibleScene;
    }

    public void enableEventClickDelay() {
        // The lambda is built once and reused; each call schedules a fresh 1500 ms job and keeps
        // only the newest in mHandlerEnableClick.
        if (mRunnableEnableClick == null) {
            mRunnableEnableClick = () -> {
                enableEventClick();
                return null;
            };
        }
        mHandlerEnableClick = myLoader.startDelay(ENABLE_CLICK_DELAY_TIME, mRunnableEnableClick);
    }

    public String getSceneAlias() {
        return TAG;
    }

    public boolean isHandleBackPressed() {
        return isHandleBackPressed;
    }

    public boolean isAllowHandleBackPress() {
        return isAllowHandleBackPress;
    }

    public void denyHandleBackPress() {
        // Subclasses check isAllowHandleBackPress before reacting to a back press.
        isAllowHandleBackPress = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mHandlerEnableClick != null) {
                // Keeps a pending delayed enable from firing while the fragment is not in the
                // foreground.
                mHandlerEnableClick.cancel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandlerEnableClick = null;
        mRunnableEnableClick = null;

        try {
            myLoader.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
