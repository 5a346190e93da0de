/*
 * Runs the in-app purchase flow in which points are spent on a character (type 1) or a save area
 * slot (type 2), chaining asynchronous billing, server and dialog callbacks on the main activity.
 * showPurchase first walks the SKU list to verify and consume earlier purchases that are still
 * owned or not yet verified. It then takes the point balance from that walk, or fetches it from
 * the server. With enough points it offers to spend them; otherwise it offers a point pack at its
 * store price. Buying a pack runs a billing check, the purchase flow and server verification, and
 * then shows the spend dialog again. typePurchase, charaTypeSelected, sceneAlias, the restore
 * listener and pointRestored are fields shared by all these callbacks, so the setters must be
 * called before showPurchase, and one flow should run at a time per helper.
 */
package jp.co.evdaria.ghostcalldx.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.data.EntitySituationInfo;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.dialog.ConfirmationDialog;
import jp.co.evdaria.ghostcalldx.dialog.CustomPurchaseDialog;
import jp.co.evdaria.ghostcalldx.dialog.DialogVerticalChoiceConfirm;
import jp.co.evdaria.ghostcalldx.dialog.PurchasedCharaDialog;
import jp.co.evdaria.ghostcalldx.network.NetworkCheck;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.util.LogUtils;

/**
 * Holds the state of one purchase flow; release() drops the activity, so the methods guarded by
 * isMainAct() do nothing afterwards.
 */
public class IABProcessHelperNew {
    /**
     * Set to null by release(); isMainAct() is then false because instanceof on null is false.
     */
    private Activity mActivity;
    private final String TAG = "IABProcessHelper";

    /**
     * Scene key passed to updateSceneIfNeeded when the flow is cancelled, fails or completes;
     * clearCurrentHolderDataPurchased resets it to empty.
     */
    private String sceneAlias = "";
    /**
     * Returns this so the setters can be chained before showPurchase.
     */
    public IABProcessHelperNew setSceneAlias(String sceneAlias) {
        this.sceneAlias = sceneAlias;
        return this;
    }

    /**
     * 1 selects a character and 2 a save area slot; -1 marks it unset, and
     * onGetCurrentPointFinished does nothing for any value other than 1 or 2.
     */
    private int typePurchase;
    /**
     * showPurchase overwrites this field with its own argument once it passes the busy and network
     * checks.
     */
    public IABProcessHelperNew setTypePurchase(int typePurchase) {
        this.typePurchase = typePurchase;
        return this;
    }

    /**
     * 1-based character type; the name and identifier arrays are indexed with charaTypeSelected -
     * 1, so it must hold a valid type before a character purchase.
     */
    private int charaTypeSelected;
    public IABProcessHelperNew setCharaTypeSelected(int charaTypeSelected) {
        this.charaTypeSelected = charaTypeSelected;
        return this;
    }

    /**
     * Listener for the running restore walk; it is nulled right after it is called, and the null
     * checks keep it from being called a second time.
     */
    private RestoreListener mRestoreListener = null;
    /**
     * Latest positive balance the server returned during the restore walk, or -1 if none did;
     * showPurchase treats -1 as "balance still has to be fetched".
     */
    private int pointRestored;

    /**
     * Cached on first use by getDataManager().
     */
    private GCDataManager dataManager;

    public IABProcessHelperNew(Activity activity) {
        // -1 is the unset value for both purchase fields and for pointRestored.
        charaTypeSelected = typePurchase = -1;pointRestored = -1;
        this.mActivity =  activity;
    }

    private boolean isMainAct(){
        return mActivity instanceof GCMainActivity;
    }
    /**
     * The cast holds only when isMainAct() is true; unguarded callers depend on their own try
     * blocks.
     */
    private GCMainActivity getMainAct(){
        return (GCMainActivity) mActivity;
    }

    /**
     * Fetched from the main activity once and reused for every later balance read and write.
     */
    private GCDataManager getDataManager(){
        if(dataManager == null){
            dataManager = getMainAct().getDataManager();
        }
        return dataManager;
    }

    private void clearCurrentHolderDataPurchased() {
        // Returns the purchase fields to their unset values; sceneAlias becomes empty, so later
        // scene refreshes use "".
        typePurchase = charaTypeSelected = -1;sceneAlias = "";
    }
    // type 2 is the save area slot, everything else a character
    private int getPointRequire(){
        // Reads the field, so the cost follows whatever typePurchase holds when a callback runs;
        // an unset -1 gives 200.
        return typePurchase == 2 ? 100 : 200;
    }

