/*
 * Drives the top screen. It fills the header images from the main-menu plist data and falls back
 * to bundled drawables when no usable entry exists. It also runs two rotating carousels: one for
 * shortcut buttons, and one for pickup items that are native ad views or image balloons. Each
 * carousel keeps a pending list that the next page switch copies into the shown list, a
 * single-thread scheduler that posts a fade-out to the main thread, and an index that advances
 * after each fade. onResume runs init, while onPause stops the shortcut timer and clears pickups.
 * Most taps go to GCMainActivity, and a shortcut recording passes microphone and purchase checks
 * first.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.NativeAdLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.ads.nativead.EntityNativeAd;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdFbManager;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdGgManager;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.data.EntityShortcut;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.EntityTopBaseInfor;
import jp.co.evdaria.ghostcalldx.data.EntityTopOtherInfor;
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCPresetData;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm;
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm;
import jp.co.evdaria.ghostcalldx.eventbus.EventPickupLoaded;
import jp.co.evdaria.ghostcalldx.helper.HelperShortcut;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.pickup.PickupDataManager;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDataObj;
import jp.co.evdaria.ghostcalldx.plist.dataobj.DIDictionaryDataObj;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.topimages.ImageLoaderManager;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.view.CustomImageButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in instance fields shared by the click handlers, the animation listeners and
 * the scheduled jobs; the scheduled jobs post their work to the main thread through
 * myLoader.startJobOnMainThread. The mIsCleared flag gates both the shortcut reload and the pickup
 * reload, so the two carousels fetch again only after clearPickupData has set it.
 */
public class FragmentTop extends BaseFragment {
    private View.OnClickListener clickListener;
    private boolean isTablet = false;
    /**
     * Display width in pixels, read in setupView; every getScaledBitmap call in this class passes
     * it as the target width.
     */
    private int appScreenWidth = 0;
    private ImageView ivTopCharacter, ivTopGallery, ivTopLogo, ivTopSpecialGallery;
    private DialogNoticeConfirm dialogNoticeConfirm;
    /**
     * displayGallery sets the gallery flag false once a cached or fetched file has been decoded.
     * updateStateSpecialGallery sets the other four false after a non-null bitmap is shown.
     * Fallback drawables leave a flag true, so the next init or refreshScene tries the remote
     * image again.
     */
    private boolean isNeedUpdateGallery = true;
    private boolean isNeedUpdateLogo = true;
    private boolean isNeedUpdateSpecialGallery = true;
    private boolean isNeedUpdateButtonCall = true;
    private boolean isNeedUpdateButtonRecord = true;
    private CustomImageButton cibTop2Call, cibTop2Record;
    /**
     * Values stored in typeShortcut. They tell purchaseFinished whether a purchase started from a
     * shortcut should go on to play situationData (SHORTCUT_CALL) or record it (SHORTCUT_RECORD).
     */
    final int SHORTCUT_CALL = 1;
    final int SHORTCUT_RECORD = 2;
    private View vContainerShortcut;
    private CustomImageButton cibShortcut;
    /**
     * mShortcutDataList is what the carousel shows. mReloadShortcutDataList holds newly loaded
     * data until pageShortcutSwitch copies it over and nulls it, so a reload takes effect only at
     * the next page switch.
     */
    private ArrayList<EntityShortcut> mShortcutDataList, mReloadShortcutDataList;
    /**
     * Scheduler holding the pending shortcut fade-out. It is replaced on every start, and
     * stopShortcutPageSwitchTimer shuts it down, which also cancels a job that has not fired yet.
     */
    private ScheduledExecutorService mScheduledESShortcut;
    /**
     * Index into mShortcutDataList of the entry shown now. It wraps to 0 after the last entry and
     * is reset to 0 when a shorter reload list is swapped in.
     */
    private int mIndexShortcut = 0;
    /**
     * Indicator dots ordered left to right by setupShortcutPageIcon, one per entry of
     * mShortcutDataList, so index i in both lists refers to the same item.
     */
    private List<Object> mShortcutPageIcons = new ArrayList<>();
    /**
     * View last faded in by startFadeInShortcut. fadeoutShortcut animates it out only when it is
     * set; otherwise it advances without animation.
     */
    private View targetViewShortcut;
    /**
     * SHORTCUT_CALL or SHORTCUT_RECORD from the last shortcut tap, or -1 before any.
     */
    private int typeShortcut = -1;
    /**
     * Last remote bitmaps keyed by view id and held weakly, so this map does not keep them in
     * memory. updateUIFromSavedState reapplies any that are still reachable when init runs again.
     */
    private HashMap<Integer, WeakReference<Bitmap>> hmBitmapData = new LinkedHashMap<>();
    /**
     * Character type handed to the activity's purchase flow by detectCanRecordSituation.
     */
    private int charaTypeSelected = -1;
    /**
     * Request code for the RECORD_AUDIO request made in checkPermissionRecordIfNeeded.
     * onRequestPermissionsResult matches it and passes every other code to the superclass.
     */
    private final int RECORD_PERMISSION_CODE = 1;
    private final int SPEECH_PERMISSION_CODE = 2;
    /**
     * Situation built from the last shortcut action, kept so the permission result and
     * purchaseFinished can continue with it.
     */
    private GCSituationListData situationData;
    /**
     * Set after the first system RECORD_AUDIO request. Later attempts without the permission show
     * the in-app settings dialog instead of asking the system again.
     */
    private boolean isCheckedPermission = false;
    /**
     * True while the system permission dialog is pending. onResume reads it to skip the full init,
     * then resets it.
     */
    private boolean isShowDialogRequestPermission = false;
    /**
     * Index into mPickupDataList of the pickup shown now, with the same wrap and reset rules as
     * mIndexShortcut.
     */
    private int mPageIndex = 0;
    /**
     * True until a pickup reload delivers data, and set true again by clearPickupData.
     * reloadPickupData and reloadShortcutData both do nothing while it is false.
     */
    public boolean mIsCleared = true;
    private ArrayList<EntityNativeAd> mPickupDataList;// data show pick up
    private ArrayList<EntityNativeAd> mReloadPickupDataList;// data get from server in background
    /**
     * Pickup view last faded in; fadeoutPickup animates only when it is set.
     */
    private View targetView;
    /**
     * Scheduler holding the pending pickup fade-out, managed like mScheduledESShortcut.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Pickup indicator dots ordered left to right, matching mPickupDataList by index.
     */
    private List<Object> mPageIcons = new ArrayList<>();
    /**
     * isCanShow flags become true when an item is displayed, and isEndRound flags mark that the
     * index just wrapped. nextShortcutIfCan and nextPickupIfCan use each pair to tell a full round
     * in which nothing was shown from a round that showed something.
     */
    private boolean isCanShowShortcut = false;
    private boolean isEndRoundShortcut = false;
    private boolean isCanShowPickup = false;
    private boolean isEndRoundPickup = false;

