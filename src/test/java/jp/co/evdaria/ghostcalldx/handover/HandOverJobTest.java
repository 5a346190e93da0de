package jp.co.evdaria.ghostcalldx.handover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.GCUserDataBasicParam;
import jp.co.evdaria.ghostcalldx.dialog.DialogLoadingTransferData;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu -> hand-over -> sign in -> status -> register on one install; use on another install (another
 * ANDROID_ID, the app's files, preferences and database wiped). The server's answers come after the code's own
 * 4 s delays, so the looper runs while real time passes.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandOverJobTest {

    /** Installs the server has not seen yet; the first install keeps the default id, so its old record is its own. */
    private static final String DEVICE_B = Long.toHexString(System.nanoTime()) + "b";
    /**
     * Computed at class load; the suffixes keep B and C distinct even if both reads of nanoTime
     * match.
     */
    private static final String DEVICE_C = Long.toHexString(System.nanoTime()) + "c";

    @Test
    public void registerOnOneDeviceThenUseOnAnother() throws Exception {
        AppDriver.startServer();
        Activity main = launchMain();
        GCApplication app = GCApplication.getInstance();
        // Device A: 100 points known to the server (a purchase the store reported) and one recorded situation.
        int points = addPointsOnServer(main);
        // A real audio file, so the saved situation has something to upload and restore.
        writeWav(new File(app.getFilesDir(), "rec1.wav"));
        GCUserDataBasicParam param = new GCUserDataBasicParam();
        param.mCharaType = 1;
        param.mBGType = 1;
        param.mRingToneType = 0;
        assertTrue(app.dataManager().saveUserData(param, "my situation", "rec1.wav", "", -1));

        ActivityController<GCHandOverActivity> hand = openHandOver(main);
        signIn(hand.get());
        // No record for the account (15); an earlier upload from this install that nobody used asks to replace it.
        String noRecord = app.getString(R.string.error_code_15);
        String replace = app.getString(R.string.IDS_HANDOVER_MSG_REG_OR_CANCEL);
        // Up to 300 × 100 ms = 30 s for either message. Which one appears depends on whether an
        // earlier run left an unused upload.
        for (int i = 0; i < 300 && !noRecord.equals(dialogMessage(hand.get())) && !replace.equals(dialogMessage(hand.get())); i++)
            pause(100);
        // Both possible messages come with two buttons.
        assertDialog(hand.get(), noRecord.equals(dialogMessage(hand.get())) ? noRecord : replace, 2);
        shot(hand.get(), "handover-A-register");
        // Upload is the left button, which is NEGATIVE in this dialog.
        tap(hand.get(), DialogInterface.BUTTON_NEGATIVE); // Upload
        waitForDialog(hand.get(), app.getString(R.string.IDS_HANDOVER_MSG_FINISH_REG), 30);
        // After the upload no local rows remain.
        assertEquals(0, app.dataManager().numOfUserData());
        tap(hand.get(), DialogInterface.BUTTON_NEGATIVE); // OK
        close(hand);

        // Device B, a fresh install: the data arrives.
        main = freshInstall(app, DEVICE_B);
        // The wipe also cleared the balance.
        assertEquals(0, app.dataManager().GetPoint());
        hand = openHandOver(main);
        signIn(hand.get());
        waitForDialog(hand.get(), app.getString(R.string.IDS_HANDOVER_MSG_USE_OR_CANCEL), 30);
        tap(hand.get(), DialogInterface.BUTTON_NEGATIVE); // Restore
        waitForDialog(hand.get(), app.getString(R.string.IDS_HANDOVER_MSG_FINISH_USE), 30);
        shot(hand.get(), "handover-B-restored");
        // A's balance (more if an earlier run's unused upload went back to A and came along).
        assertTrue(app.dataManager().GetPoint() >= points);
        ArrayList<GCUserData> rows = app.dataManager().userDataList();
        // Exactly the single situation saved on A.
        assertEquals(1, rows.size());
        assertEquals("my situation", rows.get(0).mSituation);
        // The audio came along and sits under the new install's files.
        assertTrue(new File(app.getFilesDir(), rows.get(0).mAudioFileName).isFile());
        tap(hand.get(), DialogInterface.BUTTON_NEGATIVE);

        // A third device uses the same hand-over a second time (here only its id differs, which is what the
        // server sees): already completed.
        setDeviceId(app, DEVICE_C);
        // Same hand-over screen. Only the device id the server sees has changed.
        signIn(hand.get());
        waitForDialog(hand.get(), app.getString(R.string.IDS_HANDOVER_MSG_USE_OR_CANCEL), 30);
        tap(hand.get(), DialogInterface.BUTTON_NEGATIVE);
        // 14 means the hand-over was already completed by B.
        waitForDialog(hand.get(), app.getString(R.string.error_code_14), 30);
        shot(hand.get(), "handover-C-14");
        close(hand);
    }

    /**
     * The dialogs of the error paths: sign-in left with back; each server error code as GCNetworkManager posts
     * it (15 offers Upload and Cancel, the others OK only, their text from the resource the code names); a code
     * the enum lacks finds nothing; the server down gives the unknown error (99) after the code's delays.
     */
    @Test
    public void handOverErrors() throws Exception {
        AppDriver.startServer();
        Activity main = launchMain();
        ActivityController<GCHandOverActivity> controller = openHandOver(main);
        GCHandOverActivity hand = controller.get();

        AppDriver.click(hand, R.id.sign_in_button);
        // Both started-activity queues are drained, so the next tap reads its own request and not
        // this one.
        ShadowActivity.IntentForResult request = shadowOf(hand).getNextStartedActivityForResult();
        shadowOf(hand).getNextStartedActivity();
        // Cancelled with no data, as backing out of sign-in returns.
        shadowOf(hand).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        AppDriver.idle(500);
        assertDialog(hand, hand.getString(R.string.IDS_HANDOVER_MSG_CANCEL_GOOGLE_SIGN_IN), 1);
        shot(hand, "handover-cancelled");
        tap(hand, DialogInterface.BUTTON_NEGATIVE);

        int[] codes = {11, 12, 13, 14, 15, 21, 22, 99};
        int[] messages = {R.string.error_code_11, R.string.error_code_12, R.string.error_code_13, R.string.error_code_14,
                R.string.error_code_15, R.string.error_code_21, R.string.error_code_22, R.string.error_code_99};
        for (int i = 0; i < codes.length; i++) {
            GCHandOverConst.HandOverError error = GCHandOverConst.HandOverError.Companion.valueOf(codes[i]);
            assertNotNull("code " + codes[i], error);
            // Each dialog is raised by posting the event directly; the server is not involved.
            EventBus.getDefault().post(new EventHandOverShowDialogIssueErrorCode(error));
            AppDriver.idle(500);
            assertDialog(hand, hand.getString(messages[i]), codes[i] == 15 ? 2 : 1);
            // For 15 the right (POSITIVE) button leaves; the others have only the left button.
            tap(hand, codes[i] == 15 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
        // 16 is not in the enum, so valueOf gives null.
        assertNull(GCHandOverConst.HandOverError.Companion.valueOf(16));

        // The server down: the process AppDriver started (by its id); started again afterwards.
        Field field = AppDriver.class.getDeclaredField("server");
        field.setAccessible(true);
        Process server = (Process) field.get(null);
        server.destroy();
        // Waits until the process has exited, so sign-in really meets a down server.
        server.waitFor();
        try {
            signIn(hand);
            waitForDialog(hand, hand.getString(R.string.error_code_99), 30);
            shot(hand, "handover-server-down");
        } finally {
            // Restarted in finally, so later tests get a server even if this part fails.
            field.set(null, StandInServer.launch());
        }
        close(controller);
    }

    /** A purchase of 100 points that the store reported, sent as the purchase screen sends it; returns A's balance. */
    private static int addPointsOnServer(Activity activity) throws Exception {
        final int[] point = {-1};
        // A token built from nanoTime is new to the server, so it is always credited; store state
        // 0 is a completed purchase.
        GCNetworkManager.getInstance(activity).requestAddPoint(100,
                "{\"productId\":\"ghostcalldx_100\",\"purchaseToken\":\"handover-" + System.nanoTime() + "\",\"purchaseState\":0}", 0,
                new GCNetworkManager.RequestAddPointListener() {
                    @Override
                    public void onSuccess(int p) {
                        point[0] = p;
                    }

                    @Override
                    public void onFailed(boolean isNotPurchaseState) {
                        point[0] = -2;
                    }
                });
        // -1 means no answer yet and -2 a failure. Waits up to 10 s.
        for (int i = 0; i < 100 && point[0] == -1; i++)
            pause(100);
        // At least 100: the default device id can carry points from earlier runs.
        assertTrue("points " + point[0], point[0] >= 100);
        return point[0];
    }

    /** Menu -> hand-over; the started activity is built here so that it can be destroyed when left. */
    private static ActivityController<GCHandOverActivity> openHandOver(Activity main) throws Exception {
        AppDriver.click(main, R.id.ivMenu);
        AppDriver.idle(1000);
        AppDriver.click(main, R.id.rlMenuItemTransferData);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GCHandOverActivity.class.getName(), intent.getComponent().getClassName());
        // Built here from the captured intent, so close() can drive it through to destroyed.
        return Robolectric.buildActivity(GCHandOverActivity.class, intent).setup();
    }

    /** Taps sign-in; the sign-in screen's answer (its one account) goes back to the hand-over screen. */
    private static void signIn(Activity hand) {
        AppDriver.click(hand, R.id.sign_in_button);
        ShadowActivity.IntentForResult request = shadowOf(hand).getNextStartedActivityForResult();
        shadowOf(hand).getNextStartedActivity();
        Activity pick = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        // The sign-in activity's own result code and intent go back as the answer to the request.
        shadowOf(hand).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    private static void close(ActivityController<GCHandOverActivity> hand) {
        AppDriver.click(hand.get(), R.id.ivBack);
        // This activity was built here, so its lifecycle is ended here too.
        hand.pause().stop().destroy();
    }

    /** Another install: another ANDROID_ID, the app's files, preferences and database gone; started from the launcher. */
    private static Activity freshInstall(GCApplication app, String androidId) throws Exception {
        deleteUnder(app.getFilesDir());
        // Every preferences file is cleared through the API by name; commit writes before
        // returning.
        String[] prefs = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
        if (prefs != null)
            for (String name : prefs)
                app.getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
        app.deleteDatabase("UserData.sql");
        setDeviceId(app, androidId);
        // The data manager is rebuilt over the wiped storage.
        app.refreshDataManager();
        return launchMain();
    }

    private static void setDeviceId(GCApplication app, String androidId) {
        // Both places are set: ANDROID_ID, and the copy the app keeps in deviceId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        app.deviceId = androidId;
    }

    /** From the launcher to the top screen (the splash waits for the server's answers). */
    private static Activity launchMain() throws Exception {
        Activity activity = AppDriver.launch(null);
        // At most four hops of up to 5 s each through the splash screens.
        for (int i = 0; i < 4 && !(activity instanceof GCMainActivity); i++)
            activity = AppDriver.follow(activity, 5);
        return activity;
    }

    private static void deleteUnder(File dir) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            // Children first, since File.delete fails on a non-empty directory.
            deleteUnder(f);
            f.delete();
        }
    }

    /** 0.1 s of silence, 8 kHz mono 16 bit. */
    private static void writeWav(File file) throws Exception {
        // 800 samples at 8000 Hz = 0.1 s. Data is 1600 bytes, the RIFF size is 36 + 1600 = 1636,
        // the byte rate is 8000 × 2 = 16000, and the block align is 2.
        int samples = 800;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    private static DialogLoadingTransferData dialog(Activity hand) {
        return (DialogLoadingTransferData) ((GCHandOverActivity) hand).getSupportFragmentManager().findFragmentByTag("dialogHandOver");
    }

    private static String dialogMessage(Activity hand) {
        DialogLoadingTransferData d = dialog(hand);
        // null when nothing shows, so the wait loops keep polling.
        if (d == null || d.getDialog() == null || !d.getDialog().isShowing())
            return null;
        return ((TextView) d.getDialog().findViewById(R.id.tvMessage)).getText().toString();
    }

    private static void waitForDialog(Activity hand, String message, int seconds) throws Exception {
        // seconds × 10 polls of 100 ms each.
        for (int i = 0; i < seconds * 10 && !message.equals(dialogMessage(hand)); i++)
            pause(100);
        assertEquals(message, dialogMessage(hand));
    }

    private static void assertDialog(Activity hand, String message, int buttons) {
        assertEquals(message, dialogMessage(hand));
        // Only visible buttons are counted, since a hidden one can still exist.
        AlertDialog d = (AlertDialog) dialog(hand).getDialog();
        int shown = 0;
        for (int which : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE})
            if (d.getButton(which) != null && d.getButton(which).getVisibility() == View.VISIBLE)
                shown++;
        assertEquals(buttons, shown);
    }

    /** The dialog's left button is its NEGATIVE one, the right its POSITIVE (DialogLoadingTransferData). */
    private static void tap(Activity hand, int which) {
        ((AlertDialog) dialog(hand).getDialog()).getButton(which).performClick();
        // Half a second for the dialog's follow-up to run.
        AppDriver.idle(500);
    }

    private static void pause(long millis) throws Exception {
        // Real time for the background threads, then the looper is run for the same span.
        Thread.sleep(millis);
        AppDriver.idle(millis);
    }

    /** Draws the dialog's window into target/<name>.png. */
    private static void shot(Activity hand, String name) throws Exception {
        View root = dialog(hand).getDialog().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
