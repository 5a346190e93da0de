/*
 * Shows the list of call situations in one of two tabs, and starts a call from a tapped entry. The
 * preset tab builds its entries from an order string and inserts native ad entries at the
 * positions that string names. The recorded tab lists the user's recordings, padded with
 * placeholder and purchase entries. A tapped entry runs through these checks in turn: speech
 * availability, microphone permission, network, purchase state and an optional timer choice. It is
 * then handed to GCCharacterDataManager, after any missing character files are written. Mode flags
 * come from the fragment arguments the first time init runs; release puts them back to defaults,
 * so the next init reads the arguments again. EventBus stays registered from attach to detach.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.adapter.AdapterRecordedToCall;
import jp.co.evdaria.ghostcalldx.adapter.AdapterSituationPresetToCall;
import jp.co.evdaria.ghostcalldx.ads.GCInterstitial;
import jp.co.evdaria.ghostcalldx.ads.nativead.EntityNativeAd;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdFbManager;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdManager;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataPreferenceManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCPresetData;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.dialog.DialogChoiceConfirm;
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm;
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm;
import jp.co.evdaria.ghostcalldx.eventbus.EventFinishPrepareCallingAnim;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implementing BackPressedListener lets the host activity route the back key to onBackPressed,
 * which always returns true and so always consumes the key.
 */
public class FragmentSituationToCall extends BaseFragment implements BaseFragment.BackPressedListener {

    private View vToggleEditMode, vContainerRemoveRecorded, vContainerEditRecorded, vContainerTopNav,
            vContainerBottomNav, vContainerSituationRecorded;
    private ImageButton btnTimer, btnRemoveRecorded, ivShowPreset, ivShowRecorded;
    private TextView tvEditRecorded;
    private RecyclerView rvSituationPreset, rvSituationRecorded;
    /**
     * One lambda shared by the timer, edit, remove, preset-tab and recorded-tab buttons, each of
     * which is told apart by its view id.
     */
    private View.OnClickListener clickListener;

    private AdapterSituationPresetToCall adapterSituationPreset;
    private AdapterRecordedToCall adapterRecorded;
    /**
     * situationDataList holds the preset entries with ad entries inserted among them; lstRecorded
     * holds user recordings plus placeholder entries, and setting it to null forces
     * generateListSituationRecorded to rebuild it from the data manager.
     */
    private ArrayList<GCSituationListData> situationDataList, lstRecorded;
    private GCDataManager dataManager;

    /**
     * Static, so it is shared by every instance; it keeps the entry waiting on a purchase so that
     * purchaseFinished can play it afterwards, and release clears it.
     */
    private static GCSituationListData situationDataWillPlay;
    /**
     * Starts at -1 and is set just before a per-character purchase is launched, then passed to
     * that purchase call.
     */
    private static int charaTypeSelected = -1;
    private static final String ARG_MODE_SITUATION = "modeSituation";
    private static final String ARG_MODE_EDIT = "modeEdit";
    private static final String ARG_MODE_TIMER = "modeTimer";
    private static final String ARG_MODE_REC = "modeRec";
    /**
     * Public so other classes can read the current tab and timer state; isModePreset true shows
     * the preset list, false shows the recorded list.
     */
    public boolean isModePreset = true, isTimerMode = false;
    /**
     * isInitializedViewState makes init read the arguments only once per release cycle;
     * isNeedConfirmBuySlotRecord makes addRecord ask for the unlimited purchase first;
     * isBackFromSceneCall and isTrackNativeAd decide when ad-display events are counted.
     */
    private boolean isInitializedViewState = false, isNeedConfirmBuySlotRecord = false,
            isEditMode = false, isRecMode = false, isBackFromSceneCall = false, isTrackNativeAd = true;

    private DialogVerticalChoiceConfirm dlgTimerSelector;
    /**
     * The order string used for the last preset build, compared in initSituationPreset to decide
     * whether the list can be reused; the first build always happens because
     * adapterSituationPreset starts null.
     */
    private String genreSortedList = "";
    /**
     * Keys are indexes into the comma-split order string; a LinkedHashMap filled in ascending
     * index order keeps that order, which addNativeAdIfExist relies on when inserting.
     */
    private HashMap<Integer, GCSituationListData> hmNativeAd = null;
    /**
     * Set to 1 before a per-character purchase and to 2 before a recorded-slot purchase, so
     * purchaseFinished knows which follow-up to run.
     */
    private int typePurchase;

