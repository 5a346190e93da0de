/*
 * Shows one genre tab's preset call situations in a RecyclerView, as cards (grid mode) or as a
 * list, and lets the user start one. init builds the rows from the genre's comma-separated order
 * string and adds native-ad rows at their positions only in list mode. It rebuilds the adapter
 * only when that string changes. A tap goes through detectCanPlaySituation, which debounces,
 * refreshes state through the activity, then either plays the situation or runs the point-purchase
 * dialogs and billing callbacks before playing. Loading results arrive as EventBus events, and
 * only the instance whose genreIndex equals FragmentPresetList.indexTabActive acts on them.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.adapter.AdapterSituationPreset;
import jp.co.evdaria.ghostcalldx.ads.nativead.NativeAdManager;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.billing.BillingSkuHelper;
import jp.co.evdaria.ghostcalldx.billing.IabResult;
import jp.co.evdaria.ghostcalldx.billing.Inventory;
import jp.co.evdaria.ghostcalldx.billing.PurchaseManager;
import jp.co.evdaria.ghostcalldx.campaign.model.GCCharacterCampaign;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCCharacterDataManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.actors_order.GCActorsOrder;
import jp.co.evdaria.ghostcalldx.dialog.ConfirmationDialog;
import jp.co.evdaria.ghostcalldx.dialog.CustomPurchaseDialog;
import jp.co.evdaria.ghostcalldx.dialog.DialogNoticeConfirm;
import jp.co.evdaria.ghostcalldx.dialog.PurchasedCharaDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventFinishPrepareCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnim;
import jp.co.evdaria.ghostcalldx.eventbus.EventPlayCallingAnimWithTimer;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimErrorWriteFileDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowLoadAnimNetworkErrorDialog;
import jp.co.evdaria.ghostcalldx.eventbus.EventShowNotPrefectCallingAnimDataDialog;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situationorder.GCOrderSituation;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.view.VerticalSpaceItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the PurchaseManager listener: setupPurchaseItem registers this instance on every
 * onResume, and billing results come back through consumeFinished and didFailToPurchase.
 */
public class FragmentPresetSituationMode extends BaseFragment implements PurchaseManager.PurchaseListener {
    final String TAG = "PresetSituationMode";
    /**
     * Set once init has built a list and adapter; with genreSortedList it lets a later init
     * reattach the existing adapter instead of rebuilding.
     */
    private boolean isInitialized = false;
    /**
     * Tab position of this genre, read from the arguments in init. It is compared with
     * FragmentPresetList.indexTabActive to decide whether onPause, tracking and the event handlers
     * act.
     */
    private int genreIndex = 0;
    /**
     * Defaults only; init overwrites both flags from the arguments, where a missing timer flag
     * reads as false.
     */
    private boolean isGridMode = true;
    private boolean isTimerMode = true;
    /**
     * Last duration given to toggleTimerMode; handed to loadCharacterData when a situation plays.
     */
    private int timeSetted = 0;
    /**
     * Order string used for the current list. Starts empty, and init rebuilds whenever the value
     * from MainMenuProvider differs.
     */
    private String genreSortedList = "";
    private VerticalSpaceItemDecoration verticalSpaceItemDecoration;
    /**
     * Records whether the spacing decoration is attached, so it is not added twice or removed when
     * absent.
     */
    private boolean isAddedSpaceDecoration = false;

    private RecyclerView rvSituationPreset;
    /**
     * Touch tracking for swipe detection: startY is set on ACTION_DOWN, and distanceY is the
     * latest vertical offset from it.
     */
    float startY;
    float distanceY;

    private ArrayList<GCSituationListData> situationDataList;
    /**
     * Maps an entry's index in the order string to its native-ad row. LinkedHashMap keeps
     * insertion order, which is ascending index, so addNativeAdIfExist inserts lower positions
     * first.
     */
    private HashMap<Integer, GCSituationListData> hmNativeAd = null;
    private AdapterSituationPreset adapterSituationPreset;

    // Billing Library
    private PurchaseManager manager;
    /**
     * Character chosen for purchase, set by showPurchase and read later by consumeFinished and
     * showConsumeDialog. It is static, so every instance of this fragment shares one value; it is
     * -1 until a purchase starts.
     */
    private static int charaTypeSelected = -1;

    /**
     * Row the user tapped before being sent to purchase; the PurchasedCharaDialog button plays it
     * after the purchase completes.
     */
    private static GCSituationListData situationDataWillPlay;

    /**
     * Static flags so trackingStartUp reports each layout at most once until reset() clears them.
     */
    static boolean isTrackedCardAtStartUp = false;
    static boolean isTrackedListAtStartUp = false;

    /**
     * Argument keys. toggleViewMode and toggleTimerMode write their new values back under these
     * keys, so the next init restores the modes the user picked.
     */
    static final String ARG_GENRE = "genre";
    static final String ARG_GENRE_INDEX = "genreIndex";
    static final String ARG_GENRE_MODE = "genreMode";
    static final String ARG_GENRE_TIMER = "genreTimerMode";