    /**
     * Creates the fragment with isTablet in its arguments, and init reads the value back from
     * there. Arguments are restored when the framework recreates a fragment, so the value survives
     * recreation.
     */
    public static FragmentTop getInstance(boolean isTablet) {
        FragmentTop instance = new FragmentTop();
        Bundle args = new Bundle();
        args.putBoolean("isTablet", isTablet);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        try {
            rootView = inflater.inflate(R.layout.fragment_top, container, false);

            appScreenWidth = getResources().getDisplayMetrics().widthPixels;

            ivTopCharacter = rootView.findViewById(R.id.ivTopCharacter);
            ivTopGallery = rootView.findViewById(R.id.ivTopGallery);
            ivTopLogo = rootView.findViewById(R.id.ivTopLogo);
            ivTopSpecialGallery = rootView.findViewById(R.id.ivTopSpecialGallery);
            cibTop2Call = rootView.findViewById(R.id.cibTop2Call);
            cibTop2Record = rootView.findViewById(R.id.cibTop2Record);
            vContainerShortcut = rootView.findViewById(R.id.clShortcutContainer);
            cibShortcut = rootView.findViewById(R.id.cibTop2Shortcut);

            // clickListener must exist before it is set on the four views, so initClickListener
            // runs first.
            initClickListener();
            rootView.findViewById(R.id.cibTop2Call).setOnClickListener(clickListener);
            rootView.findViewById(R.id.cibTop2Record).setOnClickListener(clickListener);
            rootView.findViewById(R.id.ivTopShare).setOnClickListener(clickListener);
            rootView.findViewById(R.id.ivMenu).setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Covers the fragment that is already visible when its view is built.
            // setUserVisibleHint handles the other order, when it becomes visible after it has
            // resumed.
            if (getUserVisibleHint()) {
                dismissLoadingWhenAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs on every view creation; it returns early when the activity is missing or finishing.
        restorePointPurchasedIfNeed();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Pairs with the unregister in onDetach. While attached, onSubscribePickupLoaded
            // receives EventPickupLoaded posts on the main thread. A registration error is printed
            // instead of thrown.
            EventBus.getDefault().register(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Dismisses the loading indicator only when the fragment is both visible and resumed; if
        // the hint was already true when the view was built, setupView handled it.
        if (isVisibleToUser) {
            try {
                if (isResumed()) {
                    dismissLoadingWhenAvailable();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        // Blocks taps and marks the scene hidden, so the isVisibleScene checks in click handlers
        // and show analytics skip their work. It then stops the shortcut rotation and wipes the
        // pickups. clearPickupData sets mIsCleared, which lets the next init reload both
        // carousels.
        super.onPause();
        isHandleClicked = true;
        isVisibleScene = false;
        stopShortcutPageSwitchTimer();
        clearPickupData();
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();

        if (activity instanceof GCMainActivity) {
            enableEventClick();
            isVisibleScene = true;

            // mContext is taken from the activity when it is still null, because the dialogs and
            // the shortcut sizing read resources through it.
            if (mContext == null) {
                mContext = activity;
            }

            // Requests fresh menu data on each resume; the image updates in init read whatever
            // MainMenuProvider already holds.
            MainMenuProvider.getInstance().fetchMainMenuPlist();

            // After a permission dialog the full init is skipped, which keeps the record flow
            // going; only a pending refresh is applied, otherwise the shortcut rotation resumes.
            if (!isShowDialogRequestPermission) {
                // A pending refresh raises all five image flags, so init redraws even views
                // already filled from remote images.
                if (((GCMainActivity) activity).isWaitingRefreshTopOnResume()) {
                    isNeedUpdateLogo = true;
                    isNeedUpdateGallery = true;
                    isNeedUpdateSpecialGallery = true;
                    isNeedUpdateButtonCall = true;
                    isNeedUpdateButtonRecord = true;
                }
                //用户进入 Top 调用此方法
                init();
            } else {
                if (((GCMainActivity) activity).isWaitingRefreshTopOnResume()) {
                    refreshScene();
                } else {
                    startShortcutPageSwitchTimer();
                }
            }
            // Reset here so that only the resume straight after the permission dialog takes the
            // short path.
            isShowDialogRequestPermission = false;
            // The top2 counter is skipped while the activity is preparing an interstitial ad.
            if (!((GCMainActivity) activity).isPreparingShowAdInterstitial()) {
                GCAnalyticsManager.with(activity).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "top2", new String[]{"top2"});
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == RECORD_PERMISSION_CODE) {
            // grantResults is empty when the request was interrupted, and that is treated the same
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recordSituation(situationData);// nguoi dung cap quyen thuc hien tiep viec ghi va luu lai tieng !
                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Recorded_Allow", new String[]{"UseMic_Recorded_Allow"}, new String[]{""}, true);
            } else {
                // A denial shows the in-app dialog whose first button opens the app's settings
                // page.
                showDialogNeedPermissionAudio(R.string.IDS_MESSAGE_ADDITION_DLG_REQ_RECORD_AUDIO);
                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Recorded_Deny", new String[]{"UseMic_Recorded_Deny"}, new String[]{""}, true);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true only when userData is null or the character is not purchased, and the situation
     * info has purchaseStatus 1. A null info maps to -1, so the result is false; any exception
     * also gives false. A purchased character returns false without the info being read.
     */
    private boolean isNeedPurchase(GCUserData userData, EntitySituationInfo info) {
        try {
            GCDataManager dataManager = GCApplication.getInstance().dataManager();

            if (userData == null || !dataManager.isCharacterPurchased(userData.charaType())) {
                int purchaseStatus = info == null ? -1 : info.getPurchaseStatus();
                return purchaseStatus == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Continues the shortcut action that started the purchase. For SHORTCUT_CALL the stored
     * situationData is played through the activity; for SHORTCUT_RECORD it is recorded. A failed
     * purchase or a typeShortcut of -1 does nothing.
     */
    public void purchaseFinished(boolean isPurchaseSuccessful) {
        Log.d(TAG, "purchaseFinished >>> isSuccess : " + isPurchaseSuccessful + ", typeShortcut : " + typeShortcut);

        if (isPurchaseSuccessful) {
            if (typeShortcut == SHORTCUT_CALL) {
                if (getActivity() instanceof GCMainActivity) {
                    ((GCMainActivity) getActivity()).playSituation(situationData);
                }
            } else if (typeShortcut == SHORTCUT_RECORD) {
                recordSituation(situationData);
            }
        }
    }

    // phục hồi mua đã mua hoặc cho nhân vật
    private void restorePointPurchasedIfNeed() {
        // Delegates to the activity's restore check, and only a live GCMainActivity is asked.
        try {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (activity instanceof GCMainActivity) {
                ((GCMainActivity) activity).checkToRestorePointData();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isGrantedRecordPermission(Context context) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
    
    /**
     * Shows a dialog the user cannot dismiss without choosing. Button 1 opens this app's system
     * settings page in a new task, and button 2 re-enables taps. The extra analytics events fire
     * only when the message is msgRequirePermissionAudio.
     */
    private void showDialogNeedPermissionAudio(final int strResId) {
        try {
            if (getActivity() instanceof GCMainActivity) {
                DialogVerticalChoiceConfirm dialog = DialogVerticalChoiceConfirm.getInstance(
                        getResources().getString(R.string.IDS_TITLE_ADDITION_DLG_REQ_RECORD_AUDIO),
                        getResources().getString(strResId),
                        getResources().getString(R.string.IDS_POSITIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                        getResources().getString(R.string.IDS_NEGATIVE_ADDITION_DLG_REQ_RECORD_AUDIO),
                        "",
                        "",
                        "");

                dialog.setCancelable(false);
                dialog.showDialog(getChildFragmentManager(), "audioError", idClicked -> {
                    switch (idClicked) {
                        case 1:
                            if (strResId == R.string.msgRequirePermissionAudio) {
                                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Setting", new String[]{"UseMic_Speech_Setting"}, new String[]{""}, true);
                            }
                            // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI of this app
                            // opens its own details page, where the microphone permission can be
                            // switched on.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                            break;
                        case 2:
                            if (strResId == R.string.msgRequirePermissionAudio) {
                                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Speech_Setting_Cancel", new String[]{"UseMic_Speech_Setting_Cancel"}, new String[]{""}, true);
                            }
                            enableEventClick();
                            break;
                    }
                });
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a one-button network error dialog whose button re-enables taps. If the dialog cannot
     * be shown, taps are re-enabled at once, so the screen does not stay locked.
     */
    private void showNoticeRequireNetworkForSpeechRecognize() {
        try {
            DialogVerticalChoiceConfirm.getInstance(
                    mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    mContext.getResources().getString(R.string.IDS_MSG_NETWORK_ERR),
                    mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK),
                    "",
                    "",
                    "",
                    "")
                    .cancelable(false)
                    .showDialog(getChildFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), clickedId -> {
                        switch (clickedId) {
                            case 1:
                                // marking clicked finished:
                                enableEventClick();
                                break;
                            case 2:
                                break;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            enableEventClick();
        }
    }

    /**
     * Waits 1.5 s through myLoader, then hides the activity's loading indicator and clears
     * isHandleClicked. The lambda returns null as its job result.
     */
    private void dismissLoadingWhenAvailable() {
        try {
            myLoader.startDelay(1500L, () -> {
                try {
                    if (getActivity() instanceof GCMainActivity) {
                        ((GCMainActivity) getActivity()).dismissIndicator();
                        isHandleClicked = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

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
     * Hides both the activity's indicator and its data-download overlay; the record error paths
     * call it.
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
     * Order matters. Cached bitmaps are reapplied first, then the character, gallery and special
     * images are reloaded from the menu data, and only then do the two carousels start. isTablet
     * is read again from the arguments because the image entities are parsed for tablet or phone
     * with it.
     */
    private void init() {
        Bundle args = getArguments();
        if (args != null) {
            isTablet = args.getBoolean("isTablet", false);
        }
        Log.d(TAG, "init >>> isTablet : " + isTablet);
        updateUIFromSavedState();
        updateBackImage();
        updateGallery();
        updateSpecialGallery();

        setupShortcut();
        setupPickup();
    }

    /**
     * Each branch passes the repeat-tap guard and marks the tap start first. The call and record
     * branches clear isHandleClicked themselves once navigation has been requested, while menu and
     * share handle the flag in their own methods.
     */
    private void initClickListener() {
        clickListener = v -> {
            switch (v.getId()) {
                case R.id.cibTop2Call:
                    if (isNotAllowNextClick()) {
                        return;
                    }

                    markTheTimeStartClicked();

                    if (getActivity() instanceof GCMainActivity) {
                        ((GCMainActivity) getActivity()).transactionToSituationForCall(true, false, false, false);
                        // TOP_Call is logged on every call tap. The speech and microphone events
                        // below only classify the device for analytics and do not change the
                        // navigation.
                        GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "TOP_Call", new String[]{"TOP_Call"});

                        // detect speech-recognition-available for log:
                        if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
                            GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "SpeechRecognition_Unavailable", new String[]{"SpeechRecognition_Unavailable"}, new String[]{""}, true);
                        } else {
                            // detect mic permission has allowed:
                            if (isGrantedRecordPermission(getActivity())) {
                                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "SpeechON_MicON", new String[]{"SpeechON_MicON"}, new String[]{""}, true);
                            } else {
                                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "SpeechON_MicOFF", new String[]{"SpeechON_MicOFF"}, new String[]{""}, true);
                            }
                        }
                    }

                    isHandleClicked = false;
                    break;
                case R.id.cibTop2Record:
                    if (isNotAllowNextClick()) {
                        return;
                    }

                    markTheTimeStartClicked();

                    if (getActivity() instanceof GCMainActivity) {
                        ((GCMainActivity) getActivity()).transactionToSelectingCharacterToRecord();
                        // TOP_Rec counts taps that opened character selection for recording.
                        GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "TOP_Rec", new String[]{"TOP_Rec"});
                    }

                    isHandleClicked = false;
                    break;
                case R.id.ivMenu:
                    change2Menu();
                    break;
                case R.id.ivTopShare:
                    share();
                    break;
            }
        };
    }

    /**
     * For each remote-image view, looks up its id in hmBitmapData and reapplies the bitmap if the
     * weak reference still holds one; a collected bitmap leaves the view as it is. The character
     * image is never stored in the map, so updateBackImage redraws it on each init.
     */
    private void updateUIFromSavedState() {
        try {
            if (hmBitmapData != null) {
                WeakReference<Bitmap> weakRefImageBack = hmBitmapData.get(ivTopGallery.getId());
                if (weakRefImageBack != null) {
                    Bitmap tempBitmapImageBack = weakRefImageBack.get();
                    if (tempBitmapImageBack != null) {
                        ivTopGallery.setImageBitmap(tempBitmapImageBack);
                    }
                }

                WeakReference<Bitmap> weakRefImageSpecialGallery = hmBitmapData.get(ivTopSpecialGallery.getId());
                if (weakRefImageSpecialGallery != null) {
                    Bitmap weakBitmapImageSpecialGallery = weakRefImageSpecialGallery.get();
                    if (weakBitmapImageSpecialGallery != null) {
                        ivTopSpecialGallery.setImageBitmap(weakBitmapImageSpecialGallery);
                    }
                }

                WeakReference<Bitmap> weakRefImageLogo = hmBitmapData.get(ivTopLogo.getId());
                if (weakRefImageLogo != null) {
                    Bitmap weakBitmapImageLogo = weakRefImageLogo.get();
                    if (weakBitmapImageLogo != null) {
                        ivTopLogo.setImageBitmap(weakBitmapImageLogo);
                    }
                }

                WeakReference<Bitmap> weakRefButtonCall = hmBitmapData.get(cibTop2Call.getId());
                if (weakRefButtonCall != null) {
                    Bitmap weakBitmapButtonCall = weakRefButtonCall.get();
                    if (weakBitmapButtonCall != null) {
                        cibTop2Call.setImageBitmap(weakBitmapButtonCall);
                    }
                }

                WeakReference<Bitmap> weakRefButtonRecord = hmBitmapData.get(cibTop2Record.getId());
                if (weakRefButtonRecord != null) {
                    Bitmap weakBitmapButtonRecord = weakRefButtonRecord.get();
                    if (weakBitmapButtonRecord != null) {
                        cibTop2Record.setImageBitmap(weakBitmapButtonRecord);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises all five image flags, then reloads the shortcuts, the gallery and the special images,
     * but not the character image or the pickups. The shortcut reload only happens while
     * mIsCleared is true, so while pickups are loaded the current shortcut data is kept.
     */
    public void refreshScene() {
        isNeedUpdateLogo = true;
        isNeedUpdateGallery = true;
        isNeedUpdateSpecialGallery = true;
        isNeedUpdateButtonCall = true;
        isNeedUpdateButtonRecord = true;

        setupShortcut();
        updateGallery();
        updateSpecialGallery();
    }

    /**
     * Re-enables taps before showing the dialog. The dialog is built once and reused on later
     * calls. Exceptions and Errors are both caught and printed.
     */
    private void showNetworkFail() {
        try {
            enableEventClick();
            if (dialogNoticeConfirm == null) {
                dialogNoticeConfirm = DialogNoticeConfirm.getInstance(
                        mContext.getResources().getString(R.string.IDS_TITLE_CONFIRM),
                        mContext.getResources().getString(R.string.IDS_MSG_NETWORK_ERR),
                        mContext.getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            }
            dialogNoticeConfirm.showDialog(getChildFragmentManager(), "networkCheck", null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first dictionary entry (data type 1) whose image URL is set and whose start and
     * end dates pass GCUtils.isAvailable, skipping entries of other types. With none, the bundled
     * top_michael drawable is scaled to the screen width. Unlike the other images it has no update
     * flag and is redone on every init.
     */
    private void updateBackImage() {
        Log.d(TAG, "updateBackImage");
        EntityTopBaseInfor entityTopBackImage = null;
        try {
            List<DIDataObj> listObjBackImage = MainMenuProvider.getInstance().getRawDataBackImages();
            if (listObjBackImage != null) {
                for (DIDataObj obj : listObjBackImage) {
                    if (obj.getDataType() == 1) {
                        Map<String, DIDataObj> mapBackImage = ((DIDictionaryDataObj) obj).getDictionaryValue();

                        EntityTopBaseInfor temp = new EntityTopBaseInfor().initData(mapBackImage, isTablet);
                        if (temp != null && !TextUtils.isEmpty(temp.urlImg) && GCUtils.isAvailable(temp.startDate, temp.endDate)) {
                            entityTopBackImage = temp;
                            break;
                        }
                    }
                }
            }

            if (entityTopBackImage != null) {
                displayBackImage(entityTopBackImage);
            } else {
                Resources res = getResources();
                Bitmap bitmap = ImageLoaderManager.getInstance().getScaledBitmap(res, R.drawable.top_michael, appScreenWidth);
                ivTopCharacter.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached file when ImageLoaderManager already has a path for the URL; otherwise it
     * downloads the image and decodes it in onSuccess. A failed download leaves the current image,
     * and the result is not put into hmBitmapData.
     */
    private void displayBackImage(EntityTopBaseInfor entityTopBackImage) {
        try {
            String pathImgTopCharacter = ImageLoaderManager.getInstance().getTopBaseInfoFilePath(entityTopBackImage.urlImg);
            Log.d(TAG, "displayBackImage >>> UrlImage : " + entityTopBackImage.urlImg);
            Log.d(TAG, "displayBackImage >>> pathImgTopCharacter : " + pathImgTopCharacter);
            if (!TextUtils.isEmpty(pathImgTopCharacter)) {
                Bitmap imageBackScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathImgTopCharacter, appScreenWidth);
                if (imageBackScaled != null) {
                    ivTopCharacter.setImageBitmap(imageBackScaled);
                }
            } else {
                ImageLoaderManager.getInstance().fetchTopBaseInfoImage(entityTopBackImage.urlImg, new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(String pathFile) {
                        try {
                            Bitmap imageBackScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathFile, appScreenWidth);
                            if (imageBackScaled != null) {
                                ivTopCharacter.setImageBitmap(imageBackScaled);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the gallery flag is false. Selection works like updateBackImage: the first
     * type-1 entry with a URL inside its date range wins. Otherwise the bundled top_gallery image
     * is shown and the flag stays true for a later retry.
     */
    private void updateGallery() {
        Log.d(TAG, "updateGallery >>> isNeedUpdateGallery : " + isNeedUpdateGallery);
        if (isNeedUpdateGallery) {
            EntityTopBaseInfor entityTopGallery = null;
            try {
                List<DIDataObj> listObjGallery = MainMenuProvider.getInstance().getRawDataGallery();
                if (listObjGallery != null) {
                    for (DIDataObj obj : listObjGallery) {
                        if (obj.getDataType() == 1) {
                            Map<String, DIDataObj> mapGallery = ((DIDictionaryDataObj) obj).getDictionaryValue();

                            EntityTopBaseInfor temp = new EntityTopBaseInfor().initData(mapGallery, isTablet);
                            if (temp != null && !TextUtils.isEmpty(temp.urlImg) && GCUtils.isAvailable(temp.startDate, temp.endDate)) {
                                entityTopGallery = temp;
                                break;
                            }
                        }
                    }
                }

                if (entityTopGallery != null) {
                    displayGallery(entityTopGallery);
                } else {
                    Resources res = getResources();
                    Bitmap bitmap = ImageLoaderManager.getInstance().getScaledBitmap(res, R.drawable.top_gallery, appScreenWidth);
                    ivTopGallery.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On the cached path the flag is cleared even when decoding returns null. On the download path
     * it is cleared in onSuccess, so a failed download leaves it true and the next update tries
     * again. A shown bitmap is remembered in hmBitmapData under the gallery view id.
     */
    private void displayGallery(EntityTopBaseInfor entityTopGallery) {
        try {
            String pathImgGallery = ImageLoaderManager.getInstance().getTopBaseInfoFilePath(entityTopGallery.urlImg);
            Log.d(TAG, "displayGallery >>> UrlImage : " + entityTopGallery.urlImg);
            Log.d(TAG, "displayGallery >>> pathImgGallery : " + pathImgGallery);
            if (!TextUtils.isEmpty(pathImgGallery)) {
                Bitmap imageGalleryScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathImgGallery, appScreenWidth);
                if (imageGalleryScaled != null) {
                    ivTopGallery.setImageBitmap(imageGalleryScaled);
                    hmBitmapData.put(ivTopGallery.getId(), new WeakReference<>(imageGalleryScaled));
                }
                isNeedUpdateGallery = false;
            } else {
                ImageLoaderManager.getInstance().fetchTopBaseInfoImage(entityTopGallery.urlImg, new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(String pathFile) {
                        try {
                            Bitmap imageGalleryScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathFile, appScreenWidth);
                            if (imageGalleryScaled != null) {
                                ivTopGallery.setImageBitmap(imageGalleryScaled);
                                hmBitmapData.put(ivTopGallery.getId(), new WeakReference<>(imageGalleryScaled));
                            }
                            isNeedUpdateGallery = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * One entry feeds four views: the logo, the special gallery, the call button and the record
     * button. The method runs when any of their flags is set and picks the first type-1 entry
     * inside its dates. It then updates only the views whose flag is set, falling back to the
     * bundled image when a URL is empty.
     */
    private void updateSpecialGallery() {
        Log.d(TAG, "updateSpecialGallery >>> isNeedUpdateSpecialGallery : " + isNeedUpdateSpecialGallery);
        if (isNeedUpdateLogo || isNeedUpdateSpecialGallery || isNeedUpdateButtonCall || isNeedUpdateButtonRecord) {
            EntityTopOtherInfor entityTopSpecialGallery = null;
            try {
                List<DIDataObj> listObjSpecialGallery = MainMenuProvider.getInstance().getRawDataSpecialGallery();
                if (listObjSpecialGallery != null) {
                    for (DIDataObj obj : listObjSpecialGallery) {
                        if (obj.getDataType() == 1) {
                            Map<String, DIDataObj> mapSpecialGallery = ((DIDictionaryDataObj) obj).getDictionaryValue();

                            EntityTopOtherInfor temp = new EntityTopOtherInfor().initData(mapSpecialGallery, isTablet);
                            // Unlike the gallery, the entry itself needs no URL; each view checks
                            // its own URL below.
                            if (temp != null && GCUtils.isAvailable(temp.startDate, temp.endDate)) {
                                entityTopSpecialGallery = temp;
                                break;
                            }
                        }
                    }
                }

                if (entityTopSpecialGallery != null) {
                    if (isNeedUpdateLogo) {
                        if (!TextUtils.isEmpty(entityTopSpecialGallery.urlLogo)) {
                            displaySpecialGalleryImage(ivTopLogo, entityTopSpecialGallery.urlLogo);
                        } else {
                            Resources res = getResources();
                            Bitmap bitmap = ImageLoaderManager.getInstance().getScaledBitmap(res, R.drawable.top_logo, appScreenWidth);
                            ivTopLogo.setImageBitmap(bitmap);
                        }
                    }
                    if (isNeedUpdateSpecialGallery) {
                        if (!TextUtils.isEmpty(entityTopSpecialGallery.urlGallery)) {
                            displaySpecialGalleryImage(ivTopSpecialGallery, entityTopSpecialGallery.urlGallery);
                        } else {
                            // With no special gallery URL, the view is cleared to no image instead
                            // of a bundled drawable.
                            ivTopSpecialGallery.setImageResource(0);
                        }
                    }
                    if (isNeedUpdateButtonCall) {
                        if (!TextUtils.isEmpty(entityTopSpecialGallery.urlButtonPreset)) {
                            displaySpecialGalleryButton(cibTop2Call, entityTopSpecialGallery.urlButtonPreset);
                        } else {
                            cibTop2Call.setImageResource(R.drawable.top_btn_call);
                        }
                    }
                    if (isNeedUpdateButtonRecord) {
                        if (!TextUtils.isEmpty(entityTopSpecialGallery.urlButtonRecord)) {
                            displaySpecialGalleryButton(cibTop2Record, entityTopSpecialGallery.urlButtonRecord);
                        } else {
                            cibTop2Record.setImageResource(R.drawable.top_btn_rec);
                        }
                    }
                } else {
                    // Without any usable entry, all four views are reset to their defaults
                    // regardless of their flags, and the flags stay true.
                    Resources res = getResources();
                    Bitmap bitmapLogo = ImageLoaderManager.getInstance().getScaledBitmap(res, R.drawable.top_logo, appScreenWidth);
                    ivTopLogo.setImageBitmap(bitmapLogo);
                    ivTopSpecialGallery.setImageResource(0);
                    cibTop2Call.setImageResource(R.drawable.top_btn_call);
                    cibTop2Record.setImageResource(R.drawable.top_btn_rec);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a view id back to its flag so the shared display methods can clear the right one; ids
     * other than these four are ignored.
     */
    private void updateStateSpecialGallery(final int idViewSpecialGallery, boolean isNeedUpdate) {
        switch (idViewSpecialGallery) {
            case R.id.ivTopLogo:
                isNeedUpdateLogo = isNeedUpdate;
                break;
            case R.id.ivTopSpecialGallery:
                isNeedUpdateSpecialGallery = isNeedUpdate;
                break;
            case R.id.cibTop2Call:
                isNeedUpdateButtonCall = isNeedUpdate;
                break;
            case R.id.cibTop2Record:
                isNeedUpdateButtonRecord = isNeedUpdate;
                break;
        }
    }

    /**
     * Reads a cached file through getTopBaseInfoFilePath, or downloads through fetchTopBackground.
     * After showing a non-null bitmap it stores it in hmBitmapData and clears the view's flag, so
     * a failed download keeps the flag set and is retried.
     */
    private void displaySpecialGalleryImage(final ImageView ivSpecialGallery, final String urlImage) {
        try {
            String pathImgSpecialGallery = ImageLoaderManager.getInstance().getTopBaseInfoFilePath(urlImage);
            Log.d(TAG, "displaySpecialGalleryImage >>> UrlImage : " + urlImage);
            Log.d(TAG, "displaySpecialGalleryImage >>> pathImgSpecialGallery : " + pathImgSpecialGallery);
            if (!TextUtils.isEmpty(pathImgSpecialGallery)) {
                Bitmap imageSpecialGalleryScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathImgSpecialGallery, appScreenWidth);
                if (imageSpecialGalleryScaled != null) {
                    ivSpecialGallery.setImageBitmap(imageSpecialGalleryScaled);
                    hmBitmapData.put(ivSpecialGallery.getId(), new WeakReference<>(imageSpecialGalleryScaled));
                    updateStateSpecialGallery(ivSpecialGallery.getId(), false);
                }
            } else {
                ImageLoaderManager.getInstance().fetchTopBackground(urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(String pathFile) {
                        try {
                            Bitmap imageSpecialGalleryScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathFile, appScreenWidth);
                            if (imageSpecialGalleryScaled != null) {
                                ivSpecialGallery.setImageBitmap(imageSpecialGalleryScaled);
                                hmBitmapData.put(ivSpecialGallery.getId(), new WeakReference<>(imageSpecialGalleryScaled));
                                updateStateSpecialGallery(ivSpecialGallery.getId(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as displaySpecialGalleryImage, used for the call and record buttons.
     */
    private void displaySpecialGalleryButton(final CustomImageButton cibSpecialGallery, final String urlImage) {
        try {
            String pathImgSpecialGallery = ImageLoaderManager.getInstance().getTopBaseInfoFilePath(urlImage);
            Log.d(TAG, "displaySpecialGalleryButton >>> UrlImage : " + urlImage);
            Log.d(TAG, "displaySpecialGalleryButton >>> pathImgSpecialGallery : " + pathImgSpecialGallery);
            if (!TextUtils.isEmpty(pathImgSpecialGallery)) {
                Bitmap imageSpecialGalleryScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathImgSpecialGallery, appScreenWidth);
                if (imageSpecialGalleryScaled != null) {
                    cibSpecialGallery.setImageBitmap(imageSpecialGalleryScaled);
                    hmBitmapData.put(cibSpecialGallery.getId(), new WeakReference<>(imageSpecialGalleryScaled));
                    updateStateSpecialGallery(cibSpecialGallery.getId(), false);
                }
            } else {
                ImageLoaderManager.getInstance().fetchTopBackground(urlImage, new ImageLoaderManager.OnFetchedImageListener() {
                    @Override
                    public void onSuccess(String pathFile) {
                        try {
                            Bitmap imageSpecialGalleryScaled = ImageLoaderManager.getInstance().getScaledBitmap(pathFile, appScreenWidth);
                            if (imageSpecialGalleryScaled != null) {
                                cibSpecialGallery.setImageBitmap(imageSpecialGalleryScaled);
                                hmBitmapData.put(cibSpecialGallery.getId(), new WeakReference<>(imageSpecialGalleryScaled));
                                updateStateSpecialGallery(cibSpecialGallery.getId(), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous reload, then marks the current dot right away from the icons and data
     * left from the previous round.
     */
    private void setupShortcut() {
        reloadShortcutData();
        setPageIconShortcutSelected(mIndexShortcut);
    }

    /**
     * Lights the dot at position and dims the others. It relies on mShortcutPageIcons holding one
     * icon per entry of mShortcutDataList, which setupShortcutPageIcon builds from the same list.
     * With either list empty nothing happens.
     */
    private void setPageIconShortcutSelected(int position) {
        try {
            if (mShortcutDataList == null || mShortcutDataList.isEmpty() || mShortcutPageIcons == null || mShortcutPageIcons.isEmpty()) {
                return;
            }

            final int size = mShortcutDataList.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_nativead_on);
                    ((ImageView)mShortcutPageIcons.get(position)).setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_nativead_off);
                    ((ImageView)mShortcutPageIcons.get(i)).setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the row of dots centred in its container. Dots are added alternately right and left
     * of the centre, each anchored by view id to the outermost dot on its side. They are inserted
     * into mShortcutPageIcons so the list runs left to right.
     */
    private void setupShortcutPageIcon() {
        try {
            if (getView() == null || getActivity() == null) {
                return;
            }

            RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.rlIndicatorShortcutContainer);
            layout.removeAllViews();

            mShortcutPageIcons = new ArrayList<>();

            int size = mShortcutDataList.size();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_nativead_off);

            // if `mShortcutPageIcons` size is odd:
            if (size % 2 != 0) {
                // Odd count: the first dot sits at the centre with id 2000. For 3 entries, i=1
                // goes left with id 1999 and i=2 goes right with id 2001, giving the list 1999,
                // 2000, 2001.
                final int centerId = 2000;
                ImageView iv = new ImageView(getActivity());
                iv.setImageBitmap(bitmap);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);

                iv.setId(centerId);

                layout.addView(iv, rllp);

                mShortcutPageIcons.add(iv);

                int beforeId = centerId;
                int afterId = centerId;
                for (int i = 1; i < size; i++) {
                    ImageView v = new ImageView(getActivity());
                    v.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // even index:
                    if (!(i % 2 != 0)) {
                        // Even i anchors to the right of the rightmost dot so far, takes the next
                        // higher id, and is appended at the end of the list.
                        params.addRule(RelativeLayout.RIGHT_OF, afterId);
                        params.leftMargin = (int) (5 * getResources().getDisplayMetrics().density);

                        v.setId(++afterId);

                        // This expression always equals the list size, so the add appends.
                        int screenLocation = mShortcutPageIcons.size() > 0 ? mShortcutPageIcons.size() : 0;
                        mShortcutPageIcons.add(screenLocation, v);
                    } else {// odd index:
                        // Odd i anchors to the left of the leftmost dot, takes the next lower id,
                        // and is inserted at the front of the list.
                        params.addRule(RelativeLayout.LEFT_OF, beforeId);
                        params.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);

                        v.setId(--beforeId);

                        mShortcutPageIcons.add(0, v);
                    }

                    layout.addView(v, params);
                }

                // A single entry needs no indicator, so its dot is hidden but keeps its layout
                // space.
                if (size == 1) {
                    iv.setVisibility(View.INVISIBLE);
                }
            } else {// if `mShortcutPageIcons` size is even:
                // Even count: an invisible 1 dp spacer with id 2000 marks the centre. For 4
                // entries the dot ids are 2001 (right), 1999 (left), 2002 and 1998, and the list
                // reads 1998, 1999, 2001, 2002. Zero entries leave only the spacer and an empty
                // list.
                final int centerId = 2000;
                View center = new View(getActivity());
                center.setVisibility(View.INVISIBLE);

                center.setId(centerId);

                int width = (int) (1 * getResources().getDisplayMetrics().density);
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, width);
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);

                layout.addView(center, rllp);

                int beforeId = centerId;
                int afterId = centerId;
                for (int i = 0; i < size; i++) {
                    ImageView v = new ImageView(getActivity());
                    v.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // even index:
                    if (!(i % 2 != 0)) {
                        params.addRule(RelativeLayout.RIGHT_OF, afterId);
                        float r = (int) (5 * getResources().getDisplayMetrics().density);
                        // A dot next to the spacer gets half the 5 dp gap on its inner side, so
                        // the two centre dots sit about one gap apart around the spacer. With
                        // density 3, 15 px is halved to 7.
                        if (afterId == centerId) {
                            r = r / 2;
                        }
                        params.leftMargin = (int) r;

                        v.setId(++afterId);

                        int screenLocation = mShortcutPageIcons.size() > 0 ? mShortcutPageIcons.size() : 0;
                        mShortcutPageIcons.add(screenLocation, v);
                    } else {// odd index:
                        params.addRule(RelativeLayout.LEFT_OF, beforeId);
                        float r = (int) (5 * getResources().getDisplayMetrics().density);
                        if (beforeId == centerId) {
                            r = r / 2;
                        }
                        params.rightMargin = (int) (r);

                        v.setId(--beforeId);

                        mShortcutPageIcons.add(0, v);
                    }

                    layout.addView(v, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the shortcut carousel to empty lists instead of null, so the next pageShortcutSwitch
     * copies the empty pending list and hides the container. It also hides the pickup balloon
     * button.
     */
    public void clearShortcut() {
        Log.d(TAG, "clearShortcut >>> Start");
        mReloadShortcutDataList = new ArrayList<>();
        mShortcutDataList = new ArrayList<>();
        mIndexShortcut = 0;
        stopShortcutPageSwitchTimer();
        targetViewShortcut = null;
        setupShortcutPageIcon();
        gonePickupBalloonButton();
    }

    /**
     * Asks HelperShortcut to reload and, in the callback, takes its data as the pending list. A
     * non-empty result resizes the container and restarts rotation, which swaps the data in. An
     * empty or null result hides the container. Nothing is requested while mIsCleared is false,
     * and exceptions in the callback are dropped silently.
     */
    public void reloadShortcutData() {
        Log.d(TAG, "reloadShortcutData >>> Start");

        if (!mIsCleared) {
            return;
        }

        HelperShortcut.getInstance().reloadShortcut(getActivity(), isSuccess -> {
            try {
                mReloadShortcutDataList = HelperShortcut.getInstance().getShortcutData();
                Log.d(TAG, "reloadShortcutData >>> onSuccess >>> TotalShortcut : " + (mReloadShortcutDataList != null ? mReloadShortcutDataList.size() : "None"));
                if (mReloadShortcutDataList != null && mReloadShortcutDataList.size() > 0) {
                    refreshLayoutShortcut();
                    startShortcutPageSwitchTimer();
                } else {
                    dismissShortcut();
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Sets the container width to the furthest right edge, posX plus width in px, over all pending
     * shortcuts. Design values are scaled by density and a tier factor. Example on a phone (factor
     * 1, no margin) at density 2: width 60 and posX 10 give 120 + 20 = 140 px. Entries with zero
     * width or height are skipped; if all are, the width becomes 0.
     */
    private void refreshLayoutShortcut() {
        try {
            if (vContainerShortcut != null) {
                float scale = mContext.getResources().getDisplayMetrics().density;
                float scaleRate = 1f;
                int marginStartContainerShortcutDp = 0;
                int maxWidthContainerShortcut = 0;

                int smallestWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;

                // Tiers by smallestScreenWidthDp: 800 dp and up scale by 1.82 with a 30 dp margin,
                // 768 dp by 1.28 with 120 dp, 600 dp by 1.28 with 40 dp, and smaller screens by 1
                // with none. displayShortcut uses the same factors and x margins.
                if (smallestWidthDp >= 800) {
                    scaleRate = 1.82f;
                    marginStartContainerShortcutDp = 30;
                } else if (smallestWidthDp >= 768) {
                    scaleRate = 1.28f;
                    marginStartContainerShortcutDp = 120;
                } else if (smallestWidthDp >= 600) {
                    scaleRate = 1.28f;
                    marginStartContainerShortcutDp = 40;
                }

                for (EntityShortcut entityShortcut : mReloadShortcutDataList) {
                    int width = (int) (entityShortcut.width * scale * scaleRate);
                    int height = (int) (entityShortcut.height * scale * scaleRate);
                    if (width > 0 && height > 0) {
                        int posX = (int) (entityShortcut.posX * scale * scaleRate + marginStartContainerShortcutDp * scale);
                        int tempMaxWidth = width + posX;
                        if (maxWidthContainerShortcut < tempMaxWidth) {
                            maxWidthContainerShortcut = tempMaxWidth;
                        }
                        Log.d(TAG, "refreshLayoutShortcut >>> maxWidthContainerShortcut : " + maxWidthContainerShortcut);
                    }
                }


                ConstraintLayout.LayoutParams clLayoutParams = (ConstraintLayout.LayoutParams) vContainerShortcut.getLayoutParams();
                clLayoutParams.width = maxWidthContainerShortcut;
                vContainerShortcut.setLayoutParams(clLayoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current entry through pageShortcutSwitch, then schedules fadeoutShortcut after the
     * entry's switch time, but only when there are at least two entries. Times below 1000 ms
     * become 5000 ms, so 800 gives 5000 while 3000 stays 3000. The job runs on the scheduler
     * thread and posts the fade to the main thread.
     */
    private void startShortcutPageSwitchTimer() {
        Log.d(TAG, "startShortcutPageSwitchTimer >>> Start");
        // The previous job is cancelled first, so a restart does not leave an older fade pending.
        stopShortcutPageSwitchTimer();

        pageShortcutSwitch();

        // schedule if `mShortcutDataList` size greater than 1:
        if (mShortcutDataList != null && mShortcutDataList.size() > 1) {
            long switchTime = 0;

            try {
                if (mShortcutDataList != null && mIndexShortcut < mShortcutDataList.size()) {
                    switchTime = mShortcutDataList.get(mIndexShortcut).getSwitchTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (switchTime < 1000) {
                switchTime = 5000;
            }
            // Stopped again because pageShortcutSwitch may have started its own timer through
            // nextShortcutIfCan while skipping entries.
            stopShortcutPageSwitchTimer();
            mScheduledESShortcut = Executors.newSingleThreadScheduledExecutor();
            mScheduledESShortcut.schedule(() -> myLoader.startJobOnMainThread(() -> {
                fadeoutShortcut();
                return null;
            }), switchTime, TimeUnit.MILLISECONDS);
        }
    }

    private void stopShortcutPageSwitchTimer() {
        if (mScheduledESShortcut != null) {
            mScheduledESShortcut.shutdownNow();
        }
        // Left null, so the next start creates a new executor.
        mScheduledESShortcut = null;
    }

    /**
     * Applies a pending reload, then shows the current entry. A single entry is shown without fade
     * and the timer is stopped; two or more are shown with a fade-in. An empty list hides the
     * container.
     */
    private void pageShortcutSwitch() {
        if (getView() == null || getActivity() == null) {
            return;
        }

        try {
            if (mReloadShortcutDataList != null) {
                // A shorter new list could leave the index past its end, so it restarts at 0; for
                // example, index 4 with a 3-item reload becomes 0.
                if (mIndexShortcut >= mReloadShortcutDataList.size()) {
                    mIndexShortcut = 0;
                }
                mShortcutDataList = new ArrayList<>(mReloadShortcutDataList);
                setupShortcutPageIcon();
                // Nulling the pending list makes later switches keep the copied data until another
                // reload arrives.
                mReloadShortcutDataList = null;
            }

            if (mShortcutDataList == null || mShortcutDataList.size() == 0) {
                dismissShortcut();
                return;
            }

            EntityShortcut entityShortcut = mShortcutDataList.get(mIndexShortcut);
            if (mShortcutDataList.size() == 1) {
                // With one entry there is nothing to rotate, so the timer is stopped and the entry
                // is shown without fade.
                stopShortcutPageSwitchTimer();
                displayShortcut(entityShortcut, false);
            } else if (mShortcutDataList.size() >= 2) {
                nextShortcutShow(entityShortcut);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scheduled callback: it detaches the shortcut button's click listener and fades out the last
     * faded-in view. It then advances the index with wrap-around and restarts the timer, which
     * shows the next entry. Without a fade target but with at least two entries, it advances at
     * once.
     */
    private void fadeoutShortcut() {
        try {
            if (getView() == null || getActivity() == null || mShortcutDataList.size() == 0) {
                return;
            }

            // The listener is removed first, so a tap during the fade does not run the outgoing
            // shortcut's action.
            final CustomImageButton button = cibShortcut;
            if (button != null) {
                button.setOnClickListener(null);
            }


            // animation fade out (fadeout)
            if (targetViewShortcut != null) {
                Animation fadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_out);
                fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (targetViewShortcut != null) {
                            targetViewShortcut.clearAnimation();// only clear animation !

                        }

                        // Example with 3 entries: index 2 becomes 3 and wraps to 0.
                        mIndexShortcut++;
                        if (mIndexShortcut >= mShortcutDataList.size()) {
                            mIndexShortcut = 0;
                        }
                        startShortcutPageSwitchTimer();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                targetViewShortcut.startAnimation(fadeoutAnimation);
            } else if (mShortcutDataList.size() >= 2) {
                if (targetViewShortcut != null) {
                    targetViewShortcut.clearAnimation();// only clear animation !
                }

                mIndexShortcut++;
                if (mIndexShortcut >= mShortcutDataList.size()) {
                    mIndexShortcut = 0;
                }

                if (mShortcutDataList.get(mIndexShortcut) != null) {
                    startShortcutPageSwitchTimer();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void nextShortcutShow(EntityShortcut entityShortcut) {
        try {
            // Shows the entry with fade-in only while the view exists and data is present.
            if (getView() == null || mShortcutDataList == null || mShortcutDataList.size() == 0) {
                return;
            }

            displayShortcut(entityShortcut, true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startFadeInShortcut(View target) {
        try {
            if (getView() == null) {
                return;
            }

            // Recorded so the next fadeoutShortcut can animate this view out.
            targetViewShortcut = target;

            // animation fade in
            if (target != null) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_in);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                target.startAnimation(fadeInAnimation);
            }

            // always set page icon selected !
            setPageIconShortcutSelected(mIndexShortcut);
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * Skips an entry that cannot be shown, and a wrap of the index completes a round. If nothing
     * was displayed during that round, the carousel is cleared and HelperShortcut is asked to
     * reload without a callback. Otherwise the round flags reset and rotation continues.
     * Continuing re-enters startShortcutPageSwitchTimer, so a run of unshowable entries is skipped
     * in one call chain.
     */
    private void nextShortcutIfCan() {
        // increase next page index:
        if (mShortcutDataList != null && mShortcutDataList.size() > 0) {
            mIndexShortcut++;
            if (mIndexShortcut >= mShortcutDataList.size()) {
                mIndexShortcut = 0;
                isEndRoundShortcut = true;
            }

            // Example: two entries, neither with a bitmap, and nothing shown this round. Index 0
            // is skipped to 1, then 1 wraps to 0 and sets the end-of-round flag. With
            // isCanShowShortcut false, the carousel is cleared.
            if (!isCanShowShortcut && isEndRoundShortcut) {
                stopShortcutPageSwitchTimer();

                clearShortcut();
                HelperShortcut.getInstance().reloadShortcut(getActivity(), null);
                isEndRoundShortcut = false;
            } else {
                if (isEndRoundShortcut) {
                    isCanShowShortcut = false;
                    isEndRoundShortcut = false;
                }
                startShortcutPageSwitchTimer();
            }
        }
    }

    private void dismissShortcut() {
        if (vContainerShortcut != null) {
            // GONE, so the container takes no layout space.
            vContainerShortcut.setVisibility(View.GONE);
        }
    }


    /**
     * Places the shortcut button in its container from the entry's size and offset, scaled by
     * density and the same tier as refreshLayoutShortcut; posX and posY become the right and
     * bottom margins. An entry without a view, a bitmap or a positive size is skipped through
     * nextShortcutIfCan. A missing view or activity hides the container instead.
     */
    private void displayShortcut(EntityShortcut entityShortcut, boolean needStartFadeIn) {
        if (getActivity() == null || getView() == null) {
            dismissShortcut();
            return;
        }

        if (entityShortcut == null || !entityShortcut.isExistShortcutView() || entityShortcut.bitmap == null) {
            nextShortcutIfCan();
            return;
        }

        try {
            float scale = mContext.getResources().getDisplayMetrics().density;
            float scaleRate = 1f;
            int marginXContainerShortcutDp = 0;
            int marginYContainerShortcutDp = 0;

            int smallestWidthDp = mContext.getResources().getConfiguration().smallestScreenWidthDp;

            if (smallestWidthDp >= 800) {
                scaleRate = 1.82f;
                marginXContainerShortcutDp = 30;
            } else if (smallestWidthDp >= 768) {
                scaleRate = 1.28f;
                marginXContainerShortcutDp = 120;
                // Only the 768 dp tier adds a vertical margin.
                marginYContainerShortcutDp = 10;
            } else if (smallestWidthDp >= 600) {
                scaleRate = 1.28f;
                marginXContainerShortcutDp = 40;
            }

            // Example on a phone at density 2: a 60 x 40 entry at posX 10, posY 5 gives a 120 x 80
            // px button with a 20 px right margin and a 10 px bottom margin.
            int width = (int) (entityShortcut.width * scale * scaleRate);
            int height = (int) (entityShortcut.height * scale * scaleRate);
            if (width > 0 && height > 0 ) {
                vContainerShortcut.setVisibility(View.VISIBLE);
                cibShortcut.setImageBitmap(entityShortcut.bitmap);

                ConstraintLayout.LayoutParams clLayoutParams = (ConstraintLayout.LayoutParams) cibShortcut.getLayoutParams();
                clLayoutParams.width = width;
                clLayoutParams.height = height;
                clLayoutParams.rightMargin = (int) (entityShortcut.posX * scale * scaleRate + marginXContainerShortcutDp * scale);
                clLayoutParams.bottomMargin = (int) (entityShortcut.posY * scale * scaleRate + marginYContainerShortcutDp * scale);
                cibShortcut.setScaleType(ImageView.ScaleType.FIT_CENTER);
                cibShortcut.setBackgroundColor(Color.TRANSPARENT);
                cibShortcut.setLayoutParams(clLayoutParams);
                cibShortcut.setVisibility(View.VISIBLE);
                // Taps are ignored while the scene is hidden, which onPause sets.
                cibShortcut.setOnClickListener(v -> {
                    if (isVisibleScene) {
                        executeShortcutEvent(entityShortcut);
                    }
                });

                // Marks that this round showed something, which keeps nextShortcutIfCan from
                // clearing the carousel at the end of the round.
                isCanShowShortcut = true;
                if (needStartFadeIn) {
                    startFadeInShortcut(cibShortcut);
                }
            } else {
                nextShortcutIfCan();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by the action's suffix. _call plays the named preset situation after the
     * activity's permission check, and _rec records it after the microphone and purchase checks.
     * An action ending in info opens the news screen when online, and anything else goes to the
     * activity as a deep link. The checks run in that order, so an action ending in _call never
     * reaches the later branches.
     */
    private void executeShortcutEvent(EntityShortcut entityShortcut) {
        try {
            if (isNotAllowNextClick()) {
                return;
            }

            markTheTimeStartClicked();

            String shortcutAction = entityShortcut != null ? entityShortcut.action : "None";
            Log.d(TAG, "executeShortcutEvent >>> shortcutAction : " + shortcutAction);
            if (entityShortcut != null && !TextUtils.isEmpty(entityShortcut.action)) {
                GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "shortcut", new String[]{"shortcut"});

                if (shortcutAction.endsWith("_call")) {// logic: playSituation
                    // Strips the five characters of _call, so sample_call gives sample.
                    String callSituation = shortcutAction.substring(0, shortcutAction.length() - 5);

                    // Stored so purchaseFinished continues with the call flow.
                    typeShortcut = SHORTCUT_CALL;

                    Log.d(TAG, "executeShortcutEvent >>> callSituation >>> identified : " + callSituation);
                    situationData = GCPresetData.generateSituationData(getActivity().getApplicationContext(), callSituation);

                    if (getActivity() instanceof GCMainActivity) {
                        ((GCMainActivity) getActivity()).detectPermissionBeforePlay(situationData);
                    }
                } else if (shortcutAction.endsWith("_rec")) {// logic: recordSituation
                    // Strips the four characters of _rec, so sample_rec gives sample.
                    String recSituation = shortcutAction.substring(0, shortcutAction.length() - 4);

                    typeShortcut = SHORTCUT_RECORD;

                    Log.d(TAG, "executeShortcutEvent >>> recSituation >>> identified : " + recSituation);
                    situationData = GCPresetData.generateSituationData(getActivity().getApplicationContext(), recSituation);

                    checkPermissionRecordIfNeeded(situationData);
                } else if (shortcutAction.endsWith("info")) {
                    // check nếu online thì sẽ mở
                    if (!NetworkCheck.isOnline(getActivity())) {
                        // Offline, the network dialog is shown instead of the news screen.
                        showNetworkFail();
                        return;
                    }

                    ((GCMainActivity) getActivity()).transactionToNews();
                } else {
                    if (getActivity() instanceof GCMainActivity) {
                        ((GCMainActivity) getActivity()).handleDeepLink(shortcutAction);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clears isHandleClicked after a failure so the next tap is not blocked.
            isHandleClicked = false;
        }
    }

    /**
     * Called with true just before a system permission request; onResume reads the flag and resets
     * it.
     */
    public void setShowDialogRequestPermission(boolean isShowDialogRequest) {
        isShowDialogRequestPermission = isShowDialogRequest;
    }

    /**
     * Has three outcomes. The first time without RECORD_AUDIO, the system dialog is requested and
     * its result arrives in onRequestPermissionsResult. Later without the permission, the in-app
     * dialog that leads to settings is shown. With the permission, detectCanRecordSituation runs
     * the purchase check.
     */
    private void checkPermissionRecordIfNeeded(GCSituationListData situationListData) {
        try {
            if (!isGrantedRecordPermission(getActivity()) && !isCheckedPermission) {
                isCheckedPermission = true;
                // The pending dialog is flagged before the request, so the onResume that follows
                // it skips the full init.
                setShowDialogRequestPermission(true);
                if (getActivity() instanceof GCMainActivity) {// bat overlay truoc khi cho hien system-dialog
                    ((GCMainActivity) getActivity()).setShowedOverlayScreen();
                }

                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_CODE);
                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Recorded_Deny", new String[]{"UseMic_Recorded_Deny"}, new String[]{""}, true);
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    showDialogNeedPermissionAudio(R.string.IDS_MESSAGE_ADDITION_DLG_REQ_RECORD_AUDIO);
                    GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Recorded_Deny", new String[]{"UseMic_Recorded_Deny"}, new String[]{""}, true);
                } else {
                    detectCanRecordSituation(situationListData);
                    GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "UseMic_Recorded_Allow", new String[]{"UseMic_Recorded_Allow"}, new String[]{""}, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Waits for the activity's updateLatestState callback, then decides between purchase and
     * recording. A character that needs purchase starts the activity's purchase flow with
     * charaTypeSelected; otherwise recording begins. An error in either step shows the prepare
     * error dialog, and a null situation does nothing.
     */
    private void detectCanRecordSituation(final GCSituationListData situationListData) {
        if (situationListData != null) {
            try {
                ((GCMainActivity) getActivity()).updateLatestState(isLatestState -> {
                    Log.i(TAG, "updateLatestState >>> isLatestState : " + isLatestState);
                    try {
                        int charaType = situationListData.mUserData.charaType();
                        String characterId = GCDataDef.getCharaIdFromCharaType(charaType);

                        GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "Record_ver2", new String[]{"select"}, new String[]{characterId}, true);

                        EntitySituationInfo situationInfo = null;
                        if (mContext != null) {
                            // The situation info is looked up by character id. Without mContext it
                            // stays null, which isNeedPurchase treats as no purchase needed.
                            situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(characterId);
                        }

                        Log.i(TAG, "recordWithSituation >>> CharaType : " + charaType + ", IsNeedPurchase : " + isNeedPurchase(situationListData.mUserData, situationInfo));
                        if (isNeedPurchase(situationListData.mUserData, situationInfo)) {
                            charaTypeSelected = charaType;
                            ((GCMainActivity) getActivity()).purchase(getSceneAlias(), 1, charaTypeSelected);
                        } else {
                            recordSituation(situationListData);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                        showPrepareCallingAnimError();
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                showPrepareCallingAnimError();
            }
        }
    }

    /**
     * Shows the indicator, then makes sure the character's data exists before loading. Missing
     * data, or missing motion data for the two listed types, is written first by GCFilesWriter and
     * loaded in its finish callback. When the data exists, loading starts directly if writing is
     * available; otherwise the audio write error is shown. Errors hide the indicator and show the
     * prepare error dialog.
     */
    private void recordSituation(final GCSituationListData situationListData) {
        if (situationListData != null) {
            setIndicator();
            try {
                GCDataManager dataManager = GCApplication.getInstance().dataManager();
                int charaType = situationListData.mUserData.charaType();
                // only chara types 25 and 26 need extra motion data
                boolean isExistNecessaryMotion = true;
                if (charaType == 25 || charaType == 26) {
                    isExistNecessaryMotion = dataManager.isExistNecessaryMotion(charaType);
                }

                if (!dataManager.IsExistsNecessayDataForChara(charaType) || !isExistNecessaryMotion) {
                    setIndicator();

                    // The writer's callbacks carry the flow on, so loading starts only after the
                    // files have been written.
                    GCFilesWriter filesWriter = new GCFilesWriter(getActivity());
                    filesWriter.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
                        @Override
                        public void onFinishedWrite() {
                            GCCharacterDataManager.getInstance().loadCharacterData(situationListData, 0, false, true);
                        }

                        @Override
                        public void onFailedWrite(int type) {
                            // On a failed write, the click flag is cleared and the indicator
                            // hidden before the error dialog.
                            isHandleClicked = false;
                            dismissIndicator();
                            try {
                                DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
                                        getResources().getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                                        getResources().getString(R.string.IDS_ERR_WRITE_FILE),
                                        getResources().getString(R.string.IDS_DIALOG_BTN_OK));

                                dialog.setCancelable(false);
                                dialog.showDialog(getActivity().getSupportFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    filesWriter.write(charaType);
                } else {
                    // Even with the data present, loading waits on GCFilesWriter.isAvailableWrite;
                    // otherwise the audio write error dialog is shown.
                    if (GCFilesWriter.isAvailableWrite()) {
                        GCCharacterDataManager.getInstance().loadCharacterData(situationListData, 0, false, true);
                    } else {
                        isHandleClicked = false;
                        if (getActivity() != null) {
                            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
                                    getResources().getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                                    getResources().getString(R.string.IDS_ERR_WRITE_AUDIO),
                                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));

                            dialog.setCancelable(false);
                            dialog.showDialog(getActivity().getSupportFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), null);
                        } else {
                            // Without an activity, the prepare error path at least clears the flag
                            // and the indicator.
                            showPrepareCallingAnimError();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dismissIndicator();
                showPrepareCallingAnimError();
            }
        }
    }

    /**
     * Clears the click flag and the indicator first, so the screen is reset even when no activity
     * is left to show the dialog on.
     */
    public void showPrepareCallingAnimError() {
        isHandleClicked = false;

        dismissIndicator();

        if (getActivity() == null) {
            return;
        }

        try {
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
                    getResources().getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                    getResources().getString(R.string.IDS_ERR_PREPARE_ANIM_ITEM),
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));

            dialog.setCancelable(false);
            dialog.showDialog(getActivity().getSupportFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupPickup() {
        // Same pattern as setupShortcut: start the asynchronous reload, then mark the current dot
        // from the existing data.
        reloadPickupData();
        setPageIconSelected(mPageIndex);
    }

    /**
     * Same as setPageIconShortcutSelected, for the pickup dots and mPickupDataList.
     */
    private void setPageIconSelected(int position) {
        try {
            if (mPickupDataList == null || mPickupDataList.isEmpty() || mPageIcons == null || mPageIcons.isEmpty()) {
                return;
            }

            final int size = mPickupDataList.size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_nativead_on);
                    ((ImageView)mPageIcons.get(position)).setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_nativead_off);
                    ((ImageView)mPageIcons.get(i)).setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pickup dots exactly like setupShortcutPageIcon, with centre id 1000 where the
     * shortcut row uses 2000. For 3 pickups the ids are 999, 1000, 1001; for 2 they are 999 and
     * 1001 around the spacer.
     */
    private void setupPageIcon() {
        try {
            if (getView() == null || getActivity() == null) {
                return;
            }

            RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.relativeLayout_pickupSelectContainer);
            layout.removeAllViews();

            mPageIcons = new ArrayList<>();

            int size = mPickupDataList.size();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_indicator_nativead_off);

            // if `mPageIcons` size is odd:
            if (size % 2 != 0) {
                final int centerId = 1000;
                ImageView iv = new ImageView(getActivity());
                iv.setImageBitmap(bitmap);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);

                iv.setId(centerId);

                layout.addView(iv, rllp);

                mPageIcons.add(iv);

                int beforeId = centerId;
                int afterId = centerId;
                for (int i = 1; i < size; i++) {
                    ImageView v = new ImageView(getActivity());
                    v.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // even index:
                    if (!(i % 2 != 0)) {
                        params.addRule(RelativeLayout.RIGHT_OF, afterId);
                        params.leftMargin = (int) (5 * getResources().getDisplayMetrics().density);

                        v.setId(++afterId);

                        int screenLocation = mPageIcons.size() > 0 ? mPageIcons.size() : 0;
                        mPageIcons.add(screenLocation, v);
                    } else {// odd index:
                        params.addRule(RelativeLayout.LEFT_OF, beforeId);
                        params.rightMargin = (int) (5 * getResources().getDisplayMetrics().density);

                        v.setId(--beforeId);

                        mPageIcons.add(0, v);
                    }

                    layout.addView(v, params);
                }

                if (size == 1) {
                    iv.setVisibility(View.INVISIBLE);
                }
            } else {// if `mPageIcons` size is even:
                final int centerId = 1000;
                View center = new View(getActivity());
                center.setVisibility(View.INVISIBLE);

                center.setId(centerId);

                int width = (int) (1 * getResources().getDisplayMetrics().density);
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(width, width);
                rllp.addRule(RelativeLayout.CENTER_IN_PARENT);

                layout.addView(center, rllp);

                int beforeId = centerId;
                int afterId = centerId;
                for (int i = 0; i < size; i++) {
                    ImageView v = new ImageView(getActivity());
                    v.setImageBitmap(bitmap);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    // even index:
                    if (!(i % 2 != 0)) {
                        params.addRule(RelativeLayout.RIGHT_OF, afterId);
                        float r = (int) (5 * getResources().getDisplayMetrics().density);
                        if (afterId == centerId) {
                            r = r / 2;
                        }
                        params.leftMargin = (int) r;

                        v.setId(++afterId);

                        int screenLocation = mPageIcons.size() > 0 ? mPageIcons.size() : 0;
                        mPageIcons.add(screenLocation, v);
                    } else {// odd index:
                        params.addRule(RelativeLayout.LEFT_OF, beforeId);
                        float r = (int) (5 * getResources().getDisplayMetrics().density);
                        if (beforeId == centerId) {
                            r = r / 2;
                        }
                        params.rightMargin = (int) (r);

                        v.setId(--beforeId);

                        mPageIcons.add(0, v);
                    }

                    layout.addView(v, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the pickup carousel to empty lists, index 0, no timer and nothing shown, and sets
     * mIsCleared so the next reloadPickupData or reloadShortcutData call fetches again. It also
     * empties both ad containers and hides the balloon, leaving the pickup area blank.
     */
    public void clearPickupData() {
        Log.d(TAG, "clearPickupData >>> Start");

        mReloadPickupDataList = new ArrayList<>();
        mPickupDataList = new ArrayList<>();

        mPageIndex = 0;

        stopPageSwitchTimer();

        isCanShowPickup = false;

        mIsCleared = true;

        targetView = null;

        setupPageIcon();
        removeNativeAdContainerView();
        removeFacebookNativeAdContainerView();
        gonePickupBalloonButton();
    }

    /**
     * Fetches pickups only when the carousel is cleared. The callback takes PickupDataManager's
     * data as the pending list. The first callback after a clear marks the carousel loaded and
     * starts rotation; a later one only replaces the pending list, which the next page switch
     * picks up.
     */
    public void reloadPickupData() {
        Log.d(TAG, "reloadPickupData >>> Start");

        if (!mIsCleared) {
            return;
        }

        PickupDataManager.getInstance().reloadPickupData(getActivity(), isSuccess -> {
            try {
                mReloadPickupDataList = PickupDataManager.getInstance().getPickupData();
                Log.d(TAG, "reloadPickupData >>> onSuccess >>> SizePickupList : " + (mReloadPickupDataList != null ? mReloadPickupDataList.size() : "None"));
                if (mIsCleared) {
                    mIsCleared = false;
                    startPageSwitchTimer();
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Same scheduling as startShortcutPageSwitchTimer: show the current pickup, then fade it out
     * after its switchTime. A switchTime below 1000 ms is raised to 5000 ms, and nothing is
     * scheduled for fewer than two pickups.
     */
    private void startPageSwitchTimer() {
        Log.d(TAG, "startPageSwitchTimer >>> Start");

        stopPageSwitchTimer();

        pageSwitch();

        // schedule if `mPickupDataList` size greater than 1:
        if (mPickupDataList != null && mPickupDataList.size() > 1) {
            long switchTime = 0;

            try {
                if (mPickupDataList != null && mPageIndex < mPickupDataList.size()) {
                    switchTime = mPickupDataList.get(mPageIndex).switchTime;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (switchTime < 1000) {
                switchTime = 5000;
            }

            Log.d(TAG, "startPageSwitchTimer >>> mPageIndex:" + mPageIndex + " - switchTime:" + switchTime);
            // Stopped again because pageSwitch may have started a timer through nextPickupIfCan
            // while skipping pickups.
            stopPageSwitchTimer();
            mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            mScheduledExecutorService.schedule(() -> myLoader.startJobOnMainThread(() -> {
                fadeoutPickup();
                return null;
            }), switchTime, TimeUnit.MILLISECONDS);
        }
    }

    private void stopPageSwitchTimer() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdownNow();
        }
        mScheduledExecutorService = null;
    }

    /**
     * Applies a pending reload with the same index reset as pageShortcutSwitch, then shows the
     * current pickup; an empty list only hides the balloon button. With one pickup the timer stops
     * and the pickup is shown without fade, chosen by ad type. Types 1 and 3 show a balloon image,
     * 2 the Google native ad view, and 4 the Facebook view when that manager has an ad, else the
     * Google view. Other types show nothing.
     */
    private void pageSwitch() {
        if (getView() == null || getActivity() == null) {
            return;
        }

        Log.d(TAG, "pageSwitch >>> Start");

        try {
            if (mReloadPickupDataList != null) {
                if (mPageIndex >= mReloadPickupDataList.size()) {
                    mPageIndex = 0;
                }
                mPickupDataList = new ArrayList<>(mReloadPickupDataList);
                setupPageIcon();
                mReloadPickupDataList = null;
            }

            Log.d(TAG, "pageSwitch >>> PickupSize : " + (mPickupDataList != null ? mPickupDataList.size() : "None"));

            if (mPickupDataList == null || mPickupDataList.size() == 0) {
                setPickupInvisible();
                return;
            } else {
                Log.d(TAG, "pageSwitch >>> 2");

                EntityNativeAd nativeAd = mPickupDataList.get(mPageIndex);
                Log.d(TAG, "pageSwitch >>> NativeAd : " + (nativeAd != null ? nativeAd.toString() : "None"));

                Log.d(TAG, "pageSwitch >>> 2_1 >>> SizePickup : " + mPickupDataList.size());

                if (mPickupDataList.size() == 1) {
                    Log.d(TAG, "pageSwitch >>> 3");

                    stopPageSwitchTimer();

                    switch (nativeAd.adType) {
                        case 1:
                            // mPageIndex + 1 is the 1-based position used in the balloon's
                            // analytics names.
                            setupBalloonButton(nativeAd, mPageIndex + 1, false);
                            break;
                        case 2:
                            setupNativeAdView(false);
                            break;
                        case 4:
                            if(NativeAdFbManager.getInstance().isAvailableFacebookAd()) {
                                setupFacebookNativeAdView(false);
                            }
                            else {
                                setupNativeAdView(false);
                            }
                            break;
                        case 3:
                            setupBalloonButton(nativeAd, mPageIndex + 1, false);
                            break;
                        default:
                            break;
                    }
                } else if (mPickupDataList.size() >= 2) {
                    Log.d(TAG, "pageSwitch >>> 4");
                    // Two or more pickups are shown with fade-in, so fadeoutPickup can animate
                    // them out.
                    nextPickupShow(nativeAd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors fadeoutShortcut: the balloon's click listener is removed, the faded-in view animates
     * out, then the index advances and rotation restarts. In addition, the outgoing entry's ad
     * container is emptied.
     */
    private void fadeoutPickup() {
        try {
            Log.d(TAG, "fadeoutPickup >>> Start");

            if (mPickupDataList.size() == 0) {
                return;
            }

            Log.d(TAG, "fadeoutPickup >>> 1");
            if (getView() == null) {
                return;
            }

            Log.d(TAG, "fadeoutPickup >>> 2");
            // Captured before the animation, so onAnimationEnd empties the container of the entry
            // that faded out even though mPageIndex changes afterwards.
            final EntityNativeAd entityNativeAd = mPickupDataList.get(mPageIndex);

            ((CustomImageButton) getView().findViewById(R.id.imageButton_pickupBalloon))
                    .setOnClickListener(null);

            Log.d(TAG, "fadeoutPickup >>> 3");
            // animation fade out (fadeout)
            if (targetView != null) {
                Log.d(TAG, "fadeoutPickup >>> 4");
                Animation fadeoutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_out);
                fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // case: `AD_GG` pickup:
                        if (entityNativeAd.isContainAdGg) {
                            // nativeAdViewContainer adds an ad view only to an empty container, so
                            // emptying it here makes the next Google pickup insert a view from
                            // NativeAdGgManager again. The Facebook container is filled under the
                            // same empty-container rule.
                            removeNativeAdContainerView();
                        } else if(entityNativeAd.isContainAdFb) {
                            removeFacebookNativeAdContainerView();
                        }

                        if (targetView != null) {
                            targetView.clearAnimation();// only clear animation !
                        }
                        // increase next page index:
                        mPageIndex++;
                        if (mPageIndex >= mPickupDataList.size()) {
                            mPageIndex = 0;
                        }

                        Log.d(TAG, "fadeoutPickup >>> onAnimationEnd");

                        startPageSwitchTimer();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                targetView.startAnimation(fadeoutAnimation);
            } else if (mPickupDataList.size() >= 2) {
                Log.d(TAG, "fadeoutPickup >>> 5");

                // case: `AD_GG` pickup:
                if (entityNativeAd.isContainAdGg) {
                    removeNativeAdContainerView();
                } else if(entityNativeAd.isContainAdFb) {
                    removeFacebookNativeAdContainerView();
                }

                if (targetView != null) {
                    targetView.clearAnimation();// only clear animation !
                }
                // increase next page index:
                mPageIndex++;
                if (mPageIndex >= mPickupDataList.size()) {
                    mPageIndex = 0;
                }

                if (mPickupDataList.get(mPageIndex) != null) {
                    startPageSwitchTimer();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void removeNativeAdContainerView() {
        if (getView() == null) {
            return;
        }

        // Empties and hides the Google ad container; nothing happens without a view.
        FrameLayout layout = (FrameLayout) getView().findViewById(R.id.frameLayout_nativeAdContainer);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    /**
     * Returns the Google ad container, adding the manager's current native ad view only when the
     * container is empty. It returns null when there is no view, no activity, no ad view, or an
     * error, and callers then skip to the next pickup.
     */
    private View nativeAdViewContainer(final GCMainActivity activity) {
        try {
            if (getView() == null || getActivity() == null) {
                return null;
            }

            FrameLayout layout = (FrameLayout) getView().findViewById(R.id.frameLayout_nativeAdContainer);
            if (layout.getChildCount() == 0) {
                layout.removeAllViews();

                // adding pickup adContainerView:
                View nativeAdContainerView = NativeAdGgManager.getInstance(activity.getApplicationContext()).getNativeAdView();

                if (nativeAdContainerView == null) {
                    return null;
                }

                layout.addView(nativeAdContainerView);
            }

            return layout;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the Facebook ad container. When the container is empty and the manager reports an
     * ad, it inflates fb_native_ad_pickup and lets NativeAdFbManager fill it; a container that is
     * already filled is returned as is. Null means no ad could be placed.
     */
    private View setupFacebookNativeAdViewContainer() {
        if (getView() == null || getActivity() == null) {
            return null;
        }

        try {
            FrameLayout layout = (FrameLayout) getView().findViewById(R.id.facebook_native_ad_container);
            if (layout.getChildCount() == 0) {
                if(NativeAdFbManager.getInstance().isAvailableFacebookAd()) {
                    Log.d(TAG, "setupFacebookNativeAdViewContainer >>> 1");
                    NativeAdLayout nativeAdLayout = (NativeAdLayout) LayoutInflater.from(getContext()).inflate(R.layout.fb_native_ad_pickup, layout, false);
                    NativeAdFbManager.getInstance().showAdPickup(getContext(), nativeAdLayout, null);
                    layout.addView(nativeAdLayout);
                }
                else {
                    Log.d(TAG, "setupFacebookNativeAdViewContainer >>> 2");
                    return null;
                }
            }

            return layout;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        Log.d(TAG, "setupFacebookNativeAdViewContainer >>> 3");
        return null;
    }

    /**
     * Shows a pickup with fade-in by ad type, using the same mapping as the single-pickup case in
     * pageSwitch. An unknown type clears targetView, so the next fadeoutPickup skips the animation
     * and advances at once.
     */
    private void nextPickupShow(EntityNativeAd entityNativeAd) {
        try {
            if (getView() == null || mPickupDataList == null || mPickupDataList.size() == 0) {
                return;
            }

            switch (entityNativeAd.adType) {
                case 2:
                    setupNativeAdView(true);
                    break;
                case 4:
                    if(NativeAdFbManager.getInstance().isAvailableFacebookAd()) {
                        setupFacebookNativeAdView(true);
                    }
                    else {
                        setupNativeAdView(true);
                    }
                    break;
                case 1:
                case 3:
                    setupBalloonButton(entityNativeAd, mPageIndex + 1, true);
                    break;
                default:
                    targetView = null;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startFadeInPickup(View target) {
        try {
            if (getView() == null) {
                return;
            }

            // Recorded so the next fadeoutPickup can animate this view out.
            targetView = target;

            // animation fade in
            if (target != null) {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.pickup_fade_in);
                fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                target.startAnimation(fadeInAnimation);
            }

            // always set page icon selected !
            setPageIconSelected(mPageIndex);
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * Same round logic as nextShortcutIfCan. A round that showed nothing also reinitialises both
     * ad managers before asking PickupDataManager to reload without a callback. clearPickupData
     * has left mIsCleared true, so the next setupPickup, for example from onSubscribePickupLoaded,
     * fetches again.
     */
    private void nextPickupIfCan() {
        // increase next page index:
        if (mPickupDataList != null && mPickupDataList.size() > 0) {
            mPageIndex++;
            if (mPageIndex >= mPickupDataList.size()) {
                mPageIndex = 0;
                isEndRoundPickup = true;
            }

            if (!isCanShowPickup && isEndRoundPickup) {
                stopPageSwitchTimer();

                clearPickupData();
                NativeAdGgManager.getInstance(mContext.getApplicationContext()).init();
                NativeAdFbManager.getInstance().init();
                PickupDataManager.getInstance().reloadPickupData(getActivity(), null);
                isEndRoundPickup = false;
            } else {
                if (isEndRoundPickup) {
                    isCanShowPickup = false;
                    isEndRoundPickup = false;
                }
                startPageSwitchTimer();
            }
        }
    }

    /**
     * Shows the Facebook container and hides the Google container and the balloon. Only the
     * Facebook manager keeps a click listener, so a click is logged for the visible provider
     * alone. Without a container the pickup is skipped.
     */
    private void setupFacebookNativeAdView(boolean canFadeIn) {
        try {
            View view = setupFacebookNativeAdViewContainer();
            if (view == null) {
                nextPickupIfCan();
                return;
            }

            // setup onClickListener:
            NativeAdGgManager.getInstance(getActivity().getApplicationContext()).setOnNativeAdClickListener(null);
            NativeAdFbManager.getInstance().setOnNativeAdClickListener(() -> {
                if (isVisibleScene) {
                    Log.d(TAG, "nativeAdFbPickup >>> Clicked");
                    GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "Pickup_Facebook_Click", new String[]{"Pickup_Facebook_Click"}, new String[]{""}, true);
                }
            });

            removeNativeAdContainerView();
            CustomImageButton button = (CustomImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
            button.setVisibility(View.GONE);
            button.setImageBitmap(null);

            view.setVisibility(View.VISIBLE);

            if (isVisibleScene) {
                GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "Pickup_Facebook_Show", new String[]{"Pickup_Facebook_Show"});
            }

            // Marks that this round showed a pickup, so nextPickupIfCan does not clear the
            // carousel at the wrap.
            isCanShowPickup = true;

            if(canFadeIn) {
                startFadeInPickup(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Google counterpart of setupFacebookNativeAdView: it hides the Facebook container and the
     * balloon, clears the Facebook click listener and sets the Google one. Without a container the
     * pickup is skipped.
     */
    private void setupNativeAdView(boolean canFadeIn) {
        View view = nativeAdViewContainer((GCMainActivity) getActivity());
        if (view == null) {
            nextPickupIfCan();
            return;
        }

        removeFacebookNativeAdContainerView();
        CustomImageButton button = (CustomImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
        button.setVisibility(View.GONE);
        button.setImageBitmap(null);


        view.setVisibility(View.VISIBLE);

        // setup onClickListener:
        NativeAdFbManager.getInstance().setOnNativeAdClickListener(null);
        NativeAdGgManager.getInstance(getActivity().getApplicationContext()).setOnNativeAdClickListener(() -> {
            if (isVisibleScene) {
                Log.d(TAG, "nativeAdGgPickup >>> Clicked");
                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, "Pickup_Google_Click", new String[]{"Pickup_Google_Click"}, new String[]{""}, true);
            }
        });

        isCanShowPickup = true;

        // Show events are logged only while the scene is visible.
        if (isVisibleScene) {
            GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "Pickup_Google_Show", new String[]{"Pickup_Google_Show"});
        }

        if (canFadeIn) {
            startFadeInPickup(view);
        }
    }

    /**
     * Shows a pickup as an image button and clears both ad managers' click listeners so ad clicks
     * are no longer logged. pageIndex is 1-based for the analytics names, so mPageIndex 0 gives
     * Pickup_Original_1_Show and Pickup_Original_1_Click. A pickup without a bitmap is skipped.
     */
    private void setupBalloonButton(EntityNativeAd entityNativeAd, int pageIndex, boolean canFadeIn) {
        if (entityNativeAd.bitmap == null) {
            nextPickupIfCan();
            return;
        }

        // setup onClickListener:
        NativeAdGgManager.getInstance(getActivity().getApplicationContext()).setOnNativeAdClickListener(null);
        NativeAdFbManager.getInstance().setOnNativeAdClickListener(null);


        final CustomImageButton button = (CustomImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
        button.setImageBitmap(entityNativeAd.bitmap);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The listener captures this entry, so a tap opens this pickup's link, and only while the
        // scene is visible.
        button.setOnClickListener(v -> {
            if (isVisibleScene) {
                Log.d(TAG, "nativeAdPickupUser >>> Clicked");
                String stringIdentifierClicked = "Pickup_Original_" + pageIndex + "_Click";
                GCAnalyticsManager.with(getActivity()).trackEventByFirebase(GCApplication.getInstance().deviceId, stringIdentifierClicked, new String[]{stringIdentifierClicked}, new String[]{""}, true);
                String linkURL = entityNativeAd.getLinkUrl();
                if (getActivity() instanceof GCMainActivity) {
                    // GCMainActivity handles the pickup link as a deep link:
                    ((GCMainActivity) getActivity()).handleDeepLink(linkURL);
                }
            }
        });

        // Both ad containers are emptied so only the balloon occupies the pickup area.
        removeNativeAdContainerView();
        removeFacebookNativeAdContainerView();
        button.setVisibility(View.VISIBLE);

        if (isVisibleScene) {
            String stringIdentifierShow = "Pickup_Original_" + pageIndex + "_Show";
            GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, stringIdentifierShow, new String[]{stringIdentifierShow});
        }

        isCanShowPickup = true;

        if (canFadeIn) {
            startFadeInPickup(button);
        }
    }

    /**
     * INVISIBLE keeps the balloon's layout space, unlike gonePickupBalloonButton, which uses GONE.
     */
    private void setPickupInvisible() {
        if (getView() == null) {
            return;
        }

        if(getActivity() == null) {
            return;
        }

        final CustomImageButton button = (CustomImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
        if(button != null) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    private void removeFacebookNativeAdContainerView() {
        if (getView() == null) {
            return;
        }

        FrameLayout layout = (FrameLayout) getView().findViewById(R.id.facebook_native_ad_container);
        layout.removeAllViews();
        layout.setVisibility(View.GONE);
    }

    private void gonePickupBalloonButton() {
        if (getView() == null) {
            return;
        }

        final CustomImageButton button = (CustomImageButton) getView().findViewById(R.id.imageButton_pickupBalloon);
        button.setVisibility(View.GONE);
    }

    /**
     * Opens the system share chooser with the share text; if no activity can handle it, a toast is
     * shown instead. The SNS_TOP counter is logged either way, and the click flag is cleared at
     * the end.
     */
    private void share() {
        if (isNotAllowNextClick()) {
            return;
        }

        markTheTimeStartClicked();

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.IDS_MESSAGE_SHARE));
            try {
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.IDS_MESSAGE_SELECT_SHARE_APP)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getResources().getString(R.string.IDS_ERR_SHARE_APP), Toast.LENGTH_LONG).show();
            }
            GCAnalyticsManager.with(getActivity()).trackEventByFirebaseIncrementValue(GCApplication.getInstance().deviceId, "SNS_TOP", new String[]{"SNS_TOP"});
        } catch (Exception e) {
            e.printStackTrace();
        }

        isHandleClicked = false;
    }

    /**
     * Returns true when a tap is allowed and the device is online. When offline, it shows the
     * network dialog, clears the click flag and returns false. On success the flag stays set for
     * the caller; change2WallApp, for example, clears it after navigating.
     */
    private boolean detectCanChangeContent() {
        if (isNotAllowNextClick()) {
            return false;
        }

        markTheTimeStartClicked();

        if (!NetworkCheck.isOnline(getActivity())) {
            showNetworkFail();
            isHandleClicked = false;
            return false;
        }

        return true;
    }

    /**
     * Opens the wall URL from resources in the activity's web fragment after the tap and network
     * checks.
     */
    private void change2WallApp() {
        try {
            if (detectCanChangeContent()) {
                if (getActivity() instanceof GCMainActivity) {
                    ((GCMainActivity) getActivity()).transactionToWebFragment(getResources().getString(R.string.URL_WALL_APP)
                            , ""
                            , 1
                            , null);
                    isHandleClicked = false;
                }
            }
        } catch (Resources.NotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * Tap-guarded switch to the menu screen, which clears the click flag once the transaction has
     * been requested.
     */
    private void change2Menu() {
        if (isNotAllowNextClick()) {
            return;
        }

        markTheTimeStartClicked();

        if (getActivity() instanceof GCMainActivity) {
            ((GCMainActivity)getActivity()).transactionToMenu();
            isHandleClicked = false;
        }
    }

    /**
     * Tap-guarded switch to the info screen, handled the same way as change2Menu.
     */
    private void change2Info() {
        if(isNotAllowNextClick()) {
            return;
        }

        markTheTimeStartClicked();

        if(getActivity() instanceof GCMainActivity) {
            ((GCMainActivity)getActivity()).transactionToInfo();
            isHandleClicked = false;
        }
    }

    /**
     * Opens the news screen after the tap and network checks.
     */
    private void change2News() {
        if (detectCanChangeContent()) {
            if (getActivity() instanceof GCMainActivity) {
                ((GCMainActivity) getActivity()).transactionToNews();
            }
        }
    }

    /**
     * EventBus handler on the main thread, ignored while the scene is hidden. When a pickup is
     * already showing, the running rotation is left alone. Otherwise setupPickup runs, and it
     * fetches only if mIsCleared is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePickupLoaded(final EventPickupLoaded eventPickupLoaded) {
        if(!isVisibleScene) {
            return;
        }

        Log.i(TAG, "onSubscribePickupLoaded >>> isCanShowPickup : " + isCanShowPickup + ", PickupType : " + eventPickupLoaded.pickupTypeName());

        if(!isCanShowPickup) {
            setupPickup();
        }
    }
}
