package jp.co.evdaria.ghostcalldx.billing;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Points bought through the billing stand-in (only this test's StandIn.reportPurchase makes it report a
 * purchase), credited by the stand-in server, spent on the locked character (princess, chara type 6), and restored
 * from the server's record of this device id.
 */
@RunWith(AppTestRunner.class)
public class PurchaseJobTest {

    /**
     * Chara type of the princess, as the data manager's purchase checks take it.
     */
    private static final int PRINCESS = 6;
    /** Row of princess in the Preset list (orge, orge_speech, native ad, princess, ...). */
    private static final int PRINCESS_ROW = 3;
    /** Row that buys the unlimited save area in the Recorded list (two empty slots, then it). */
    private static final int SAVE_AREA_ROW = 2;

    private String deviceId;

    @Before
    public void setUp() throws Exception {
        // Each test is a new device: the server keeps points per device id.
        deviceId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        // Set in settings and on the application both, so that reads from either place give the
        // new id.
        Settings.Secure.putString(GCApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        GCApplication.getInstance().deviceId = deviceId;
        // Reset before each test so that no purchase reported for an earlier test is delivered in
        // this one.
        BillingClient.StandIn.reset();
        AppDriver.startServer();
    }

    @Test
    public void boughtPointsUnlockThePrincessAndComeBackByRestore() throws Exception {
        final Activity a = AppDriver.launch(null);
        GCDataManager data = GCApplication.getInstance().dataManager();

        // The save-area row with 0 points offers the 100-point pack; the store reports it (test's call only).
        AppDriver.click(a, R.id.cibTop2Call);
        AppDriver.click(a, R.id.ivShowRecorded);
        tapRow(a, R.id.rvSituationRecorded, SAVE_AREA_ROW);
        DialogFragment pack = waitForDialog(a, "showDialogPurchasePoint");
        assertEquals("0", text(pack, R.id.tvPointCurrent));
        assertEquals("¥100で購入（100ポイント）", text(pack, R.id.ivBackgroundPurchase));
        // Reported before the purchase is confirmed, so the store answers with this purchase.
        BillingClient.StandIn.reportPurchase(BillingSkuHelper.SKU_POINT100, "token-1-" + deviceId);
        buyPack(a, pack);

        // The server credited 100: enough for the save area, which the user declines for now.
        DialogFragment spend = waitForDialog(a, "showDialogConsumePoint");
        assertEquals("100", text(spend, R.id.tvPointCurrent));
        // The local points match what the dialog shows, so the credit reached the data manager.
        assertEquals(100, data.GetPoint());
        click(spend, R.id.ivBackgroundCancel);
        AppDriver.click(a, R.id.ivBack);
        AppDriver.click(a, R.id.ivMenu);
        assertEquals("100 pt", ((TextView) a.findViewById(R.id.tvCurrentPoint)).getText().toString());
        AppDriver.click(a, R.id.ivBack);

        // Princess needs 200: another 100 pack, then the points buy her on the server.
        AppDriver.click(a, R.id.cibTop2Call);
        // The rows follow the Preset list's order, so this index depends on that order and on the
        // native ad row.
        tapRow(a, R.id.rvSituationPreset, PRINCESS_ROW);
        pack = waitForDialog(a, "showDialogPurchasePoint");
        assertEquals("100", text(pack, R.id.tvPointCurrent));
        assertEquals("200", text(pack, R.id.tvPointRequire));
        BillingClient.StandIn.reportPurchase(BillingSkuHelper.SKU_POINT100, "token-2-" + deviceId);
        // A new token, since the server credits each purchase token once.
        buyPack(a, pack);
        spend = waitForDialog(a, "showDialogConsumePoint");
        assertEquals("200", text(spend, R.id.tvPointCurrent));
        click(spend, R.id.ivBackgroundPurchase);
        DialogFragment bought = waitForDialog(a, "purchasedChara");
        // Spending 200 of the 200 points leaves none, and the princess flag is set.
        assertEquals(0, data.GetPoint());
        assertTrue(data.isCharacterPurchased(PRINCESS));

        // Now she can be called: the purchase ends by starting her call (FragmentSituationToCall.purchaseFinished),
        // her calling screen with her name.
        click(bought, R.id.ivBackgroundConfirm);
        assertFalse(((jp.co.evdaria.ghostcalldx.GCMainActivity) a).isPurchasing);
        waitFor(() -> findFragment(a, "GCCallingFragment") != null, 15);
        AppDriver.idle(500);
        assertEquals(SituationInfoProvider.getInstance().getSituationInfoAt("princess").charaName,
                ((TextView) a.findViewById(R.id.textView_charaName)).getText().toString());

        // Restore on start and from the settings: the local flags come from the server's record for this device id.
        clearLocalFlags();
        Activity again = AppDriver.launch(null);
        waitFor(() -> GCApplication.getInstance().dataManager().isCharacterPurchased(PRINCESS), 10);
        clearLocalFlags();
        AppDriver.click(again, R.id.ivMenu);
        AppDriver.click(again, R.id.rlMenuItemSetting);
        AppDriver.click(again, R.id.RelativeLayout_restore);
        click(waitForDialog(again, "DialogVerticalChoiceConfirm"), R.id.ivBackgroundConfirm1);
        waitFor(() -> GCApplication.getInstance().dataManager().isCharacterPurchased(PRINCESS), 10);
        // The save area was never bought, so the restore does not set it.
        assertFalse(GCApplication.getInstance().dataManager().isInfinityUserDataPurchased());
    }

    @Test
    public void aCancelledStoreFlowLeavesThePrincessLockedAndTheNotesLinksOpenTheirPages() throws Exception {
        Activity a = AppDriver.launch(null);
        AppDriver.click(a, R.id.cibTop2Call);
        int[] notes = {R.id.tvPurchaseNotice1, R.id.tvPurchaseNotice2, R.id.tvPurchaseNotice3};
        int[] pages = {R.string.IDS_URL_PURCHASE_NOTICE, R.string.IDS_URL_PURCHASE_LAW, R.string.IDS_URL_PURCHASE_TERMS};
        for (int i = 0; i < notes.length; i++) {
            tapRow(a, R.id.rvSituationPreset, PRINCESS_ROW);
            DialogFragment pack = waitForDialog(a, "showDialogPurchasePoint");
            // A touch down alone is what opens the page; no click is sent.
            pack.getDialog().findViewById(notes[i]).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            waitFor(() -> findFragment(a, "GCWebFragment") != null, 15);
            WebView page = findFragment(a, "GCWebFragment").requireView().findViewById(R.id.wvContent);
            assertEquals(a.getString(pages[i]), shadowOf(page).getLastLoadedUrl());
            a.onBackPressed();
            waitFor(() -> findFragment(a, "GCWebFragment") == null, 5);
        }

        tapRow(a, R.id.rvSituationPreset, PRINCESS_ROW);
        // Locked: the tap opens the purchase dialog (points and the 200 pack's price from the store's list), not the call.
        DialogFragment pack = waitForDialog(a, "showDialogPurchasePoint");
        assertEquals("0", text(pack, R.id.tvPointCurrent));
        assertEquals("¥200で購入（200ポイント）", text(pack, R.id.ivBackgroundPurchase));
        // The store reported no purchase for this test, so confirming ends in the cancel message.
        buyPack(a, pack);
        DialogFragment error = waitForDialog(a, "DialogVerticalChoiceConfirm");
        assertEquals(a.getString(R.string.msgCancelPurchaseWhenReady), text(error, R.id.tvMessage));
        assertFalse(GCApplication.getInstance().dataManager().isCharacterPurchased(PRINCESS));
        assertEquals(0, GCApplication.getInstance().dataManager().GetPoint());
        assertNull(findFragment(a, "GCCallingFragment"));
    }

    // --- helpers: the user's taps and waits (HTTP answers arrive on real threads) ---

    private static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        // The deadline is in real time, seconds * 1000L keeps the product a long, and the
        // condition is checked first, so it may return at once.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper on 200 ms but sleeps only 50 ms.
            AppDriver.idle(200);
            Thread.sleep(50);
        }
    }

    private static DialogFragment waitForDialog(Activity a, String tag) throws Exception {
        waitFor(() -> {
            Fragment f = openDialog(a, tag);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null;
        }, 15);
        // Lets the shown dialog finish binding its views before their text is read.
        AppDriver.idle(300);
        return (DialogFragment) openDialog(a, tag);
    }

    /** A shown fragment with that tag, in the activity's or a screen's own fragment manager. */
    private static Fragment openDialog(Activity a, String tag) {
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        Fragment f = fm.findFragmentByTag(tag);
        // Child managers are searched only while nothing has been found, so the activity's own
        // manager comes first.
        for (Fragment screen : fm.getFragments()) {
            if (f == null && screen.isAdded()) {
                f = screen.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        // A fragment that is found but no longer added counts as not shown.
        return f != null && f.isAdded() ? f : null;
    }

    private static Fragment findFragment(Activity a, String simpleName) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                return f;
            }
        }
        return null;
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        AppDriver.idle(500);
    }

    /** The lists drop a tap within 500 ms (real time) of the list's creation or the last tap. */
    private static void tapRow(Activity a, int list, int row) throws Exception {
        // 600 ms of real time clears the 500 ms window, whatever the looper's clock says.
        Thread.sleep(600);
        AppDriver.idle(500);
        RecyclerView rv = a.findViewById(list);
        // getChildAt counts only the views laid out now, so the row must be on screen without
        // scrolling.
        View item = rv.getChildAt(row);
        // Preset rows take the tap on their inner container; other rows take it on the row view
        // itself.
        View container = item.findViewById(R.id.clContainerItemPreset);
        (container != null ? container : item).performClick();
    }

    /** Purchase in the points dialog, then the number check of ConfirmationDialog, typed as shown. */
    private static void buyPack(Activity a, DialogFragment pack) throws Exception {
        click(pack, R.id.ivBackgroundPurchase);
        Dialog confirm = waitForDialog(a, "ConfirmationDialog").getDialog();
        // The number is copied as displayed, because the check compares the typed text with it.
        String number = ((TextView) confirm.findViewById(R.id.confirmationNumber)).getText().toString();
        ((EditText) confirm.findViewById(R.id.editNumber)).setText(number);
    }

    /** As after a reinstall: the local purchase flags and points are gone. */
    private static void clearLocalFlags() {
        // commit is synchronous, so the flags are gone before the next launch reads them.
        PreferenceManager.getDefaultSharedPreferences(GCApplication.getInstance()).edit().clear().commit();
    }
}