    private FragmentPresetList.OnTouchFromChildListener onTouchFromChildListener;
    /**
     * Returns this so the call can be chained after getInstance.
     */
    public FragmentPresetSituationMode setOnTouchFromChildListener(FragmentPresetList.OnTouchFromChildListener listener){
        this.onTouchFromChildListener = listener;
        return FragmentPresetSituationMode.this;
    }

    /**
     * Packs the title, tab index and both modes into the arguments; init reads them back on each
     * resume.
     */
    public static FragmentPresetSituationMode getInstance(String title, int indexGenre, boolean isGridMode, boolean isTimerMode){
        FragmentPresetSituationMode fragmentPresetSituationMode = new FragmentPresetSituationMode();
        Bundle args = new Bundle();
        args.putString(FragmentPresetSituationMode.ARG_GENRE,title);
        args.putInt(FragmentPresetSituationMode.ARG_GENRE_INDEX, indexGenre);
        args.putBoolean(FragmentPresetSituationMode.ARG_GENRE_MODE, isGridMode);
        args.putBoolean(FragmentPresetSituationMode.ARG_GENRE_TIMER, isTimerMode);
        fragmentPresetSituationMode.setArguments(args);
        return fragmentPresetSituationMode;
    }
    /**
     * Both layouts use the same vertical LinearLayoutManager; grid and list differ only in the
     * adapter mode and the spacing decoration.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            view = inflater.inflate(R.layout.fragment_preset_grid_mode, container, false);
            rvSituationPreset = (RecyclerView) view.findViewById(R.id.rvSituationPreset);
            rvSituationPreset.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Measures a vertical drag from ACTION_DOWN to the last ACTION_MOVE and reports it on
            // ACTION_UP. Example: down at y=300, last move at y=280 gives distanceY -20, so
            // onSwipeDown fires; a drift within ±10 reports nothing. Returning false leaves the
            // event to the RecyclerView, so scrolling still works.
            rvSituationPreset.setOnTouchListener((v, event) -> {
                if (event == null) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (distanceY < -10) {
                            if(onTouchFromChildListener != null) onTouchFromChildListener.onSwipeDown();
                        } else if (distanceY > 10) {
                            if(onTouchFromChildListener != null) onTouchFromChildListener.onSwipeUp();
                        }
                        // Cleared on every lift so a plain tap that never sends ACTION_MOVE does
                        // not reuse the previous gesture's distance.
                        distanceY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        distanceY = event.getY() - startY;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        break;
                }
                return false;
            });
        }catch (Throwable e){
            e.printStackTrace();
        }

        try{
            // Covers a tab that is already visible when its view is built; setUserVisibleHint
            // covers a tab that becomes visible after it has resumed.
            if(getUserVisibleHint()){
                dismissLoadingWhenAvailable();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Registered here and unregistered in onDetach; the subscribers below also check the
            // active tab, because every attached genre page receives the same events.
            EventBus.getDefault().register(this);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("PresetSituationMode", "onDetach");
        // Detaches the adapter so the RecyclerView no longer holds it; init reattaches or rebuilds
        // one on the next resume.
        if(rvSituationPreset != null) rvSituationPreset.setAdapter(null);
        try {
            EventBus.getDefault().unregister(this);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("PresetSituationMode", "onPause");
        // Only pages other than the active tab drop their adapter. init puts the kept adapter back
        // on resume when the order string has not changed.
        if(rvSituationPreset != null && FragmentPresetList.indexTabActive != genreIndex) rvSituationPreset.setAdapter(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("PresetSituationMode", "onResume");

        // Releases the tap lock so a tap left pending before the pause cannot block new taps.
        isHandleClicked = false;
        if(mContext == null) mContext = getActivity();
        // init runs before setupPurchaseItem, so the list is rebuilt even if billing setup throws.
        init();
        setupPurchaseItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PresetSituationMode", "onDetach");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser ) {
            try {
                // Only when resumed; before that, setupView handles dismissal.
                if (isResumed()) {
                    dismissLoadingWhenAvailable();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This makes iabhelper can handle the result of purchasing flow
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            // The billing helper gets the result first and consumes it when it recognises the
            // request; manager is set in onResume, and an exception here is caught and printed.
            if (!manager.getHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dismissLoadingWhenAvailable(){
        // Waits 1500 ms on a Handler bound to the calling thread's looper, then hides the main
        // activity's loading indicator if the fragment is still attached to one.
        new Handler().postDelayed(() -> {
            try {
                if( getActivity() instanceof GCMainActivity ){
                    GCMainActivity mainActivity  = (GCMainActivity) getActivity();
                    mainActivity.dismissIndicator();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }, 1500);
    }

    /**
     * Restores the modes from the arguments, syncs the spacing decoration, then either reattaches
     * the current adapter or rebuilds rows and adapter from the genre's order string.
     */
    private void init() {
        Bundle args = getArguments();
        if(args != null){
            isGridMode = args.getBoolean(FragmentPresetSituationMode.ARG_GENRE_MODE, true);
            isTimerMode = args.getBoolean(FragmentPresetSituationMode.ARG_GENRE_TIMER, false);
            genreIndex = args.getInt(FragmentPresetSituationMode.ARG_GENRE_INDEX, 0);
        }

        try{
            // Created once and reused, so add and remove always act on the same decoration object.
            if(verticalSpaceItemDecoration == null) verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(25);

            if(this.isGridMode){
                // The count check re-adds the decoration when the flag is still set but the
                // RecyclerView has none, as after the view has been recreated.
                if(! isAddedSpaceDecoration || rvSituationPreset.getItemDecorationCount() == 0){
                    isAddedSpaceDecoration = true;
                    rvSituationPreset.addItemDecoration(verticalSpaceItemDecoration);
                }
            }else{
                if(isAddedSpaceDecoration) {
                    rvSituationPreset.removeItemDecoration(verticalSpaceItemDecoration);
                    isAddedSpaceDecoration = false;
                }
            }

            String tmpGenreSortedList = MainMenuProvider.getInstance().getOrderCharacters(genreIndex);
            Log.i("PresetSituationMode", "tmpGenreSortedList : " + tmpGenreSortedList);

            // Reuse path: same order string, an adapter and a finished build, so only an adapter
            // cleared by onPause or onDetach is put back.
            if(genreSortedList.equals(tmpGenreSortedList) && adapterSituationPreset != null && isInitialized){
                if(rvSituationPreset.getAdapter() == null){
                    if(adapterSituationPreset == null)
                        adapterSituationPreset = new AdapterSituationPreset(mContext, situationDataList, isGridMode, isTimerMode, (listData) -> {
                            detectCanPlaySituation(listData);
                        });
                    rvSituationPreset.setAdapter(adapterSituationPreset);
                }
            }else{
                // Rebuild path. The order is fixed: rows first, then ad data parsed from the same
                // string, then ads added or stripped for the current mode, and only then the
                // adapter that wraps the list.
                situationDataList = generateSituationList(tmpGenreSortedList);
                genreSortedList = tmpGenreSortedList;

                // Possible existing End-Card in situationDataList & combination
                generateNativeAdData(genreSortedList);
                makeListDataForViewMode();

                adapterSituationPreset = new AdapterSituationPreset(mContext, situationDataList, isGridMode, isTimerMode, (listData) -> {
                    detectCanPlaySituation(listData);
                });
                rvSituationPreset.setAdapter(adapterSituationPreset);

                isInitialized = true;

                // Send analytic tracking start-up app
                trackingStartUp();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Splits the order string on commas, and an entry containing "nativeAds(" becomes an ad row
     * whose type is the integer between its first "(" and first ")". Example: "a,nativeAds(2),b"
     * gives one entry, key 1, with idNativeAd "2". A non-numeric value throws, is turned into -1
     * and skipped.
     */
    private void generateNativeAdData(String tmpGenreSortedList){
        try{
            if(!TextUtils.isEmpty(tmpGenreSortedList)){
                hmNativeAd = new LinkedHashMap<>();
                String[] tmpData = tmpGenreSortedList.split(",");
                for (int ii = 0; ii < tmpData.length; ii++){
                    String data = tmpData[ii];

                    //* parse value contain ad data
                    int typeAd = -1;
                    if(data != null){
                        try{
                            if(data.contains("nativeAds(")){
                                typeAd = Integer.parseInt(data.substring(data.indexOf("(")+1,data.indexOf(")")));
                            }
                        }catch (Exception e){
                            typeAd = -1;
                        }
                    }

                    //* check whether item is native ad
                    if(typeAd != -1){
                        GCSituationListData  nativeAdData = new GCSituationListData();
                        nativeAdData.isNativeAd = true;
                        nativeAdData.idNativeAd = typeAd + "";
                        nativeAdData.entityNativeAd = NativeAdManager.getInstance().getNativeAdById(nativeAdData.idNativeAd);
                        // The key is the entry's index in the order string, not its index among
                        // the situation rows.
                        hmNativeAd.put(ii, nativeAdData);
                    }
                }
            }
        }catch (Throwable e ){
            e.printStackTrace();
        }
    }

    /** insert end-card into list if exist data */
    private void addNativeAdIfExist(){
        try{
            if(isGridMode) return;
            if(situationDataList == null) situationDataList = new ArrayList<>();

            if(hmNativeAd != null && hmNativeAd.size() > 0){
                for (Integer key : hmNativeAd.keySet()) {
                    // should be check before insert data
                    if(situationDataList.size() > key.intValue()){
                        situationDataList.add(key.intValue(), hmNativeAd.get(key));
                    }else{
                        situationDataList.add(hmNativeAd.get(key));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /** remove end-card from list when switch to GridMode */
    private void removeNativeAdIfNotNeed(){
        try{
            if(situationDataList != null && situationDataList.size() > 0){
                // Walks from the end so removing a row does not shift the rows still to be
                // checked.
                for (int ii = situationDataList.size() - 1; ii >= 0; ii--){
                    GCSituationListData data = situationDataList.get(ii);
                    if(data.isNativeAd) {
                        situationDataList.remove(ii);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Brings situationDataList into line with isGridMode: cards carry no ad rows, and the list
     * gets its ad rows inserted.
     */
    private void makeListDataForViewMode(){
        if(isGridMode){
            removeNativeAdIfNotNeed();
        }else{
            addNativeAdIfExist();
        }
    }


    /**
     * Takes the global actor order, lets GCOrderSituation sort it by the genre's order string, and
     * wraps each user entry with data type 1 and its situation info looked up by identification.
     * If an exception occurs, the rows built so far are returned.
     */
    private ArrayList<GCSituationListData> generateSituationList(String tmpGenreSortedList){
        ArrayList<GCSituationListData> result = new ArrayList<>();
        try{
            ArrayList<GCUserData> sortedList = GCActorsOrder.actorsOrder(mContext.getApplicationContext());

            ArrayList<GCUserData> sortedPreSet = GCOrderSituation.Companion.sortPresetList(mContext.getApplicationContext(), sortedList, tmpGenreSortedList);


            for(GCUserData userData : sortedPreSet ){
                GCSituationListData  listData = new GCSituationListData(1, userData, null);
                if(listData.mUserData != null){
                    SituationInfoProvider provider = SituationInfoProvider.getInstance();
                    listData.setSituationInfo(provider.getSituationInfoAt(listData.mUserData.getIdentification()));
                }
                result.add(listData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Acts only when the mode really changes, swapping ad rows, the saved argument and the
     * decoration, then building a fresh adapter. trackingStartUp runs even when nothing changed,
     * but its static flags stop repeat reports.
     */
    public void toggleViewMode(boolean isGridMode){
        try{
            if(verticalSpaceItemDecoration == null) verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(25);

            if(this.isGridMode != isGridMode){

                this.isGridMode = isGridMode;

                // must be before put data into adapter @AdapterSituationPreset
                makeListDataForViewMode();

                try{
                    // Save View Mode State
                    Bundle args = getArguments();
                    if(args != null){
                        args.putBoolean(FragmentPresetSituationMode.ARG_GENRE_MODE, this.isGridMode);
                    }

                    // Switching to grid adds the decoration if absent; switching to list removes
                    // it if present.
                    if(isGridMode && ! isAddedSpaceDecoration) {
                        isAddedSpaceDecoration = true;
                        rvSituationPreset.addItemDecoration(verticalSpaceItemDecoration);
                    }else if(isAddedSpaceDecoration){
                        rvSituationPreset.removeItemDecoration(verticalSpaceItemDecoration);
                        isAddedSpaceDecoration = false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                adapterSituationPreset = new AdapterSituationPreset(mContext, situationDataList, isGridMode, isTimerMode, (listData) -> {
                    detectCanPlaySituation(listData);
                });
                rvSituationPreset.setAdapter(adapterSituationPreset);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Send analytic tracking start-up app
        trackingStartUp();
    }

    public void toggleTimerMode(boolean isTimerMode, int timeSetted){
        try{
            // timeSetted is stored on every call, and it is passed on to loadCharacterData at
            // play time.
            this.timeSetted = timeSetted;
            // The adapter is switched in place when one exists; otherwise one is built with the
            // new mode and attached.
            if(this.isTimerMode != isTimerMode){
                this.isTimerMode = isTimerMode;

                // Save Timer Mode State
                Bundle args = getArguments();
                if(args != null) args.putBoolean(FragmentPresetSituationMode.ARG_GENRE_TIMER, isTimerMode);

                if(adapterSituationPreset != null){
                    adapterSituationPreset.toggleTimerMode(isTimerMode);
                }else{
                    adapterSituationPreset = new AdapterSituationPreset(mContext, situationDataList, isGridMode, isTimerMode, (listData) -> {
                        detectCanPlaySituation(listData);
                    });
                    rvSituationPreset.setAdapter(adapterSituationPreset);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the main activity's loading indicator before a situation loads; it is hidden again by
     * dismissIndicator or by the event handlers below.
     */
    private void setIndicator(){
        try {
            if (getActivity() instanceof GCMainActivity) {
                GCMainActivity activity = (GCMainActivity) getActivity();
                activity.setIndicator(3, 0, false);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void dismissIndicator(){
        try {
            if (getActivity() instanceof GCMainActivity) {
                GCMainActivity activity = (GCMainActivity) getActivity();
                activity.dismissIndicator();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A purchase is needed only when the character is neither bought nor in a free or campaign
     * state and its situation info has purchase status 1. Missing info gives status -1, so no
     * purchase; an exception also yields false.
     */
    private boolean isNeedPurchase(GCUserData userData, EntitySituationInfo situationInfo){
        boolean result = false;
        try{
            boolean isBuyChara = false;
            GCDataManager dataManager = GCApplication.getInstance().dataManager();
            if(userData != null){
                isBuyChara = dataManager.isCharacterPurchased(userData.charaType()) || isCampaignState(userData.charaType());
            }
            if(isBuyChara){
                result = false;
            }else{
                int statusPurchase = -1;
                if(situationInfo != null) statusPurchase = situationInfo.getPurchaseStatus();
                Log.i("PresetSituationMode", "isNeedPurchase >>> statusPurchase : " + statusPurchase);
                result = statusPurchase == 1;
            }
        }catch (Exception e){
            result = false;
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Character types start at 1, so anything below that has no campaign; a "free" or "campaign"
     * state counts as owned.
     */
    private boolean isCampaignState(int charaType){
        if(charaType < 1) return false;
        boolean result = false;
        GCCharacterCampaign characterCampaign = characterCampaign(charaType);
        if(characterCampaign != null) {
            if("free".equals(characterCampaign.getState()) ||
               "campaign".equals(characterCampaign.getState()) ) result = true;
        }
        return result;
    }

    @Nullable
    private GCCharacterCampaign characterCampaign(int currentCharaType){
        if(currentCharaType - 1 < 0) return null;
        try{
            if(currentCharaType - 1 > GCDataDef.NAME_ALL_CHARACTER.length) return null;
            String identifier = GCDataDef.NAME_ALL_CHARACTER[currentCharaType - 1];
            for (GCCharacterCampaign characterCampaign : GCApplication.getInstance().getRemoteConfig().campaignInfo(mContext)){
                if(characterCampaign.getIdentifier().equals(identifier)){
                    return  characterCampaign;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    private void showPurchase(int charaTypeSelected){
        try{
            // A purchase already running on the activity blocks a second one; the tap lock is
            // released so the list stays tappable.
            if(getActivity() == null || ((GCMainActivity)getActivity()).isPurchasing){
                isHandleClicked = false;
                return;
            }

            // Stored in the static field because the billing and dialog callbacks that run later
            // read it from there.
            FragmentPresetSituationMode.charaTypeSelected = charaTypeSelected;
            String identified = GCDataDef.getCharaIdFromCharaType(charaTypeSelected);

            // REPORTING PURCHASE START
            GCAnalyticsManager
                    .with(getActivity())
                        .trackViewByGoogleAnalytics("/purchase/" + identified)
                        .trackViewNormalByFabric("/purchase/" + identified, null, null);

            String charaName = "";
            SituationInfoProvider provider = SituationInfoProvider.getInstance();
            EntitySituationInfo entitySituationInfo = provider.getSituationInfoAt(identified);
            // Prefers the name from the situation info; otherwise uses the bundled string, again
            // as a 1-based index.
            if(entitySituationInfo != null) {
                charaName = entitySituationInfo.charaName;
            }else{
                charaName = mContext.getResources().getString(GCDataDef.IDS_CHARACTER_NAME[charaTypeSelected - 1]);
            }

            int owningPoint = GCApplication.getInstance().dataManager().GetPoint();
            // The character costs 200 points. With enough points the user goes straight to
            // spending them; otherwise the buy-points dialog opens. Example: 250 points opens the
            // consume dialog, while 150 opens the purchase dialog.
            if(owningPoint >= 200){
                showConsumeDialog(owningPoint, charaName);
            }else{
                // REPORTING OPEN PURCHASE DIALOG
                GCAnalyticsManager
                        .with(getActivity())
                            .trackViewByGoogleAnalytics("/purchase/charge/" + identified)
                            .trackViewByFabric("/purchase/charge/" + identified, null, null)
                            .trackViewNormalByFabric("/purchase/charge/" + identified, null, null);

                showPurchaseDialog(owningPoint, charaName);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setupPurchaseItem(){
        try{
            // Run on every resume so billing results reach the instance currently on screen.
            this.manager = PurchaseManager.getInstance();
            this.manager.setonPurchaseListener(this);
            this.manager.setupPurchaseHelper(getActivity(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void consumeFinished(String sku, String orderId, int requestCode) {
        try{
            int introductPoint = BillingSkuHelper.convertFromSKUToIntPoint(sku);
            GCDataManager dataManager = GCApplication.getInstance().dataManager();
            int oldPoint = dataManager.GetPoint();
            int newPoint = oldPoint + introductPoint;
            dataManager.SetPoint(newPoint);
            GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
            networkManager.updateUserPointToServer(introductPoint, orderId, requestCode);
            // Uses the static charaTypeSelected set by showPurchase; while it is still -1 the
            // lookup throws and is caught.
            String charaID = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaTypeSelected - 1];
            EntitySituationInfo entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(charaID);
            String charaName = entitySituationInfo != null ? entitySituationInfo.charaName : mContext.getResources().getString(GCDataDef.IDS_CHARACTER_NAME[charaTypeSelected - 1]);
            showConsumeDialog(newPoint, charaName);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void didFailToPurchase(String productID) {
        try{
            // Clears the activity's purchasing flag so showPurchase accepts a new attempt.
            if( getActivity() != null ) ((GCMainActivity)getActivity()).isPurchasing = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to spend 200 points on charaTypeSelected. Either button clears the activity's
     * purchasing flag. Confirm (1) deducts the points, marks the character bought, tells the
     * server and opens PurchasedCharaDialog; cancel (0) only releases the tap lock.
     */
    private void showConsumeDialog(int owningPoint, String charaName){
        if(getActivity() == null) return;
        try{
            Log.i("PresetSituationMode", "showConsumeDialog >>> Point : " + owningPoint);
            CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(charaName, 200, owningPoint, 0, "", 1);
            dialog.setCancelable(false);
            dialog.setOnDialogButtonClickListener((dialog1, which) -> {
                try{
                    ((GCMainActivity)getActivity()).isPurchasing = false;
                    if(which == 1){
                        String characterID = GCDataDef.getCharaIdFromCharaType(charaTypeSelected);


                        // REPORTING ONLY ON PURCHASE SUCCESSFULLY
                        GCAnalyticsManager
                                .with(getActivity())

                                    .trackViewByGoogleAnalytics("/purchase/purchased/" + characterID)
                                    .trackEventByGoogleAnalytics("Purchase", "Purchase", characterID)

                                    .trackViewByFabric("/purchase/purchased/" + characterID, null, null)
                                    .trackEventByFirebase(GCApplication.getInstance().deviceId, "Purchase",
                                            new String[]{"キャラ識別子"}, new String[]{characterID}, true);

                        Log.i("PresetSituationMode", "ConsumeChara >>> Type : " + charaTypeSelected);
                        Log.i("PresetSituationMode", "ConsumeChara >>> Identified : " + characterID);
                        GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
                        GCDataManager dataManager = GCApplication.getInstance().dataManager();
                        // Example: 250 points become 50.
                        dataManager.SetPoint(dataManager.GetPoint() - 200);
                        dataManager.didCharacterPurchased(charaTypeSelected);
                        networkManager.purchaseCharaToServer(characterID);

                        PurchasedCharaDialog purchasedCharaDialog = PurchasedCharaDialog.getInstance(charaTypeSelected);
                        purchasedCharaDialog.setCancelable(false);
                        purchasedCharaDialog.setOnCharaDialogButtonListener(() -> {

                            // GENERATE DATA
                            init();
                            // PLAY SITUATION
                            playSituation(situationDataWillPlay);
                        });
                        purchasedCharaDialog.show(getChildFragmentManager(), "purchasedChara");
                    }else if(which == 0){
                        isHandleClicked = false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
            dialog.show(getChildFragmentManager(), "consumeDialog");
            Log.i("PresetSituationMode", "showConsumeDialog >>> charaTypeSelected : " + charaTypeSelected);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showPurchaseDialog(int owningPoint, String charaName){
        // CHECK NETWORK
        boolean isOnline = NetworkCheck.isOnline(getActivity());
        if(!isOnline){
            try{
                DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance("", getResources().getString(R.string.msgNoticeNoNetworkWhenBuySituation), getResources().getString(R.string.IDS_DIALOG_BTN_OK));
                dialog.setCancelable(false);
                dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), () -> {
                    isHandleClicked = false;
                    if(getActivity() != null) ((GCMainActivity)getActivity()).isPurchasing = false;
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            return ;
        }


        // recommend 200 points, or 100 points when already owning at least 100
        int pickPurchasePoint = 200;
        if(owningPoint >= 100 ){
            pickPurchasePoint = 100;
        }

        try{
            CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(
                    charaName,
                    200,
                    owningPoint,
                    pickPurchasePoint,
                    manager == null ? "" : BillingSkuHelper.getPrice(this.manager.getHelper(), pickPurchasePoint),
                    1);

            dialog.setCancelable(false);
            final int amount = pickPurchasePoint;
            dialog.setOnDialogButtonClickListener((dialog1, which) -> {
                try{
                    switch (which){
                        case 1:
                            // Buying goes through a second confirmation before the server check;
                            // declining it releases the tap lock.
                            ConfirmationDialog confirmationDialog = new ConfirmationDialog();
                            confirmationDialog.setOnDialogButtonClickListener((dialog2, which1) -> {
                                if(which1 == 1){
                                    checkServerStateInPurchase(amount);
                                }else if(which1 == 0){
                                    isHandleClicked = false;
                                }
                            });
                            confirmationDialog.setCancelable(false);
                            confirmationDialog.show(getChildFragmentManager(), ConfirmationDialog.class.getSimpleName());
                            break;
                        case 0:
                            isHandleClicked = false;
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
            dialog.show(getChildFragmentManager(), "purchaseDialog");
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Marks the activity as purchasing, then checks server availability first. A failed request
     * shows an error dialog, which clears the flag on OK. On success the billing flow starts for
     * the 200-point SKU when purchasePoint is 200 and for the 100-point SKU otherwise, unless
     * billing is unsupported. The result returns through consumeFinished or didFailToPurchase.
     */
    public void checkServerStateInPurchase(int purchasePoint){
        if(getActivity() == null) return;
        try{
            Log.i("PresetSituationMode", "checkServerStateInPurchase >>> purchasePoint : " + purchasePoint);
            ((GCMainActivity)getActivity()).isPurchasing = true;

            GCNetworkManager networkManager = new GCNetworkManager(getActivity());
            networkManager.setOnNetworkListener(new GCNetworkManager.OnNetworkListener() {
                @Override
                public void onRequestFailed() {
                    showPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE);
                }

                @Override
                public void onParseReceivedJsonFailed() {

                }

                @Override
                public void onRequestCompletion() {
                    try{
                        String id = "";
                        if(purchasePoint == 200){
                            id = "ghostcalldx_200";
                            if(manager.isSupportPurchase){
                                manager.purchaseFlow(getActivity(), id);
                            }else{
                                showPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_GOOGLE_PLAYSTORE);
                            }
                        }else{
                            id = "ghostcalldx_100";
                            if(manager.isSupportPurchase){
                                manager.purchaseFlow(getActivity(), id);
                            }else{
                                showPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_GOOGLE_PLAYSTORE);
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            networkManager.checkServerState();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Error notice for the purchase path; its OK button clears the activity's purchasing flag.
     */
    public void showPurchaseErrorDialog(int title, int msg){
        if(getActivity() == null) return;
        try{
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
                    getResources().getString(title),
                    getResources().getString(msg),
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getChildFragmentManager(), DialogNoticeConfirm.class.getSimpleName(), () -> {
                try{
                    ((GCMainActivity)getActivity()).isPurchasing = false;
                }catch (Exception e){
                    e.printStackTrace();
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a row tap. It drops taps that arrive within INTERVAL_ALLOW_CLICK of the last
     * accepted one, while the tap lock is held or with no row. It then takes the lock and asks the
     * activity to refresh its state before deciding.
     */
    private void detectCanPlaySituation(GCSituationListData listData){

        try{
            if(getActivity() == null) return;
            long currentTime = System.currentTimeMillis();
            if((currentTime - lastTimeClicked) < INTERVAL_ALLOW_CLICK ) return;
            if(isHandleClicked) return;
            if(listData == null) return;
            lastTimeClicked = System.currentTimeMillis();
            isHandleClicked = true;

            if(getActivity() instanceof GCMainActivity) {
                ((GCMainActivity) getActivity()).updateLatestState((isLatestState)->{
                    Log.i("PresetSituationMode", "updateLatestState >>> isLatestState : " + isLatestState);
                    try{

                        int currentCharaType = -1;
                        EntitySituationInfo entitySituationInfo = null;
                        if(listData != null && listData.mUserData != null){
                            if(this.mContext != null) {
                                currentCharaType = listData.mUserData.charaType();
                                String identified = GCDataDef.getCharaIdFromCharaType(currentCharaType);
                                entitySituationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(identified);
                            }
                        }

                        if(currentCharaType != -1){
                            boolean isNeedBuy = isNeedPurchase(listData.mUserData, entitySituationInfo);
                            Log.d("PresetSituationMode", "detectCanPlaySituation >>> isNeedPurchase : "+ isNeedBuy);
                            if(isNeedBuy){
                                // show the purchase dialog, play after purchase
                                situationDataWillPlay = listData;
                                showPurchase(currentCharaType);
                            }else{
                                playSituation(listData);
                            }
                        }else{
                            onSubscribePrepareCallingAnimError(null);
                        }

                    }catch (Throwable e){
                        e.printStackTrace();
                        onSubscribePrepareCallingAnimError(null);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            onSubscribePrepareCallingAnimError(null);
        }
    }
    /**
     * Shows the indicator, tags the row with its source (0 for grid, 1 for list), and loads the
     * character directly when its data is complete. Otherwise it writes the files first and loads
     * once writing finishes. Loading results come back as the EventBus events handled below.
     */
    private void playSituation(GCSituationListData listData){
        setIndicator();
        try{
            if(listData != null){
                listData.dataFrom = isGridMode ? 0 : 1;
                int charaType = listData.mUserData.charaType();
                Log.d("PresetSituationMode", "playSituation >>> charaType : " + charaType);
                Log.d("PresetSituationMode", "playSituation >>> DataType : " + listData.mDataType);
                GCDataManager dataManager = GCApplication.getInstance().dataManager();
                // CHECK IF PERFECT
                boolean isCompleteData = dataManager.IsExistsNecessayDataForChara(charaType);
                Log.d("PresetSituationMode", "playSituation >>> hasPrepareMotionData : " + isCompleteData);
                if(!isCompleteData){
                    GCFilesWriter filesWriter = new GCFilesWriter(getActivity());
                    filesWriter.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
                        @Override
                        public void onFinishedWrite() {
                            GCCharacterDataManager.getInstance().loadCharacterData(listData, timeSetted, false);
                        }

                        @Override
                        public void onFailedWrite(int reasonFailed) {
                            // A failed write releases the tap lock and hides the indicator before
                            // showing the error, so the user can try again.
                            isHandleClicked = false;
                            dismissIndicator();
                            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), getResources().getString(R.string.IDS_DIALOG_BTN_OK));
                            dialog.setCancelable(false);
                            dialog.showDialog(getChildFragmentManager(), "errWrite", null);
                        }
                    });
                    filesWriter.write(charaType);
                }else{
                    GCCharacterDataManager.getInstance().loadCharacterData(listData, timeSetted, false);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            dismissIndicator();
            onSubscribePrepareCallingAnimError(null);
        }
    }

    /**
     * Reports a view only from the active tab, and each layout only once until reset(). Example:
     * the first grid init reports the card view; after a switch to list, the list view is reported
     * once.
     */
    private void trackingStartUp(){
        if(genreIndex == FragmentPresetList.indexTabActive){
            // Send analytic
            if(isGridMode && !isTrackedCardAtStartUp){
                isTrackedCardAtStartUp = true;

                // REPORTING - /card/call/original
                GCAnalyticsManager
                        .with(mContext)
                            .trackViewByGoogleAnalytics("/card/call/original")
                            .trackViewNormalByFabric("/card/call/original", null, null);
            }else if(!isGridMode && !isTrackedListAtStartUp){
                isTrackedListAtStartUp = true;

                // REPORTING - /list/call/original
                GCAnalyticsManager
                        .with(mContext)
                            .trackViewByGoogleAnalytics("/list/call/original")
                            .trackViewNormalByFabric("/list/call/original", null, null);
            }
        }
    }

    /**
     * Clears both static flags so the next start-up reports each layout again.
     */
    public static void reset(){
        isTrackedCardAtStartUp = false;
        isTrackedListAtStartUp = false;
    }

    // ==EVENT BUS==

    // API : 起動表示コンテンツの準備開始（情報取得とダウンロード）が完了する度に飛んでくる
    // 準備中はインジケーターが表示されているので、ここでdismissが必要
    @Subscribe
    public void onSubscribeFinishPrepareCallingAnim(EventFinishPrepareCallingAnim event){
        if(genreIndex != FragmentPresetList.indexTabActive) return;
        Log.i("PresetSituationMode", "onSubscribeFinishPrepareCallingAnim");

        dismissIndicator();
    }

    // API : 起動表示コンテンツの準備（情報取得またはダウンロード）において、ファイル書き込みなど致命的なエラーが発生時
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimErrorWriteFile(EventShowLoadAnimErrorWriteFileDialog event){
        if(genreIndex != FragmentPresetList.indexTabActive) return;
        Log.i("PresetSituationMode", "onSubscribePrepareCallingAnimErrorWriteFile");

        // The lock is released first so the list accepts taps again after the dialog.
        isHandleClicked = false;
        dismissIndicator();
        try{
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getChildFragmentManager(), "errWrite", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // API : 起動表示コンテンツの準備（情報取得またはダウンロード）において、ネットワークエラーが発生時
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimErrorNetwork(EventShowLoadAnimNetworkErrorDialog event){
        if(genreIndex != FragmentPresetList.indexTabActive) return;
        Log.i("PresetSituationMode", "onSubscribePrepareCallingAnimErrorNetwork");

        isHandleClicked = false;
        dismissIndicator();
        try{
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_NO_AVAILABLE_NETWORK), getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getChildFragmentManager(), "errNetwork", null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // API : その他、パースエラーなど発生時
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimError(EventShowLoadAnimErrorDialog event){
        // Also called directly with null from the tap and play paths to show the generic error and
        // release the lock; it returns early when this tab is not the active one.
        if(genreIndex != FragmentPresetList.indexTabActive) return;
        Log.i("PresetSituationMode", "onSubscribePrepareCallingAnimError");

        isHandleClicked = false;
        dismissIndicator();
        try{
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_PREPARE_ANIM_ITEM), getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getChildFragmentManager(), "errPrepareContent", null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribePrepareCallingAnimNotPerfectData(EventShowNotPrefectCallingAnimDataDialog event){
        if(genreIndex != FragmentPresetList.indexTabActive) return;
        Log.i("PresetSituationMode", "onSubscribePrepareCallingAnimNotPerfectData");

        // Unlike the other handlers this keeps the tap lock, and a null message means no dialog
        // and no replay.
        dismissIndicator();
        try{
            String message = event.getMessage();
            if(message == null) return;
            DialogNoticeConfirm dialog = DialogNoticeConfirm.getInstance(
                    getResources().getString(R.string.IDS_TITLE_CONFIRM),
                    message,
                    getResources().getString(R.string.IDS_DIALOG_BTN_OK));
            dialog.setCancelable(false);
            dialog.showDialog(getChildFragmentManager(), "NotPrefectCallingAnimDataDialog", () -> {
                // On OK the play is re-posted: with the dummy time as a timer play when one is
                // set, otherwise as a plain play.
                if (event.getDummyTime() != null){
                    EventBus.getDefault().post(new EventPlayCallingAnimWithTimer(event.getListData(), event.getDummyTime()));
                }else{
                    EventBus.getDefault().post(new EventPlayCallingAnim(event.getListData(), false));
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inventory query results are not used by this fragment.
     */
    @Override
    public void queryFinished(IabResult result, Inventory inventory) {}
}