    /**
     * The four flags go into the argument Bundle rather than fields, so they survive recreation of
     * the fragment; init reads them back with defaults of preset true and the others false.
     */
    public static FragmentSituationToCall getInstance(boolean isModePreset, boolean isModeEdit, boolean isTimerMode, boolean isRecMode) {
        Log.d("Situation2Call", "getInstance >>> isModePreset : " + isModePreset + ", isModeEdit : " + isModeEdit
                + ", isTimerMode : " + isTimerMode + ", isRecMode : " + isRecMode);
        FragmentSituationToCall fragment = new FragmentSituationToCall();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MODE_SITUATION, isModePreset);
        args.putBoolean(ARG_MODE_EDIT, isModeEdit);
        args.putBoolean(ARG_MODE_TIMER, isTimerMode);
        args.putBoolean(ARG_MODE_REC, isRecMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_situation_to_call, container, false);
            // Behaves like onBackPressed: clearing isAllowHandleBackPress first blocks repeated
            // taps, a screen opened in edit mode pops back to the previous transaction, and any
            // other launch jumps to the top screen.
            view.findViewById(R.id.ivBack).setOnClickListener(v -> {
                try {
                    if (getActivity() instanceof GCMainActivity) {
                        if (isAllowHandleBackPress()) {
                            isAllowHandleBackPress = false;
                            Log.d(TAG, "BackPressed >>> isEditMode : " + isEditMode);
                            if (getArguments() != null && getArguments().getBoolean(ARG_MODE_EDIT)) {
                                TransactionController.getInstance((GCMainActivity) getContext()).popTransaction();
                            } else {
                                ((GCMainActivity) getActivity()).transactionToTop();
                            }
                            release();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-enabling clicks on failure keeps the screen usable after a failed
                    // navigation.
                    enableEventClick();
                }
            });

            vContainerEditRecorded = view.findViewById(R.id.flContainerEditRecorded);
            vToggleEditMode = view.findViewById(R.id.ibEdit);
            tvEditRecorded = view.findViewById(R.id.tvEditRecorded);
            vContainerTopNav = view.findViewById(R.id.clTopNav);
            vContainerBottomNav = view.findViewById(R.id.rlContainerNavBottomSituation2Call);
            ivShowPreset = view.findViewById(R.id.ivShowPreset);
            ivShowRecorded = view.findViewById(R.id.ivShowRecorded);
            btnTimer = view.findViewById(R.id.button_timer);

            vContainerSituationRecorded = view.findViewById(R.id.rlContainerSituationRecorded);
            vContainerRemoveRecorded = view.findViewById(R.id.flContainerRemoveRecorded);
            btnRemoveRecorded = view.findViewById(R.id.ibRemoveRecordedSelected);

            rvSituationPreset = view.findViewById(R.id.rvSituationPreset);
            rvSituationPreset.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rvSituationRecorded = view.findViewById(R.id.rvSituationRecorded);
            rvSituationRecorded.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

            // Must run after the view lookups above, because it attaches the listener directly to
            // btnTimer, vToggleEditMode, btnRemoveRecorded, ivShowPreset and ivShowRecorded.
            initClickListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading indicator is dismissed only when the page is already visible; otherwise
        // setUserVisibleHint does it once the page becomes visible while resumed.
        if(getUserVisibleHint()) {
            dismissLoadingWhenAvailable();
        }
        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            EventBus.getDefault().register(this);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
        if (rvSituationPreset != null) {
            rvSituationPreset.setAdapter(null);
        }
        if (rvSituationRecorded != null) {
            rvSituationRecorded.setAdapter(null);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        if (getActivity() instanceof GCMainActivity) {
            if (!isShowDialogRequestPermission) {
                isHandleClicked = true;
                isVisibleScene = false;
                ((GCMainActivity) getActivity()).updateStatusBarColor(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        try {
            if (getActivity() instanceof GCMainActivity) {
                isVisibleScene = true;
                isAllowHandleBackPress = true;
                enableEventClick();
                if (mContext == null) {
                    mContext = getActivity();
                }
                if (!isShowDialogRequestPermission) {
                    // Read before init, because init sets isInitializedViewState; true only on the
                    // first resume after creation or after release.
                    boolean isFirstShow = !isInitializedViewState;
                    init();
                    trackingNativeAdInListShow(isFirstShow);
                }
                // Cleared here so that the next ordinary resume runs init again.
                isShowDialogRequestPermission = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof GCMainActivity) {
            if (isAllowHandleBackPress()) {
                isAllowHandleBackPress = false;
                release();
                if (getArguments() != null && getArguments().getBoolean(ARG_MODE_EDIT)) {
                    TransactionController.getInstance((GCMainActivity) getContext()).popTransaction();
                } else {
                    ((GCMainActivity) getActivity()).transactionToTop();
                }
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        release();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            try {
                if(isResumed()) {
                    dismissLoadingWhenAvailable();
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    //<editor-fold desc="Function Handle Permission Users Media">
    private final int RECORD_PERMISSION_CODE = 1;
    /**
     * Set once the system prompt has been requested; nothing in this class clears it, so each
     * instance asks the system at most once and later denials go to the settings dialog.
     */
    private boolean isCheckedPermission = false;
    /**
     * True while the system prompt is showing, so that onPause and onResume skip their usual work;
     * onResume clears it.
     */
    private boolean isShowDialogRequestPermission = false;
    /**
     * Holds the entry tapped before the permission request, so that the result callback can
     * continue with the same entry.
     */
    private GCSituationListData situationSelected = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RECORD_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "OnPermissionResult >>> Granted");
                detectCanPlaySituation(situationSelected);
                if (!GCDataPreferenceManager.getInstance(requireActivity()).getDataBooleanFromHolder("prefHolder_useMicSpeechFirstAllow")) {
                    GCAnalyticsManager.with(getActivity())
                            .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_First_Allow", new String[]{"UseMic_Speech_First_Allow"}, new String[]{""}, true);
                    GCDataPreferenceManager.getInstance(requireActivity()).writeBooleanData("prefHolder_useMicSpeechFirstAllow", true);
                } else {
                    GCAnalyticsManager.with(getActivity())
                            .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Allow", new String[]{"UseMic_Speech_Allow"}, new String[]{""}, true);
                }
            } else {
                Log.d(TAG, "OnPermissionResult >>> Cancel");
                showDialogNeedPermissionAudio();
                if (!GCDataPreferenceManager.getInstance(requireActivity()).getDataBooleanFromHolder("prefHolder_useMicSpeechFirstDeny")) {
                    GCAnalyticsManager.with(getActivity())
                            .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_First_Deny", new String[]{"UseMic_Speech_First_Deny"}, new String[]{""}, true);
                    GCDataPreferenceManager.getInstance(requireActivity()).writeBooleanData("prefHolder_useMicSpeechFirstDeny", true);
                } else {
                    GCAnalyticsManager.with(getActivity())
                            .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Deny", new String[]{"UseMic_Speech_Deny"}, new String[]{""}, true);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //</editor-fold>

    private boolean isNeedPurchase(GCUserData userData, EntitySituationInfo entitySituation) {
        boolean isNeedPurchase = false;
        try {
            // Exist but Not Purchased
            GCDataManager dataManager = GCApplication.getInstance().dataManager();
            boolean isCharacterPurchased = userData != null && dataManager.isCharacterPurchased(userData.charaType());
            if (!isCharacterPurchased) {
                int statusPurchase = -1;
                if (entitySituation != null) {
                    statusPurchase = entitySituation.getPurchaseStatus();
                }
                Log.i(TAG, "isNeedPurchase >>> statusPurchase : " + statusPurchase);
                isNeedPurchase = (statusPurchase == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNeedPurchase;
    }

    /**
     * Only a successful purchase has an effect. For type 1, init refreshes the lists and then the
     * stored situationDataWillPlay is played. For type 2, lstRecorded is dropped and edit and
     * timer modes are turned off, so the recorded list is rebuilt and now shows the newly bought
     * slots.
     */
    public void purchaseFinished(boolean isSuccess) {
        Log.d(TAG, "purchaseFinished >>> isSuccess : " + isSuccess + ", typePurchase : " + typePurchase);
        if (isSuccess) {
            if (typePurchase == 1) {
                init();
                playSituationSelected(situationDataWillPlay);
            } else if (typePurchase == 2) {
                lstRecorded = null;
                isEditMode = false;
                isTimerMode = false;
                initListSituation();
            }
        }
    }

    /**
     * Shows the activity's indicator while data is prepared; it is a no-op outside GCMainActivity,
     * and exceptions are swallowed.
     */
    private void setIndicator() {
        try {
            if (getActivity() instanceof GCMainActivity) {
                ((GCMainActivity) getActivity()).setIndicator(3, 0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both the indicator and the download overlay, used whenever the play flow stops before
     * a call starts.
     */
    private void dismissIndicator() {
        try {
            if (getActivity() instanceof GCMainActivity) {
                ((GCMainActivity) getActivity()).dismissIndicator();
                ((GCMainActivity) getActivity()).dismissDownloadingData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the indicator and re-enables clicks after a 1500 ms delay, checking again that the
     * activity is still a GCMainActivity when the delay ends.
     */
    private void dismissLoadingWhenAvailable() {
        try {
            myLoader.startDelay(1500, () -> {
                try {
                    if (getActivity() instanceof GCMainActivity) {
                            ((GCMainActivity) getActivity()).dismissIndicator();
                            enableEventClick();
                    }
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
                return null;
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Returns every mode flag to its default and drops the lists, adapters and click listener.
     * Because isInitializedViewState becomes false, the next init reads the fragment arguments
     * again and both lists are rebuilt from scratch.
     */
    private void release() {
        try {
            isInitializedViewState = false;
            isEditMode = false;
            isTimerMode = false;
            isModePreset = true;
            adapterSituationPreset = null;
            adapterRecorded = null;
            situationDataList = null;
            lstRecorded = null;
            dataManager = null;
            situationDataWillPlay = null;
            situationSelected = null;
            clickListener = null;
            isVisibleScene = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each normal resume and after a per-character purchase; the block below reads the
     * arguments only once per release cycle, while the view update and list build that follow run
     * every time.
     */
    private void init() {
        Bundle rootData = getArguments();
        Log.d(TAG, "init >>> isInitializedViewState : " + isInitializedViewState);
        if (rootData != null && !isInitializedViewState) {
            isModePreset = rootData.getBoolean(ARG_MODE_SITUATION, true);
            isTimerMode = rootData.getBoolean(ARG_MODE_TIMER, false);
            isEditMode = rootData.getBoolean(ARG_MODE_EDIT, false);
            isRecMode = rootData.getBoolean(ARG_MODE_REC, false);
            isInitializedViewState = true;
            // A screen opened in edit mode keeps the user on the recorded list by disabling the
            // edit toggle, the preset tab and the timer button.
            if (isEditMode) {
                if (vToggleEditMode != null) {
                    vToggleEditMode.setEnabled(false);
                }
                if (ivShowPreset != null) {
                    ivShowPreset.setEnabled(false);
                }
                if (btnTimer != null) {
                    btnTimer.setEnabled(false);
                }
            }
        }
        dataManager = GCApplication.getInstance().dataManager();
        Log.d(TAG, "init >>> isModePreset : " + isModePreset + ", isTimerMode : " + isTimerMode);
        updateViewForModeSituation();
        updateViewForModeTimer();
        trackingStartUp();
        initListSituation();
        // isInitialized lets initSituationPreset reuse the existing adapter on later calls instead
        // of rebuilding the list.
        isInitialized = true;
    }

    /**
     * Switches the status bar and both navigation bars between the call and record colors, and
     * marks the active tab; nothing is changed when the host is not a GCMainActivity.
     */
    private void updateViewForModeSituation() {
        Log.d(TAG, "updateViewForModeSituation >>> isModePreset : " + isModePreset);
        if (getActivity() instanceof GCMainActivity) {
            if (isModePreset) {
                ((GCMainActivity) getActivity()).updateStatusBarColor(R.color.call_style_color);
                vContainerTopNav.setBackgroundColor(ContextCompat.getColor(mContext, R.color.call_style_color));
                vContainerBottomNav.setBackgroundColor(ContextCompat.getColor(mContext, R.color.call_style_color));
                vContainerEditRecorded.setVisibility(View.GONE);
            } else {
                ((GCMainActivity) getActivity()).updateStatusBarColor(R.color.record_style_color);
                vContainerEditRecorded.setVisibility(View.VISIBLE);
                vContainerTopNav.setBackgroundColor(ContextCompat.getColor(mContext, R.color.record_style_color));
                vContainerBottomNav.setBackgroundColor(ContextCompat.getColor(mContext, R.color.record_style_color));
            }
            ivShowPreset.setSelected(isModePreset);
            ivShowRecorded.setSelected(!isModePreset);
        }
    }

    private void updateViewForModeTimer() {
        if (btnTimer != null) {
            btnTimer.setSelected(isTimerMode);
        }
    }

    /**
     * Only sets the static startup flag; reset clears it again so a later session starts
     * unflagged.
     */
    private void trackingStartUp() {
        if(!isTrackedListAtStartUp) {
            isTrackedListAtStartUp = true;
        }
    }

    // Handle Click View
    private void initClickListener() {
        // Edit mode and timer mode exclude each other: turning either one on turns the other off.
        // The tab buttons act only when they switch to the other tab, and switching tabs also
        // leaves edit mode.
        clickListener = (view) -> {
            try {
                switch (view.getId()) {
                    case R.id.ibEdit:
                        isEditMode = !isEditMode;
                        isTimerMode = false;
                        updateViewForModeTimer();
                        // Passing true makes updateStateEditMode also toggle the recorded adapter,
                        // which only happens for taps by the user.
                        updateStateEditMode(true);
                        break;
                    case R.id.ibRemoveRecordedSelected:
                        removeRecordSelected();
                        break;
                    case R.id.button_timer:
                        isTimerMode = !isTimerMode;
                        isEditMode = false;
                        updateViewForModeTimer();
                        // Rebuilding the list passes the new timer state to whichever adapter is
                        // shown.
                        initListSituation();
                        break;
                    case R.id.ivShowPreset:
                        if (!isModePreset) {
                            isModePreset = true;
                            isEditMode = false;
                            updateViewForModeSituation();
                            initListSituation();
                            // isTrackNativeAd is cleared when the recorded tab is opened and set
                            // again when a call starts from that tab, so coming back to presets
                            // after such a call counts one ad display.
                            if(isTrackNativeAd) {
                                isTrackNativeAd = false;
                                trackingNativeAdInListShow(true);
                            }
                        }
                        break;
                    case R.id.ivShowRecorded:
                        if (isModePreset) {
                            isModePreset = false;
                            isEditMode = false;
                            isTrackNativeAd = false;
                            updateViewForModeSituation();
                            initListSituation();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        btnTimer.setOnClickListener(clickListener);
        vToggleEditMode.setOnClickListener(clickListener);
        btnRemoveRecorded.setOnClickListener(clickListener);

        ivShowPreset.setOnClickListener(clickListener);
        ivShowRecorded.setOnClickListener(clickListener);
    }

    /**
     * Builds whichever list matches the current tab, then shows one list container and hides the
     * other, and refreshes the edit controls without toggling the adapter.
     */
    private void initListSituation() {
        if (isModePreset) {
            // Show List Preset
            initSituationPreset();
        } else {
            // Show List Recorded
            initSituationRecorded(false);
        }
        updateStateListSituation();
        updateStateEditMode(false);
    }

    private void updateStateListSituation() {
        try {
            rvSituationPreset.setVisibility(isModePreset ? View.VISIBLE : View.GONE);
            vContainerSituationRecorded.setVisibility(isModePreset ? View.GONE : View.VISIBLE);
            vContainerEditRecorded.setVisibility(isModePreset ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once on the preset tab, which has no edit controls; otherwise it shows the remove
     * button and switches the label to "complete" while in edit mode.
     */
    private void updateStateEditMode(boolean isUpdateFromUser) {
        if (isModePreset) return;

        vContainerRemoveRecorded.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        if (tvEditRecorded != null) {
            tvEditRecorded.setText(isEditMode ? R.string.IDS_BTN_COMPLETE : R.string.lblBtnEditRecorded);
        }
        if (adapterRecorded != null && isUpdateFromUser) {
            adapterRecorded.toggleEditMode(isTimerMode);
        }
    }

    /**
     * Reuses the adapter when the order string is unchanged, an adapter exists and init has
     * already completed, reattaching it if onDetach cleared it and updating its timer state.
     * Otherwise it rebuilds the preset list, the ad map, the inserted ads and a new adapter. Taps
     * on entries lead to detectPermissionBeforePlay.
     */
    private void initSituationPreset() {
        try {
            String tmpGenreSortedList = MainMenuProvider.getInstance().getOrderCharacters();
            Log.i(TAG, "tmpGenreSortedList : " + tmpGenreSortedList);
            if (genreSortedList.equals(tmpGenreSortedList) && adapterSituationPreset != null && isInitialized) {
                if (rvSituationPreset.getAdapter() == null) {
                    if (adapterSituationPreset == null) {
                        adapterSituationPreset = new AdapterSituationPresetToCall(mContext, situationDataList
                                , isTimerMode, this::detectPermissionBeforePlay);
                    } else {
                        adapterSituationPreset.toggleTimerMode(isTimerMode);
                    }
                    rvSituationPreset.setAdapter(adapterSituationPreset);
                } else {
                    adapterSituationPreset.toggleTimerMode(isTimerMode);
                }
            } else {
                situationDataList = generateListSituationPreset(tmpGenreSortedList);
                genreSortedList = tmpGenreSortedList;
                generateNativeAdData(tmpGenreSortedList);
                addNativeAdIfExist();
                adapterSituationPreset = new AdapterSituationPresetToCall(mContext, situationDataList
                        , isTimerMode, this::detectPermissionBeforePlay);
                rvSituationPreset.setAdapter(adapterSituationPreset);
            }
            rvSituationPreset.setVisibility(View.VISIBLE);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    private ArrayList<GCSituationListData> generateListSituationPreset(String mlOrderCharacters) {
        return GCPresetData.generateListSituationData(mContext.getApplicationContext(), mlOrderCharacters);
    }

    /**
     * Each comma-separated element of the order string that contains "nativeAds(" has its
     * bracketed number parsed as an ad id. For example, "a,nativeAds(7),b" maps index 1 to an ad
     * entry with id "7" if NativeAdManager holds that ad. Elements that do not parse give -1 and
     * are skipped. When ads are unavailable or the string is empty, the previous map is left as it
     * was.
     */
    private void generateNativeAdData(String mlOrderCharacters) {
        try {
            if(NativeAdManager.getInstance().isListNativeAdAvailable() && !TextUtils.isEmpty(mlOrderCharacters)) {
                hmNativeAd = new LinkedHashMap<>();
                int adsPos, adsId;
                EntityNativeAd entityNativeAd;
                GCSituationListData situationData;
                String[] arrSituation = mlOrderCharacters.split(",");
                for (int i = 0; i < arrSituation.length; i++) {
                    String genreName = arrSituation[i];
                    try {
                        if(genreName != null && genreName.contains("nativeAds(")) {
                            adsPos = genreName.indexOf("(");
                            adsId = Integer.parseInt(genreName.substring(adsPos + 1, genreName.indexOf(")")));
                        } else {
                            adsId = -1;
                        }
                    } catch (Exception ignore) {
                        adsId = -1;
                    }
                    if(adsId != -1) {
                        entityNativeAd = NativeAdManager.getInstance().getNativeAdById(adsId + "");
                        if(entityNativeAd != null) {
                            situationData = new GCSituationListData();
                            situationData.isNativeAd = true;
                            situationData.idNativeAd = adsId + "";
                            situationData.entityNativeAd = entityNativeAd;
                            hmNativeAd.put(i, situationData);
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Keys are visited in ascending order, so each insertion shifts only the elements after it,
     * and every later ad still lands at its own index. For example, with [A,B,C] and ads at 1 and
     * 5, the result is [A,ad,B,C] and then the second ad is appended, because 5 is past the end.
     */
    private void addNativeAdIfExist() {
        try {
            if(situationDataList == null) {
                situationDataList = new ArrayList<>();
            }
            if(hmNativeAd != null && hmNativeAd.size() > 0) {
                for(Integer position : hmNativeAd.keySet()) {
                    if(situationDataList.size() > position) {
                        situationDataList.add(position, hmNativeAd.get(position));
                    } else {
                        situationDataList.add(hmNativeAd.get(position));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list, or reuses it if it already exists, then creates a new adapter when none
     * exists, when a change is forced, or when the RecyclerView lost its adapter; otherwise it
     * pushes the new data and modes into the existing adapter.
     */
    private void initSituationRecorded(boolean isChangeData) {
        isNeedConfirmBuySlotRecord = false;
        try {
            generateListSituationRecorded();
            if (adapterRecorded == null || isChangeData || rvSituationRecorded.getAdapter() == null) {
                adapterRecorded = new AdapterRecordedToCall(mContext, isEditMode, isTimerMode, lstRecorded, situationData -> {
                    // Taps are ignored in edit mode, where tapping selects entries for removal.
                    // Entries with user data play. Placeholder entries of type 3 start a new
                    // recording and type 2 entries start the slot purchase, and neither does
                    // anything more when the screen was opened in recording mode.
                    if (!isEditMode && situationData != null && getActivity() instanceof GCMainActivity) {
                        try {
                            Log.d(TAG, "situationData >>> Identified : " + (situationData.situationInfo != null ? situationData.situationInfo.identified : "None"));
                            Log.d(TAG, "situationData >>> Identified_2 : " + (situationData.mUserData != null ? situationData.mUserData.getIdentification() : "None"));
                            if (situationData.mUserData == null) {
                                if (situationData.mDataType == 3) {
                                    // release does not touch isNeedConfirmBuySlotRecord, so
                                    // addRecord still sees the value computed for this list.
                                    release();
                                    if (!isRecMode) {
                                        addRecord();
                                    }
                                } else if (situationData.mDataType == 2) {
                                    if (!isRecMode) {
                                        typePurchase = 2;
                                        ((GCMainActivity) getActivity()).purchase(getSceneAlias(), 2, -1);
                                    }
                                }
                            } else {
                                playSituationSelected(situationData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                rvSituationRecorded.setAdapter(adapterRecorded);
            } else {
                adapterRecorded.updateData(lstRecorded, isEditMode, isTimerMode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads recordings from the data manager only when lstRecorded is null. Without the
     * unlimited purchase the loop stops, and asks for the purchase before the next recording, as
     * soon as a second recording is listed, whether or not more exist.
     */
    private void generateListSituationRecorded() {
        try {
            if (dataManager == null) {
                dataManager = GCApplication.getInstance().dataManager();
            }

            boolean isPurchased = dataManager.isInfinityUserDataPurchased();
            Log.d(TAG, "generateListSituationRecorded >>> isPurchased : " + isPurchased);

            if (lstRecorded == null) {
                lstRecorded = new ArrayList<>();
                GCSituationListData situationDataUser;
                ArrayList<GCUserData> lstDataUserSituations = dataManager.userDataList();
                if (lstDataUserSituations == null || lstDataUserSituations.size() == 0) {
                    // With no recordings there is nothing to edit, so edit mode is turned off.
                    isEditMode = false;
                }
                if (lstDataUserSituations != null) {
                    for (GCUserData userData : lstDataUserSituations) {
                        userData.isAvailableWhenOffline = GCDataDef.isAvailableWhenOffline(GCCharacterDataManager.getInstance().getCurrentLocaleSymbol(), userData.charaType());
                        situationDataUser = new GCSituationListData(0, userData, null);
                        lstRecorded.add(situationDataUser);
                        // Without the unlimited purchase only two recorded slots are listed
                        if (isPurchased || lstRecorded.size() < 2) {
                            continue;
                        }
                        isNeedConfirmBuySlotRecord = true;
                        break;
                    }
                }
            }

            if(!isPurchased) {
                // Pads the list without the unlimited purchase. Zero recordings give two type-3
                // placeholders and then a type-2 entry, three in all. One recording gets one
                // placeholder plus the type-2 entry, and two recordings get only the type-2 entry.
                // A list that already holds three entries is left unchanged.
                int missSlots = 2 - lstRecorded.size();
                if (lstRecorded.size() <= 1) {
                    for (int i = 0; i < missSlots; i++) {
                        lstRecorded.add(new GCSituationListData(3, null, null));
                    }
                }
                if (lstRecorded.size() == 2) {
                    lstRecorded.add(new GCSituationListData(2, null, null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the adapter's selection map: with nothing selected it only shows a notice, and
     * otherwise it asks for confirmation. Dialog id 1 deletes the selected entries and id 5 only
     * re-enables clicks.
     */
    private void removeRecordSelected() {
        try {
            if (adapterRecorded == null || adapterRecorded.getItemCount() == 0) return;
            final HashMap<Integer, GCSituationListData> listRecordedSelected = adapterRecorded.getListRecordedSelected();
            if (listRecordedSelected == null || listRecordedSelected.size() == 0) {
                DialogVerticalChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM)
                        , mContext.getResources().getString(R.string.msgNeedSelectRecordedToRemove)
                        , ""
                        , ""
                        , ""
                        , ""
                        , mContext.getResources().getString(R.string.IDS_BTN_CLOSE))
                        .cancelable(false)
                        .showDialog(getChildFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), id -> {
                            if (id == 5) {
                                enableEventClick();
                            }
                        });
                return;
            }

            DialogVerticalChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM)
                    , mContext.getResources().getString(R.string.msgConfirmRemoveRecordedSelected)
                    , mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK)
                    , ""
                    , ""
                    , ""
                    , mContext.getResources().getString(R.string.IDS_DIALOG_BTN_FINISH_CANCEL))
                    .cancelable(false)
                    .showDialog(getChildFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), id -> {
                        switch (id) {
                            case 1:
                                try {
                                    Log.i(TAG, "removeRecordSelected");
                                    for (Integer idx : listRecordedSelected.keySet()) {
                                        GCSituationListData situationData = listRecordedSelected.get(idx);
                                        if (situationData != null && situationData.mUserData != null) {
                                            if (dataManager == null) {
                                                dataManager = GCApplication.getInstance().dataManager();
                                            }
                                            // Each selected recording is deleted from storage
                                            // through the data manager by its mDataNo and also
                                            // removed from the local list.
                                            boolean deleteRecordedState = dataManager.deleteUserDataAtNo(situationData.mUserData.mDataNo);
                                            removeRecorded(situationData);
                                            Log.i(TAG, "DeleteRecorded >>> deleteRecordedState : " + deleteRecordedState);
                                        }
                                    }
                                    // Dropping the list and forcing a new adapter rebuilds it from
                                    // the data manager, so placeholder padding and the slot limit
                                    // are applied again to what remains.
                                    lstRecorded.clear();
                                    lstRecorded = null;
                                    // Refresh list recorded
                                    initSituationRecorded(true);
                                    if (!isEditMode) {
                                        updateStateEditMode(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                enableEventClick();
                                break;
                            case 5:
                                enableEventClick();
                                break;
                        }
                    });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Scans from the end and removes only the first entry whose mDataNo matches; entries without
     * user data are never matched.
     */
    private void removeRecorded(GCSituationListData situationInList) {
        try {
            if (situationInList == null || situationInList.mUserData == null) return;
            if (lstRecorded == null || lstRecorded.size() == 0) {
                return;
            }
            GCSituationListData situationInListTmp;
            for (int idx = lstRecorded.size() - 1; idx >= 0; idx--) {
                situationInListTmp = lstRecorded.get(idx);
                if (situationInListTmp != null && situationInListTmp.mUserData != null
                        && situationInListTmp.mUserData.mDataNo == situationInList.mUserData.mDataNo) {
                    lstRecorded.remove(idx);
                    Log.d(TAG, "removeRecorded >>> id : " + situationInList.mUserData.mDataNo
                            + ", SituationName : " + situationInList.mUserData.mCharaName);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the slot limit was reached, a confirm dialog comes first: the right button goes on to
     * character selection and releases this screen, and the left button only re-enables clicks.
     * Otherwise character selection opens directly.
     */
    private void addRecord() {
        Log.d(TAG, "addRecord");
        if (isNeedConfirmBuySlotRecord) {
            DialogChoiceConfirm dlgConfirmBuySlotRecord = DialogChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM)
                    , mContext.getResources().getString(R.string.msgAlertBuyUnlimitedRecord)
                    , mContext.getResources().getString(R.string.IDS_DIALOG_BTN_FINISH_CANCEL)
                    , mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dlgConfirmBuySlotRecord.setCancelable(false);
            dlgConfirmBuySlotRecord.showDialog(getChildFragmentManager(), DialogChoiceConfirm.class.getSimpleName(), new DialogChoiceConfirm.OnClickChoiceConfirmListener() {
                @Override
                public void clickedLeftConfirm() {
                    enableEventClick();
                }

                @Override
                public void clickedRightConfirm() {
                    if (getActivity() != null) {
                        ((GCMainActivity) getActivity()).transactionToSelectingCharacterToRecord();
                        release();
                    }
                }
            });
        } else {
            if (getActivity() != null) {
                ((GCMainActivity) getActivity()).transactionToSelectingCharacterToRecord();
            }
        }
    }

    /**
     * Called just before a timed call starts: it leaves timer and edit modes, refreshes the button
     * state and rebuilds the current list.
     */
    private void revertToNormalMode() {
        // Revert the Timer Click Mode to Normal
        isTimerMode = false;
        isEditMode = false;
        updateViewForModeTimer();
        initListSituation();
        if (isModePreset) {
            if (adapterRecorded != null) {
                adapterRecorded.toggleTimerMode(false);
            }
        } else {
            if (adapterSituationPreset != null) {
                adapterSituationPreset.toggleTimerMode(false);
            }
        }
    }

    /**
     * The dialog is built once and reused, and the isAdded check stops a second copy from being
     * shown. Choices 1, 2 and 3 leave timer mode and play with a time of 10, 30 or 50, and any
     * other id only re-enables clicks.
     */
    private void showTimerSelector(GCSituationListData situationData) {
        if (dlgTimerSelector == null) {
            dlgTimerSelector = DialogVerticalChoiceConfirm.getInstance(getResources().getString(R.string.lblHeaderTimerSelector)
                    , ""
                    , getResources().getString(R.string.lblITimerSelector10)
                    , getResources().getString(R.string.lblITimerSelector30)
                    , getResources().getString(R.string.lblITimerSelector50)
                    , ""
                    , getResources().getString(R.string.IDS_DIALOG_BTN_CANCEL));
            dlgTimerSelector.cancelable(false);
        }
        if (!dlgTimerSelector.isAdded()) {
            dlgTimerSelector.showDialog(getChildFragmentManager(), "showTimerSelector", id -> {
                try {
                    enableEventClick();
                    switch (id) {
                        case 1:
                            revertToNormalMode();
                            playSituation(situationData, 10);
                            break;
                        case 2:
                            revertToNormalMode();
                            playSituation(situationData, 30);
                            break;
                        case 3:
                            revertToNormalMode();
                            playSituation(situationData, 50);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Returns false for a null context. Every negative check also sends the denial event, so
     * callers that check first send it once per check.
     */
    private boolean isGrantedRecordPermission(Context context) {
        boolean isGranted = false;
        if (context == null) return isGranted;
        int permissionAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (permissionAudio == PackageManager.PERMISSION_GRANTED) {
            isGranted = true;
        }
        if (!isGranted) {
            GCAnalyticsManager.with(getActivity())
                    .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Deny", new String[]{"UseMic_Speech_Deny"}, new String[]{""}, true);
        }
        return isGranted;
    }

    /**
     * Explains why the microphone is needed: choice 1 opens this app's system settings page as a
     * new task, and choice 2 logs the cancellation and re-enables clicks.
     */
    private void showDialogNeedPermissionAudio() {
        if (getActivity() == null) return;
        try {
            DialogVerticalChoiceConfirm dlgRequirePermissionAudio = DialogVerticalChoiceConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_ADDITION_DLG_REQ_RECORD_AUDIO)
                    , getResources().getString(R.string.msgRequirePermissionAudio)
                    , getResources().getString(R.string.IDS_POSITIVE_ADDITION_DLG_REQ_RECORD_AUDIO)
                    , getResources().getString(R.string.IDS_NEGATIVE_ADDITION_DLG_REQ_RECORD_AUDIO)
                    , ""
                    , ""
                    , "");
            dlgRequirePermissionAudio.setCancelable(false);
            dlgRequirePermissionAudio.showDialog(getChildFragmentManager(), "audioError", id -> {
                switch (id) {
                    case 1:
                        GCAnalyticsManager.with(getActivity())
                                .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Setting", new String[]{"UseMic_Speech_Setting"}, new String[]{""}, true);
                        // The action string is the standard Settings action for an app's details
                        // page, and the package Uri selects this app.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                        break;
                    case 2:
                        GCAnalyticsManager.with(getActivity())
                                .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Setting_Cancel", new String[]{"UseMic_Speech_Setting_Cancel"}, new String[]{""}, true);
                        enableEventClick();
                        break;
                }
            });
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Speech situations need a network connection; this notice is shown instead of starting the
     * call, and OK re-enables clicks.
     */
    private void showNoticeRequireNetworkForSpeechRecognize() {
        try {
            DialogVerticalChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM)
                    , mContext.getResources().getString(R.string.IDS_MSG_NETWORK_ERR)
                    , mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK)
                    , ""
                    , ""
                    , ""
                    , "")
                    .cancelable(false)
                    .showDialog(getChildFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), id -> {
                        if (id == 1) {
                            enableEventClick();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            enableEventClick();
        }
    }

    /**
     * Gate before playing. Entries that are missing or marked as errors show a notice. Speech
     * entries, whose identifiedForPlay contains "_speech", need a speech recognizer and microphone
     * permission. Any other entry goes straight to detectCanPlaySituation.
     */
    private void detectPermissionBeforePlay(GCSituationListData situationSelected) {
        try {
            if (situationSelected == null || situationSelected.isError) {
                DialogNoticeConfirm instance = DialogNoticeConfirm.getInstance(getString(R.string.IDS_TITLE_CONFIRM)
                        , getString(R.string.msgErrorConfigRecognize)
                        , getString(R.string.IDS_DIALOG_BTN_OK));
                instance.setCancelable(false);
                instance.showDialog(getChildFragmentManager(), "randomSituationDataNotAvailable", null);
                return;
            }
            if (situationSelected.mUserData != null
                    && situationSelected.mUserData.identifiedForPlay.contains("_speech")) {
                if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
                    DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM)
                            , getResources().getString(R.string.msgRecognizeServiceNotAvailable)
                            , getResources().getString(R.string.IDS_DIALOG_BTN_OK))
                            .cancelable(false)
                            .showDialog(getChildFragmentManager(), "RecognizeNotAvailable", this::enableEventClick);
                    return;
                }

                // Stored so that onRequestPermissionsResult can continue with this entry after the
                // asynchronous system prompt.
                this.situationSelected = situationSelected;
                // The system prompt is used only the first time; if permission is still missing
                // after that, the settings dialog is shown instead, because the system may no
                // longer show its prompt.
                if (!isGrantedRecordPermission(getActivity()) && !isCheckedPermission) {
                    isCheckedPermission = true;
                    // Keeps onPause and onResume from resetting the scene while the system prompt
                    // covers the screen.
                    isShowDialogRequestPermission = true;
                    if (getActivity() instanceof GCMainActivity) {
                        ((GCMainActivity) getActivity()).setShowedOverlayScreen();
                    }
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_CODE);
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity()
                            , Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        showDialogNeedPermissionAudio();
                    } else {
                        detectCanPlaySituation(situationSelected);
                        GCAnalyticsManager.with(getActivity())
                                .trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Allow", new String[]{"UseMic_Speech_Allow"}, new String[]{""}, true);
                    }
                }

            } else {
                detectCanPlaySituation(situationSelected);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isNotAllowNextClick and markTheTimeStartClicked throttle repeated taps. After the network
     * check for speech entries, the activity's updateLatestState callback resolves the character
     * and its situation info. The flow then either launches a purchase or plays; missing user data
     * and failures are reported as a prepare error.
     */
    private void detectCanPlaySituation(GCSituationListData situationToPlay) {
        try {
            if (isNotAllowNextClick() || situationToPlay == null) return;
            markTheTimeStartClicked();
            if (getActivity() instanceof GCMainActivity) {
                GCInterstitial.getDeclineInstance().resetMuteState(mContext);
                if (situationToPlay.mUserData.identifiedForPlay.contains("_speech")
                        && !NetworkCheck.isOnline(mContext)) {
                    showNoticeRequireNetworkForSpeechRecognize();
                } else {
                    setIndicator();
                    ((GCMainActivity) getActivity()).updateLatestState(isLatestState -> {
                        Log.i(TAG, "updateLatestState >>> isLatestState : " + isLatestState);
                        try {
                            int charaType = -1;
                            EntitySituationInfo entitySituationInfo = null;
                            if (situationToPlay.mUserData != null && mContext != null) {
                                charaType = situationToPlay.mUserData.charaType();
                                // The character type is converted to a character id, which is the
                                // key SituationInfoProvider uses for situation info.
                                String caldId = GCDataDef.getCharaIdFromCharaType(charaType);
                                entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(caldId);
                            }
                            if (charaType != -1) {
                                boolean isNeedPurchase = isNeedPurchase(situationToPlay.mUserData, entitySituationInfo);
                                Log.d(TAG, "detectCanPlaySituation >>> isNeedPurchase : " + isNeedPurchase);
                                if (isNeedPurchase) {
                                    // Stored before the purchase screen opens so that
                                    // purchaseFinished can play this entry after a successful type
                                    // 1 purchase.
                                    situationDataWillPlay = situationToPlay;
                                    charaTypeSelected = charaType;
                                    typePurchase = 1;
                                    dismissIndicator();
                                    ((GCMainActivity) getActivity()).purchase(getSceneAlias()
                                            , 1
                                            , charaTypeSelected);
                                } else {
                                    playSituationSelected(situationToPlay);
                                }
                            } else {
                                onSubscribePrepareCallingAnimError();
                            }
                        } catch (Throwable tr) {
                            tr.printStackTrace();
                            onSubscribePrepareCallingAnimError();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onSubscribePrepareCallingAnimError();
        }
    }

    /**
     * In timer mode the indicator is hidden and the user picks a duration first; otherwise the
     * call starts untimed, with a time of 0.
     */
    private void playSituationSelected(GCSituationListData situationData) {
        if (isTimerMode) {
            dismissIndicator();
            showTimerSelector(situationData);
        } else {
            playSituation(situationData, 0);
        }
    }

    /**
     * Starts loading the call for the entry, first writing the character's files through
     * GCFilesWriter when the data manager reports them missing. The load runs in the writer's
     * finish callback, and a write failure hides the indicator and shows an error dialog.
     */
    private void playSituation(GCSituationListData situationData, int timePlay) {
        setIndicator();
        if (situationData != null) {
            try {
                if(!isModePreset) {
                    // A call started from the recorded tab re-arms ad tracking for the next switch
                    // back to the preset tab.
                    isTrackNativeAd = true;
                }
                situationData.dataFrom = 1;
                int charaType = situationData.mUserData.charaType();
                Log.d(TAG, "playSituation >>> charaType : " + charaType);
                Log.d(TAG, "playSituation >>> timeSetted : " + timePlay);
                Log.d(TAG, "playSituation >>> DataType : " + situationData.mDataType);
                boolean isExistsMotionData = GCApplication.getInstance().dataManager()
                        .IsExistsNecessayDataForChara(charaType);
                Log.d(TAG, "playSituation >>> hasPrepareMotionData : " + isExistsMotionData);
                if (!isExistsMotionData) {
                    GCFilesWriter writer = new GCFilesWriter(getActivity());
                    writer.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
                        @Override
                        public void onFinishedWrite() {
                            GCCharacterDataManager.getInstance().loadCharacterData(situationData, timePlay, false, false);
                        }

                        @Override
                        public void onFailedWrite(int code) {
                            enableEventClick();
                            dismissIndicator();
                            DialogVerticalChoiceConfirm.getInstance(mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM)
                                    , mContext.getResources().getString(R.string.IDS_ERR_WRITE_FILE)
                                    , mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK)
                                    , ""
                                    , ""
                                    , ""
                                    , "")
                                    .cancelable(false)
                                    .showDialog(getChildFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), id -> {
                                        if (id == 1) {
                                            enableEventClick();
                                        }
                                    });
                        }
                    });
                    writer.write(charaType);
                } else {
                    GCCharacterDataManager.getInstance().loadCharacterData(situationData, timePlay, false, false);
                }
            } catch (Throwable t) {
                t.printStackTrace();
                dismissIndicator();
                onSubscribePrepareCallingAnimError();
            }
        }
    }

    /**
     * Counts one display event per inserted ad, but only on the visible preset tab, when no
     * interstitial is being prepared, and only on first show or after returning from a call. Ad
     * type 2 counts as a Google display. Type 4 counts as a Facebook display when a Facebook
     * native banner is available and as a Google display otherwise. Other types are not counted.
     */
    public void trackingNativeAdInListShow(boolean isFirstShowScene) {
        try {
            if(!(getActivity() instanceof GCMainActivity) || !isVisible() ||
                    !(isFirstShowScene || isBackFromSceneCall)
                    || !isModePreset || ((GCMainActivity) getActivity()).isPreparingShowAdInterstitial()) {
                return;
            }
            if(hmNativeAd != null && hmNativeAd.size() > 0) {
                for(Integer integer : hmNativeAd.keySet()) {
                    try {
                        GCSituationListData situationData = hmNativeAd.get(integer);
                        Objects.requireNonNull(situationData);
                        int adType = situationData.entityNativeAd.adType;
                        if(adType == 2) {
                            GCAnalyticsManager.with(mContext)
                                    .trackEventByFirebaseIncrementValue(
                                            GCApplication.getInstance().deviceId,
                                            "List_Google_Show",
                                            new String[]{"List_Google_Show"}
                                    );
                        } else if(adType == 4) {
                            if(NativeAdFbManager.getInstance().isAvailableNativeBanner()) {
                                GCAnalyticsManager.with(mContext)
                                        .trackEventByFirebaseIncrementValue(
                                                GCApplication.getInstance().deviceId,
                                                "List_Facebook_Show",
                                                new String[]{"List_Facebook_Show"}
                                        );
                            } else {
                                GCAnalyticsManager.with(mContext)
                                        .trackEventByFirebaseIncrementValue(
                                                GCApplication.getInstance().deviceId,
                                                "List_Google_Show",
                                                new String[]{"List_Google_Show"}
                                        );
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Cleared after counting, so that one return from a call is counted once.
            isBackFromSceneCall = false;
        } catch (Exception e) {
            e.printStackTrace();
            isBackFromSceneCall = false;
        }
    }


    /**
     * Static, so the startup flag outlives any single instance until reset is called.
     */
    private static boolean isTrackedListAtStartUp = false;
    public static void reset() {
        // Reset Value
        isTrackedListAtStartUp = false;
    }

    /**
     * Set only while this scene is visible: finishing the calling animation on the preset tab
     * marks the next resume as a return from a call, so its ad displays are counted.
     */
    @Subscribe
    public void onSubscribeFinishPrepareCallingAnim(EventFinishPrepareCallingAnim event) {
        if(!isVisibleScene) return;
        Log.i(TAG, "onSubscribeFinishPrepareCallingAnim");
        isBackFromSceneCall = isModePreset;
    }

    /**
     * Reports a failed preparation to the activity, which handles the prepare error with a null
     * event.
     */
    private void onSubscribePrepareCallingAnimError() {
        if(getActivity() instanceof GCMainActivity) {
            ((GCMainActivity) getActivity()).onSubscribePrepareCallingAnimError(null);
        }
    }
}