    public void release(){
        // Clears the purchase state and the activity reference; callbacks still in flight then
        // find isMainAct() false or fail inside their try blocks.
        clearCurrentHolderDataPurchased();
        mActivity = null;
    }

    public void showPurchase(int type_purchase){
        if(isMainAct()){
            // A pack purchase started by checkItemPurchase is still open, so only the scene is
            // refreshed instead of starting a second flow.
            if(getMainAct().isPurchasing){
                getMainAct().updateSceneIfNeeded(sceneAlias,false);
                return;
            }
            // Checked before any loading indicator is shown, so the offline dialog appears at
            // once.
            if(!NetworkCheck.isOnline(mActivity)){
                noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM,R.string.msgNoticeNoNetworkWhenBuySituation,false);
                return;
            }
            // Set before the restore walk because verifyPurchaseRestore and later callbacks read
            // getPointRequire().
            typePurchase = type_purchase;
            // Unfinished purchases are settled first so that the balance checked below already
            // includes them.
            checkToRestorePointData(new RestoreListener() {
                @Override
                public void onCompleted(int pointRestored) {
                    // -1 means no restored purchase returned a positive balance, so the server is
                    // asked. Otherwise the balance was already saved by verifyPurchaseRestore, and
                    // the indicator shown by checkToRestorePointData is closed here, because
                    // getCurrentPointFromServer, which closes it on the other path, is skipped.
                    if(pointRestored == -1){
                        getCurrentPointFromServer();
                    }else{
                        hideLoading();
                        onGetCurrentPointFinished();
                    }
                }
            });
        }
    }
    /**
     * Starts the restore walk; the listener runs once when the walk reaches the end of the SKU
     * list or stops on an exception.
     */
    private void checkToRestorePointData(RestoreListener listener){
        try {
            mRestoreListener = listener;
            // Reset so a balance from an earlier walk cannot be reported for this one.
            pointRestored = -1;
            // The indicator stays visible for the whole walk and is hidden only by the listener's
            // path in showPurchase.
            showLoading();
            // null makes the walk begin at the first SKU.
            checkToRestoreItemNotVerified(null);
        }catch (Exception ex){
            ex.printStackTrace();
            hideLoading();
        }
    }

    // Walks the SKU list one entry at a time, restoring purchases that were not verified yet
    private void checkToRestoreItemNotVerified(String currentSkuId){
        try {
            List<String> listSkuId = getMainAct().getListSkuId();
            // A null or empty id starts at index 0; an empty list makes get(0) throw, and the
            // catch below completes the walk with -1.
            String skuId = TextUtils.isEmpty(currentSkuId) ? listSkuId.get(0) : null;
            if(!TextUtils.isEmpty(currentSkuId)){
                // Finds the index of the SKU just handled and steps to the next one. With [a, b],
                // after a the walk checks b; after b, i becomes 2 and the walk ends. An id not in
                // the list leaves i at size before the increment, which also ends the walk.
                int i = 0;
                for(String sku : listSkuId){
                    if(sku.equals(currentSkuId)){
                        break;
                    }
                    i++;
                }
                ++i;
                if(i >= listSkuId.size()){
                    LogUtils.logPurchase("checkToRestoreItem->finished");
                    // Reports the last positive balance, or -1, then clears both fields so a later
                    // walk starts fresh.
                    if(mRestoreListener != null){
                        mRestoreListener.onCompleted(pointRestored);
                        mRestoreListener = null;pointRestored = -1;
                    }
                    return;
                }
                skuId = listSkuId.get(i);
            }
            LogUtils.logPurchase("checkToRestoreItem->start~>skuId~>" + skuId);
            final String skuTmp = skuId;
            // Each callback either moves to the next SKU or hands off to verifyPurchaseRestore,
            // which moves on when it is done, so SKUs are checked one after another, never in
            // parallel.
            getMainAct().checkItemPurchase(skuId, new BillingHelper.CheckItemToPurchaseListener() {
                @Override
                public void onCanPurchase() {
                    LogUtils.logPurchase("checkToRestoreItem->noNeedRestore->skuId:" + skuTmp);
                    checkToRestoreItemNotVerified(skuTmp);
                }

                @Override
                public void onHasItemNonConsume(Purchase purchase) {
                    try {
                        LogUtils.logPurchase("checkToRestoreItem->onHasItemNonConsume~>skuId~>" + purchase.getOriginalJson());
                        verifyPurchaseRestore(purchase.getSku(),purchase.getPurchaseToken(),purchase.getOriginalJson(),true);
                    }catch (Exception e){
                        e.printStackTrace();
                        checkToRestoreItemNotVerified(skuTmp);
                    }
                }

                @Override
                public void onHasItemNotVerified(PurchaseHistoryRecord purchase) {
                    try {
                        LogUtils.logPurchase("checkToRestoreItem->onHasItemNotVerified~>skuId~>" +  purchase.getOriginalJson());
                        verifyPurchaseRestore(purchase.getSku(),purchase.getPurchaseToken(),purchase.getOriginalJson(),false);
                    }catch (Exception e){
                        e.printStackTrace();
                        checkToRestoreItemNotVerified(skuTmp);
                    }
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    checkToRestoreItemNotVerified(skuTmp);
                }
            });
        }catch (Exception ex){
            // -1 tells showPurchase to fetch the balance from the server instead.
            ex.printStackTrace();
            if(mRestoreListener != null){
                mRestoreListener.onCompleted(-1);
                mRestoreListener = null;pointRestored = -1;
            }
        }
    }

    /**
     * Sends one restored purchase to the server and then continues the walk; needConsume is true
     * only for purchases still owned.
     */
    private void verifyPurchaseRestore(final String currentSkuId, final String purchaseToken, String purchaseInfo, final boolean needConsume){
        try {
            // The pack size comes from the SKU, and the server answers with the updated balance;
            // the same call with 0 is made in verifyPurchaseWithServer.
            new GCNetworkManager(getMainAct()).requestAddPoint(BillingSkuHelper.convertFromSKUToIntPoint(currentSkuId), purchaseInfo, 0, new GCNetworkManager.RequestAddPointListener() {
                @Override
                public void onFailed(boolean isPurchaseCanceled) {
                    LogUtils.logPurchase("checkToRestoreItem->verifyPurchase.onFailed~>skuId~>" + currentSkuId + " - isPurchaseCanceled:" + isPurchaseCanceled);
                    // A cancelled purchase is still saved through saveTokenVerified, and consumed
                    // if it is still owned; consumeItemRestore continues the walk itself, which is
                    // why this branch returns.
                    if(isPurchaseCanceled){
                        try {
                            getMainAct().saveTokenVerified(purchaseToken);
                            if(needConsume){
                                consumeItemRestore(currentSkuId,purchaseToken);
                                return;
                            }
                        }catch (Throwable ex){
                            ex.printStackTrace();
                        }
                    }
                    checkToRestoreItemNotVerified(currentSkuId);
                }

                @Override
                public void onSuccess(int currentPoint) {
                    try {
                        LogUtils.logPurchase("checkToRestoreItem->verifyPurchase~>skuId~>" + currentSkuId +" - currentPoint~>" + currentPoint);
                        getMainAct().saveTokenVerified(purchaseToken);
                        // A zero or negative reply leaves the local balance and pointRestored as
                        // they were.
                        if(currentPoint > 0){
                            try {
                                getDataManager().SetPoint(currentPoint);
                                pointRestored = currentPoint;
                            }catch (Throwable ex){
                                ex.printStackTrace();
                            }
                        }
                        // Consuming continues the walk from its callback, so this return avoids
                        // advancing twice.
                        if(needConsume){
                            consumeItemRestore(currentSkuId,purchaseToken);
                            return;
                        }
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    // Reached when no consume is needed or when an earlier step threw, so the walk
                    // keeps moving.
                    checkToRestoreItemNotVerified(currentSkuId);
                }
            });
        }catch (Throwable ex){
            // A failure to start the request skips the purchase instead of stopping the walk.
            ex.printStackTrace();
            checkToRestoreItemNotVerified(currentSkuId);
        }
    }
    /**
     * Success and failure both move to the next SKU, so a failed consume does not stall the walk.
     */
    private void consumeItemRestore(final String currentSkuId, final String purchaseToken){
        getMainAct().consumeItemPurchase(purchaseToken, new BillingHelper.ConsumeListener() {
            @Override
            public void onSuccess() {
                LogUtils.logPurchase("checkToRestoreItem->consumeItemPurchase~>skuId~>" + currentSkuId);
                checkToRestoreItemNotVerified(currentSkuId);
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                LogUtils.logPurchase("checkToRestoreItem->consumeItemPurchase.onFailed~>skuId~>" + currentSkuId);
                checkToRestoreItemNotVerified(currentSkuId);
            }
        });
    }

    /**
     * Used when the restore walk produced no balance; it hides the indicator left by the walk in
     * both outcomes.
     */
    private void getCurrentPointFromServer(){
        try {
            new GCNetworkManager(mActivity).getCurrentPoint(new GCNetworkManager.RequestAddPointListener() {
                @Override
                public void onFailed(boolean isPurchaseCanceled) {
                    LogUtils.logPurchase("getCurrentPointFromServer->onFailed");
                    hideLoading();
                    // backTop is false, so the user stays on the current scene after the error.
                    noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,false);
                }

                @Override
                public void onSuccess(int currentPoint) {
                    LogUtils.logPurchase("getCurrentPointFromServer->onSuccess>currentPoint:" + currentPoint);
                    hideLoading();
                    // A zero or negative reply keeps the local balance; a positive one is written
                    // only when it differs.
                    if (currentPoint > 0){
                        try {
                            if(getDataManager().GetPoint() != currentPoint){
                                getDataManager().SetPoint(currentPoint);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                    // Continues with whatever balance the data manager now holds.
                    onGetCurrentPointFinished();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            hideLoading();
        }
    }

    private void onGetCurrentPointFinished(){
        try {
            // Dispatches on the field set by showPurchase.
            switch (typePurchase){
                case 1:
                    purchaseCharacter();
                    break;
                case 2:
                    purchaseStorageRecordSlot();
                    break;
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }

    }

    /**
     * Either offers to spend 100 points on a slot or offers the 100 pack.
     */
    private void purchaseStorageRecordSlot(){
        try{
            int currentPoint = getDataManager().GetPoint();
            // With 120 points the slot is paid from the balance; with 40 the pack dialog offers
            // the 100 pack.
            if(currentPoint >= getPointRequire()){
                showDialogConsumePoint(2, mActivity.getResources().getString(R.string.headerPurchaseSaveAreaConfirm), getPointRequire());
            }else{
                getPriceWithSkuId(2,mActivity.getResources().getString(R.string.headerPurchaseSaveArea),getPointRequire(),100);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Either offers to spend 200 points on the character or offers the pack that covers the
     * shortfall.
     */
    private void purchaseCharacter(){
        if(!isMainAct()) return;
        try {
            // Rechecked here because this also runs from the restore callbacks, after
            // showPurchase's own check.
            if(getMainAct().isPurchasing){
                getMainAct().updateSceneIfNeeded(sceneAlias,false);
                return;
            }
            String charaId = GCDataDef.getCharaIdFromCharaType(charaTypeSelected);

            GCAnalyticsManager.with(mActivity);
            EntitySituationInfo situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(charaId);
            // The title falls back to the string resource for the character when no situation info
            // exists.
            String charaName = situationInfo != null ? situationInfo.charaName : mActivity.getResources().getString(GCDataDef.IDS_CHARACTER_NAME[charaTypeSelected-1]);
            final int currentPoint = getDataManager().GetPoint();
            // Below 100 points the 200 pack is offered, else the 100 pack: with 150 points the 100
            // pack covers the missing 50, and with 30 the 200 pack covers the missing 170.
            if(currentPoint >= getPointRequire()){
                showDialogConsumePoint(1,charaName,getPointRequire());
            }else{
                getPriceWithSkuId(1,charaName,getPointRequire(), currentPoint < 100 ? 200 : 100);
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Looks up the store price of the pack and only then shows the pack dialog, so the dialog
     * waits for the billing reply.
     */
    private void getPriceWithSkuId(final int typePurchase,final String titleDialog, final int pointRequireConsume, int pointNeedBuy){
        try {
            if(isMainAct()){
                // The pack size becomes a SKU through BillingSkuHelper; getSku is used for the
                // actual purchase.
                getMainAct().getPriceWithSkuId(BillingSkuHelper.convertFromPointToSKU(pointNeedBuy), new BillingHelper.GetPriceListener() {
                    @Override
                    public void onFinished(String price) {
                        showDialogPurchasePoint(typePurchase, titleDialog, pointRequireConsume, pointNeedBuy, price);
                    }
                });
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
    /**
     * Shows the cost, the current balance, the pack size and its price; the pack is bought only
     * after a second confirmation.
     */
    private void showDialogPurchasePoint(final int typePurchase,final String titleDialog, final int pointRequireConsume, final int pointNeedBuy, String price){
        try {
            if(isMainAct()){
                CustomPurchaseDialog customPurchaseDialog = CustomPurchaseDialog.getInstance(
                    titleDialog, pointRequireConsume, getDataManager().GetPoint(), pointNeedBuy,price , typePurchase
            );
                customPurchaseDialog.setCancelable(false);
                // Button 1 buys, button 0 cancels and refreshes the scene, and any other index is
                // ignored.
                customPurchaseDialog.setOnDialogButtonClickListener((dialog, buttonIndex) -> {
                    switch (buttonIndex) {
                        case 1:
                            try {
                                // Billing starts only when this second dialog is confirmed with
                                // button 1; button 0 refreshes the scene.
                                final ConfirmationDialog confirmDlg = new ConfirmationDialog();
                                confirmDlg.setOnDialogButtonClickListener((dialog1, buttonIndex1) -> {
                                    if (buttonIndex1 == 1) {
                                        checkItemPurchase(pointNeedBuy);
                                    } else if (buttonIndex1 == 0) {
                                        getMainAct().updateSceneIfNeeded(sceneAlias,false);
                                    }
                                });
                                confirmDlg.setCancelable(false);
                                confirmDlg.show(getMainAct().getSupportFragmentManager(), ConfirmationDialog.class.getSimpleName());
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            break;

                        case 0:
                            try {
                                getMainAct().updateSceneIfNeeded(sceneAlias,false);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            break;

                        default:

                            break;
                    }
                });
                customPurchaseDialog.show(getMainAct().getSupportFragmentManager(),"showDialogPurchasePoint");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Uses pack size 0 and an empty price, which is how this dialog is set up for spending points
     * rather than buying a pack.
     */
    private void showDialogConsumePoint(final int typePurchase, final String titleDialog,final int pointRequireConsume){
        Log.i(TAG, "showDialogConsumePoint");
        try {
            if(isMainAct()){
                CustomPurchaseDialog customPurchaseDialog = CustomPurchaseDialog.getInstance(
                        titleDialog, pointRequireConsume, getDataManager().GetPoint(), 0, "", typePurchase
                );
                customPurchaseDialog.setCancelable(false);
                customPurchaseDialog.setOnDialogButtonClickListener((dialog, buttonIndex) -> {
                    try {
                        switch (buttonIndex) {
                            case 1:
                                // The typePurchase parameter, not the field, picks which server
                                // request spends the points.
                                if (typePurchase == 2) {
                                    requestPurchaseSlot();
                                } else if (typePurchase == 1) {
                                    requestPurchaseCharacter();
                                }
                                break;
                            case 0:
                                getMainAct().updateSceneIfNeeded(sceneAlias,false);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getMainAct().updateSceneIfNeeded(sceneAlias,false);
                    }
                });
                customPurchaseDialog.show(getMainAct().getSupportFragmentManager(),"showDialogConsumePoint");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Runs only after the server accepted the slot purchase; the local balance is reduced by
     * getPointRequire(), so 130 points become 30.
     */
    private void completePurchaseSlot(){
        try{
            int currentPoint = getDataManager().GetPoint();
            currentPoint -= getPointRequire();
            getDataManager().SetPoint(currentPoint);
            getDataManager().didPurchaesInfinityUserData();
            GCAnalyticsManager.with(mActivity).trackEventByFirebase(GCApplication.getInstance().deviceId, "Purchase_Storage", new String[]{"buy"}, new String[]{"success"}, true);
            PurchasedCharaDialog dlg = PurchasedCharaDialog.getInstance();
            // Closing the result dialog refreshes the scene with true, while cancel and error
            // paths pass false.
            dlg.cancelable(false).setOnCharaDialogButtonListener(() -> getMainAct().updateSceneIfNeeded(sceneAlias, true)).show(getMainAct().getSupportFragmentManager(), "purchasedSaveArea");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Asks the server to spend points on a slot and shows the indicator until it replies.
     */
    private void requestPurchaseSlot(){
        try {
            showLoading();
            GCNetworkManager.getInstance(mActivity).purchaseRecordListToServer(new GCNetworkManager.RequestConsumePointListener() {
                @Override
                public void onFinished(boolean isSuccess) {
                    LogUtils.logPurchase("requestPurchaseSlot->isSuccess:" + isSuccess);
                    hideLoading();
                    try{
                        if(isSuccess){
                            completePurchaseSlot();
                        }else{
                            // backTop is true, so closing the error returns to the top screen.
                            noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
                        }
                    }catch (Throwable ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Throwable ex){
            ex.printStackTrace();
            hideLoading();
            noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
        }
    }
    /**
     * Runs after the server accepted the character purchase; the local balance drops by 200, so
     * 250 points become 50.
     */
    private void completePurchaseCharacter(){
        try {
            int currentPoint = getDataManager().GetPoint();
            currentPoint -= getPointRequire();
            getDataManager().SetPoint(currentPoint);
            getDataManager().didCharacterPurchased(charaTypeSelected);
            String charaId = GCDataDef.getCharaIdFromCharaType(charaTypeSelected);
            GCAnalyticsManager.with(mActivity).trackEventByFirebase(GCApplication.getInstance().deviceId, "Purchase", new String[]{"charaID"}, new String[]{charaId}, true);
            Log.i(TAG, "completePurchaseCharacter >>> Identified : " + charaId);
            PurchasedCharaDialog dlg = PurchasedCharaDialog.getInstance(charaTypeSelected);
            dlg.cancelable(false).setOnCharaDialogButtonListener(() -> getMainAct().updateSceneIfNeeded(sceneAlias, true)).show(getMainAct().getSupportFragmentManager(), "purchasedChara");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void requestPurchaseCharacter(){
        try {
            showLoading();
            // Resolved before the request so the same id goes to the server.
            final String selectedCharaID = GCDataDef.getCharaIdFromCharaType(charaTypeSelected);
            GCNetworkManager.getInstance(mActivity).purchaseCharaToServer(selectedCharaID, new GCNetworkManager.RequestConsumePointListener() {
                @Override
                public void onFinished(boolean isSuccess) {
                    LogUtils.logPurchase("requestPurchaseCharacter->isSuccess:" + isSuccess);
                    hideLoading();
                    try{
                        if(isSuccess){
                            completePurchaseCharacter();
                        }else{
                            noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
                        }
                    }catch (Throwable ex){
                        ex.printStackTrace();
                    }
                }
            });

        }catch (Throwable ex){
            ex.printStackTrace();
            hideLoading();
            noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
        }
    }


    /**
     * Starts buying a pack of purchasePoint points (100 or 200), first checking whether an earlier
     * purchase of that SKU is still pending.
     */
    private void checkItemPurchase(final int purchasePoint){
        if(!isMainAct()) return;
        try {
            LogUtils.logPurchase("checkItemPurchase->purchasePoint : " + purchasePoint);
            // Set before billing so that showPurchase and purchaseCharacter refuse to start
            // another flow, and so the failure callbacks know the flow is active; cancelPurchase
            // clears it.
            getMainAct().isPurchasing = true;
            showLoading();
            getMainAct().checkItemPurchase(getSku(purchasePoint), new BillingHelper.CheckItemToPurchaseListener() {
                @Override
                public void onCanPurchase() {
                    LogUtils.logPurchase("checkItemPurchase->onCanPurchase");
                    // Hidden before the billing screen opens, because startPurchase shows no
                    // indicator of its own.
                    hideLoading();
                    startPurchase(purchasePoint);
                }

                @Override
                public void onHasItemNonConsume(Purchase purchase) {
                    LogUtils.logPurchase("checkItemPurchase->onHasItemNonConsume");
                    try {
                        if(purchase != null){
                            // bRestore is true, so verifyPurchaseWithServer shows no second
                            // indicator; the one shown above stays until its callback hides it.
                            verifyPurchaseWithServer(purchase.getSku(),purchase.getPurchaseToken(),purchase.getOriginalJson(),true,true);
                            return;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // A null purchase or a failure to start verification ends the flow with the
                    // store error.
                    hideLoading();
                    noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,R.string.IDS_ERR_GOOGLE_PLAYSTORE,false);
                }

                @Override
                public void onHasItemNotVerified(PurchaseHistoryRecord purchase) {
                    LogUtils.logPurchase("checkItemPurchase->onHasItemNotVerified");
                    try {
                        if(purchase != null){
                            // The record is in purchase history only, so it is verified without
                            // consuming.
                            verifyPurchaseWithServer(purchase.getSku(),purchase.getPurchaseToken(),purchase.getOriginalJson(),true,false);
                            return;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    hideLoading();
                    noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,R.string.IDS_ERR_GOOGLE_PLAYSTORE,false);
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    LogUtils.logPurchase("checkItemPurchase->onFailed");
                    hideLoading();
                    try{
                        // The error is shown only while the flow is still active; if it was
                        // already cancelled, only the indicator is hidden.
                        if (getMainAct().isPurchasing) {
                            noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,BillingHelper.getResMessagePurchasedFail(billingResult),false);
                        }
                    }catch (Exception ex){
                        // An exception while reporting falls back to the generic store error.
                        noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,R.string.IDS_ERR_GOOGLE_PLAYSTORE,false);
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Opens the billing screen for the pack SKU; a successful purchase is verified and consumed.
     */
    private void startPurchase(final int purchasePoint){
        try {
            getMainAct().startPurchase(getSku(purchasePoint), new BillingHelper.PurchaseListener() {
                @Override
                public void onSuccess(Purchase purchase) {
                    LogUtils.logPurchase("startPurchase->onSuccess");
                    try {
                        if(purchase != null){
                            // A fresh purchase: bRestore is false, so verification shows its own
                            // indicator, and needConsume is true.
                            verifyPurchaseWithServer(purchase.getSku(),purchase.getPurchaseToken(),purchase.getOriginalJson(),false,true);
                            return;
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    hideLoading();
                    noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,R.string.IDS_ERR_GOOGLE_PLAYSTORE,false);
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    LogUtils.logPurchase("startPurchase->onFailed");
                    try{
                        // As in checkItemPurchase, a failure is reported only while isPurchasing
                        // is still set.
                        if (getMainAct().isPurchasing) {
                            noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,BillingHelper.getResMessagePurchasedFail(billingResult),false);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        noticeNeedShowPurchaseErrorDialog(R.string.lblTitleError,R.string.IDS_ERR_GOOGLE_PLAYSTORE,false);
                    }
                }
            });
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }

    /**
     * Exceptions are caught here so that indicator errors do not break the purchase callbacks.
     */
    private void showLoading(){
        try{
            getMainAct().showIndicator(0,false);
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
    private void hideLoading(){
        try{
            getMainAct().dismissIndicator();
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
    /**
     * bRestore marks a purchase found by the billing check rather than one just bought;
     * needConsume marks a token still owned that must be consumed after verification.
     */
    private void verifyPurchaseWithServer(final String productId, final String purchaseToken, String purchaseInfo, final boolean bRestore, final boolean needConsume){
        if(!isMainAct()) return;
        try{
            // On the restore path the indicator from checkItemPurchase is still visible.
            if (!bRestore) showLoading();
            new GCNetworkManager(mActivity).requestAddPoint(BillingSkuHelper.convertFromSKUToIntPoint(productId), purchaseInfo, 0,  new GCNetworkManager.RequestAddPointListener() {
                @Override
                public void onFailed(boolean isPurchaseCanceled) {
                    LogUtils.logPurchase("verifyPurchaseWithServer->onFailed->isPurchaseCanceled:" + isPurchaseCanceled);
                    hideLoading();
                    // A cancelled purchase is saved as verified so its token is recorded either
                    // way.
                    if(isPurchaseCanceled){
                        try {
                            getMainAct().saveTokenVerified(purchaseToken);
                            // For a pending purchase, the flow goes on with a new pack purchase,
                            // after consuming first when the purchase is still owned, and no error
                            // is shown.
                            if(bRestore){
                                if(needConsume){
                                    consumeItemCanceled(purchaseToken);
                                }else {
                                    // buy the 200 pack when more than 100 points are still missing
                                    startPurchase(getPointRequire() - getDataManager().GetPoint() > 100 ? 200 : 100);
                                }
                                // Skips the error dialog, because the restore path goes on with a
                                // new purchase.
                                return;
                            }else if(needConsume){
                                // A just-bought purchase that was cancelled is consumed without
                                // waiting, and the error below is still shown.
                                getMainAct().consumeItemWithoutCallback(purchaseToken);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    // Every other failure ends here, and closing the dialog returns to the top
                    // screen.
                    noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
                }

                @Override
                public void onSuccess(int currentPoint) {
                    LogUtils.logPurchase("verifyPurchaseWithServer->onSuccess->currentPoint:" + currentPoint);
                    hideLoading();
                    try {
                        // The token is saved, and consumed if needed, before the balance is
                        // checked, so it is settled even if the balance is still short.
                        getMainAct().saveTokenVerified(purchaseToken);
                        if(needConsume){
                            getMainAct().consumeItemWithoutCallback(purchaseToken);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    try {
                        // A zero or negative reply leaves the local balance unchanged, but the
                        // reply itself is still compared below.
                        if (currentPoint > 0){
                            getDataManager().SetPoint(currentPoint);
                        }
                        // With enough points the spend dialog opens again: a reply of 100 for a
                        // slot or 200 for a character is enough.
                        if(currentPoint >= getPointRequire()){
                            confirmConsumePoint();
                        }else {
                            if(bRestore){
                                // The shortfall picks the pack: a character with 80 points is
                                // missing 120 and buys 200; with 150 it is missing 50 and buys
                                // 100.
                                startPurchase(getPointRequire() - currentPoint > 100 ? 200 : 100);
                            }else {
                                // A fresh purchase that still leaves the balance short is reported
                                // as a server error, and the dialog returns to the top screen.
                                noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            hideLoading();
        }
    }
    /**
     * Consumes a cancelled pending purchase and then starts a new pack purchase sized to the
     * shortfall.
     */
    private void consumeItemCanceled(final String purchaseToken){
        if(!isMainAct()) return;
        try {
            // Shown again because verifyPurchaseWithServer hid the indicator before calling this
            // method.
            showLoading();
            getMainAct().consumeItemPurchase(purchaseToken, new BillingHelper.ConsumeListener() {
                @Override
                public void onSuccess() {
                    LogUtils.logPurchase("consumeItemCanceled->onSuccess");
                    hideLoading();
                    try {
                        // Success and failure both start the new purchase, so a failed consume
                        // does not end the flow.
                        startPurchase(getPointRequire() - getDataManager().GetPoint() > 100 ? 200 : 100);
                    }catch (Throwable ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    LogUtils.logPurchase("consumeItemCanceled->onFailed");
                    hideLoading();
                    try {
                        startPurchase(getPointRequire() - getDataManager().GetPoint() > 100 ? 200 : 100);
                    }catch (Throwable ex){
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Throwable ex){
            ex.printStackTrace();
            hideLoading();
            // Reached only if the consume request cannot be started.
            noticeNeedShowPurchaseErrorDialog(R.string.IDS_TITLE_CONFIRM, R.string.IDS_ERR_MA_SERVER_AVAILABLE,true);
        }
    }

    /**
     * Reopens the spend dialog after a pack purchase; the fixed costs 100 and 200 match
     * getPointRequire() for types 2 and 1.
     */
    private void confirmConsumePoint(){
        try {
            if(typePurchase == 2){
                showDialogConsumePoint(typePurchase, mActivity.getString(R.string.headerPurchaseSaveAreaConfirm), 100);
            }else if(typePurchase == 1){
                // Takes the id from IDENTIFIER_ALL_CHARACTER with charaTypeSelected - 1, whereas
                // purchaseCharacter uses getCharaIdFromCharaType.
                String charaId = GCDataDef.IDENTIFIER_ALL_CHARACTER[charaTypeSelected - 1];
                EntitySituationInfo situationInfo = SituationInfoProvider.getInstance().getSituationInfoAt(charaId);
                String charaName = situationInfo != null ? situationInfo.charaName : mActivity.getResources().getString(GCDataDef.IDS_CHARACTER_NAME[charaTypeSelected-1]);
                showDialogConsumePoint(typePurchase, charaName,200);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Ends the flow with a one-button error; backTop chooses whether closing it returns to the top
     * screen.
     */
    private void noticeNeedShowPurchaseErrorDialog(int resTitle,int resMessage,final boolean backTop){
        if(!isMainAct()) return;
        try {
            // Runs first so the scene is refreshed and isPurchasing cleared before the dialog
            // appears.
            cancelPurchase();
            // Stays true while the dialog is open; only the OK button resets it.
            getMainAct().isShowingPurchaseError = true;
            try {
                // Only the OK label is given; the remaining label and option arguments are empty
                // strings.
                DialogVerticalChoiceConfirm.getInstance(mActivity.getResources().getString(resTitle), mActivity.getResources().getString(resMessage), mActivity.getResources().getString(R.string.IDS_DIALOG_BTN_OK), "", "", "", "").cancelable(false).showDialog(getMainAct().getSupportFragmentManager(), DialogVerticalChoiceConfirm.class.getSimpleName(), selectIndex -> {
                    // Index 1 is the OK button.
                    if (selectIndex == 1) {
                        getMainAct().isShowingPurchaseError = false;
                        if(backTop){
                            getMainAct().transactionToTop();
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }
    /**
     * Refreshes the scene and clears isPurchasing, which lets showPurchase start a new flow.
     */
    private void cancelPurchase(){
        try {
            if(isMainAct()){
                getMainAct().updateSceneIfNeeded(sceneAlias,false);
                getMainAct().isPurchasing = false;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Any value other than 200 maps to the 100 SKU, so 150 gives ghostcalldx_100.
     */
    private String getSku(int pointPurchase){
        return pointPurchase == 200 ? "ghostcalldx_200" : "ghostcalldx_100";
    }
    /**
     * Receives the last positive balance from the restore walk, or -1 when none was returned or
     * the walk failed.
     */
    private interface RestoreListener {
        void onCompleted(int pointRestored);
    }
}
