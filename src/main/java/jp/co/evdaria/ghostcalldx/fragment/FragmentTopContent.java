/*
 * Hosts a bottom bar of four image buttons and swaps the matching screen into the flMainContent
 * child container. The static indexCurrentParentTab records the shown tab across instances and
 * also works as a one-shot request for which tab to open. init runs on every resume: it dims all
 * the buttons, clears the field, and then opens the requested tab, or the preset list by default.
 * The three tab buttons go through the changeTo methods, while the phone thumb hands navigation to
 * the host activity.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.record.fragment.FragmentRecorderSituation;

public class FragmentTopContent extends BaseFragment {
    /**
     * Shared by all instances, with -1 meaning none. After a tab switch it holds 2, 3 or 4, and a
     * value present at resume decides which tab init opens.
     */
    public static int indexCurrentParentTab = -1;
    final String TAG = "FragmentTopContent";
    /**
     * Alpha for unselected buttons; the selected button is set to 1.
     */
    final float ALPHA_INACTIVE = 0.5f;
    final int PRESET_LIST = 2;
    public static final int MY_LIST = 3;
    final int CONFIGURATION = 4;
    private View ivBottomNavPhoneThumb;
    private View ivBottomNavPresetList;
    private View ivBottomNavMyList;
    private View ivBottomNavSetting;
    private View ivCurrentView = null;


    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        try {
            v = inflater.inflate(R.layout.fragment_top_content, container, false);
            ivBottomNavPhoneThumb = v.findViewById(R.id.ivNavToPhoneThumb);
            ivBottomNavPresetList = v.findViewById(R.id.ivNavToPresetList);
            ivBottomNavMyList = v.findViewById(R.id.ivNavToMyList);
            ivBottomNavSetting = v.findViewById(R.id.ivNavToConfiguration);

            ivBottomNavPhoneThumb.setOnClickListener(this.clickListener);
            ivBottomNavPresetList.setOnClickListener(this.clickListener);
            ivBottomNavMyList.setOnClickListener(this.clickListener);
            ivBottomNavSetting.setOnClickListener(this.clickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        init();
    }

    /**
     * Forwards the result only when the child's exact class is one of the three listed fragments;
     * subclasses and other children receive nothing. When the container is empty, the child name
     * is logged as None.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Fragment curentMainFragment = getChildFragmentManager().findFragmentById(R.id.flMainContent);
            String crrentClassName = (curentMainFragment != null) ? curentMainFragment.getClass().getSimpleName() : "None";
            Log.d(TAG, "onActivityResult >>> getCurrentFragment : " + crrentClassName);
            if (curentMainFragment != null && FragmentRecorded.class.getName().equals(curentMainFragment.getClass().getName())) {
                curentMainFragment.onActivityResult(requestCode, resultCode, data);
            } else if (curentMainFragment != null && FragmentRecorderSituation.class.getName().equals(curentMainFragment.getClass().getName())) {
                curentMainFragment.onActivityResult(requestCode, resultCode, data);
            }
            else if (curentMainFragment != null && FragmentPresetList.class.getName().equals(curentMainFragment.getClass().getName())) {
                curentMainFragment.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            // All four buttons are dimmed first; the phone thumb is never made current, so it
            // stays at this alpha.
            ivBottomNavPhoneThumb.setAlpha(ALPHA_INACTIVE);
            ivBottomNavPresetList.setAlpha(ALPHA_INACTIVE);
            ivBottomNavMyList.setAlpha(ALPHA_INACTIVE);
            ivBottomNavSetting.setAlpha(ALPHA_INACTIVE);

            // Example: a field holding MY_LIST (3) opens the recorded list, while -1 or an
            // unlisted value such as 7 falls through to the preset list.
            int targetedParentTab = (indexCurrentParentTab != -1) ? indexCurrentParentTab : PRESET_LIST;
            // Cleared before the switch so the chosen changeTo method's already-shown guard cannot
            // skip it; as a result each resume replaces the child fragment.
            indexCurrentParentTab = -1;
            switch (targetedParentTab) {
            	case MY_LIST:
            		changeToMyList();
            		break;
            	case CONFIGURATION:
            		changeToConfiguration();
            		break;
            	case PRESET_LIST:
            	default:
            		changeToPresetList();
            		break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the previously highlighted view and makes the given one opaque. When the fragment is
     * detached or the view is null it does nothing, and the old highlight stays.
     */
    private void changeSelectedView( View currentView) {
        if (getActivity() == null || currentView == null) {
            return;
        }
        try {
            if (ivCurrentView != null) {
                ivCurrentView.setAlpha(ALPHA_INACTIVE);
            }
            currentView.setAlpha(1);
            ivCurrentView = currentView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps are ignored once the fragment is detached, since every branch needs the activity.
     */
    private View.OnClickListener clickListener = (v) -> {
        if (getActivity() == null) {
            return;
        }
        try {
            switch (v.getId()) {
                case R.id.ivNavToPresetList:
                    changeToPresetList();
                    break;
                case R.id.ivNavToMyList:
                    changeToMyList();
                    break;
                case R.id.ivNavToConfiguration:
                    changeToConfiguration();
                    break;
                // The host is cast to GCMainActivity; any other host throws a ClassCastException,
                // which is caught below, and the reset call is then skipped.
                case R.id.ivNavToPhoneThumb:
                    ((GCMainActivity) getActivity()).transactionToTop();
                    FragmentPresetList.reset();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * Returns early when this tab is already shown, so repeated taps don't rebuild the screen.
     * Otherwise it highlights the button, records the tab and replaces the child with a new
     * instance.
     */
    private void changeToPresetList(){
        if(indexCurrentParentTab == PRESET_LIST){
            return;
        }
        changeSelectedView(ivBottomNavPresetList);
        indexCurrentParentTab = PRESET_LIST;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMainContent, FragmentPresetList.getInstance()).commit();
    }

    /**
     * Same steps as the preset list, keyed on MY_LIST and showing the recorded list.
     */
    private void changeToMyList(){
        if(indexCurrentParentTab == MY_LIST){
            return;
        }
        changeSelectedView(ivBottomNavMyList);
        indexCurrentParentTab = MY_LIST;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMainContent, FragmentRecorded.getInstance()).commit();
    }

    /**
     * Same steps again, keyed on CONFIGURATION and showing the menu fragment.
     */
    private void changeToConfiguration(){
        if(indexCurrentParentTab == CONFIGURATION){
            return;
        }
        changeSelectedView(ivBottomNavSetting);
        indexCurrentParentTab = CONFIGURATION;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flMainContent, GCMenuFragment.getInstance()).commit();

    }

    /**
     * Clears the shared static field rather than per-instance state, so the next init defaults to
     * the preset list.
     */
    public void reset(){
        indexCurrentParentTab = -1;
    }
}
