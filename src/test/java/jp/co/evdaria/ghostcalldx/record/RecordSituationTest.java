/*
 * Runs recording as a user would, from the top screen through the recording, edit and save screens
 * to the Recorded list, and also exercises GCDataManager's save and delete rules directly. Before
 * each test the local server is started, the microphone is granted, and every MediaPlayer is made
 * to report a duration read from its WAV header, so playback ends when the recorded length says.
 * Taps go through helpers that fail if the view is not shown and then advance both real time and
 * the main looper's fake clock. Saved rows are read back both from the list on screen and from the
 * data manager.
 */
package jp.co.evdaria.ghostcalldx.record;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.GCUserDataBasicParam;
import jp.co.evdaria.ghostcalldx.fragment.FragmentSituationToCall;
import jp.co.evdaria.ghostcalldx.fragment.GCCallingFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCSituationEditFragment;
import jp.co.evdaria.ghostcalldx.motion.GCMotionRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Record, edit, save, and the Recorded list as a user runs them, from the top screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordSituationTest {

    /** The device: the microphone allowed, and sound files that play for their WAV length. */
    @Before
    public void device() throws Exception {
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The duration comes from the data source's path read as a WAV; a source that cannot be
        // read counts as 1000 ms, and no duration is shorter than 100 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source ->
                new ShadowMediaPlayer.MediaInfo(Math.max(wavMillis(ReflectionHelpers.getField(source, "dataSource")), 100), 0));
    }

    @Test
    public void recordEditSaveIsListedPlaysAndStaysAfterRestart() throws Exception {
        Activity activity = AppDriver.launch(null);
        AppDriver.screenshot(activity, "record-1-top");
        tap(activity, R.id.cibTop2Record);
        recordHeliumWithMotion(activity);
        save(activity, "My first");
        AppDriver.screenshot(activity, "record-6-recorded-list");

        // Saving lands on the call list, whose Recorded rows show the saved title followed by two
        // rows with empty titles.
        assertEquals(FragmentSituationToCall.class, screen(activity).getClass());
        assertEquals(List.of("My first", "", ""), rowTitles(activity));
        List<GCUserData> rows = data().userDataList();
        assertEquals(1, rows.size());
        GCUserData row = rows.get(0);
        File wav = new File(activity.getFilesDir(), row.mAudioFileName);
        assertTrue(wav.getPath(), wav.exists());
        // The saved length must equal what wavMillis reads from the file's own header.
        assertEquals(wavMillis(wav.getPath()), row.mAudioPlayMSec);
        assertTrue("about two seconds: " + row.mAudioPlayMSec, row.mAudioPlayMSec >= 1500 && row.mAudioPlayMSec <= 3500);
        File motion = new File(GCMotionRecorder.exportPath(row.mMotionFileName, activity));
        assertTrue(new String(Files.readAllBytes(motion.toPath())).contains("<motionName>oni.anim/"));

        // The app again on the same files: the Recorded tab still has it, and it plays through the calling screen.
        activity = AppDriver.launch(null);
        tap(activity, R.id.cibTop2Call);
        tap(activity, R.id.ivShowRecorded);
        assertEquals(List.of("My first", "", ""), rowTitles(activity));
        // Clicking the row's container starts the call; three seconds are pumped for the calling
        // screen to replace the list.
        row(activity, 0).performClick();
        pump(3000);
        AppDriver.screenshot(activity, "record-7-calling");
        assertEquals(GCCallingFragment.class, screen(activity).getClass());
    }

    @Test
    public void recordedListKeepsTwoSlotsAndDeletesTheSelectedRow() throws Exception {
        Activity activity = AppDriver.launch(null);
        saveRow(activity, "First");
        saveRow(activity, "Second");
        tap(activity, R.id.cibTop2Call);
        tap(activity, R.id.ivShowRecorded);
        // Two slots without the unlimited save area: no empty row, and a row that asks to buy it.
        assertEquals(List.of("First", "Second", ""), rowTitles(activity));
        // The third row carries the buy notice instead of a title.
        assertEquals(activity.getString(R.string.lblBtnBuyInfinitySlotForRecorded),
                ((TextView) row(activity, 2).findViewById(R.id.tvNotice)).getText().toString());

        // The delete path needs edit mode and a selected row before the remove button; the
        // dialog's confirm button then performs the deletion.
        tap(activity, R.id.ibEdit);
        row(activity, 0).performClick();
        pump(700);
        tap(activity, R.id.ibRemoveRecordedSelected);
        AppDriver.screenshot(activity, "record-8-delete");
        dialogTap(activity, R.id.ivBackgroundConfirm1, null);
        pump(700);
        AppDriver.screenshot(activity, "record-9-after-delete");

        assertEquals(List.of("Second", "", ""), rowTitles(activity));
        List<GCUserData> rows = data().userDataList();
        assertEquals(1, rows.size());
        assertEquals("Second", rows.get(0).mSituation);
        // first.wav is the file saveRow wrote for the title First, so its absence shows the sound
        // file went with the row.
        assertFalse(new File(activity.getFilesDir(), "first.wav").exists());
    }

    @Test
    public void userDataRulesSaveAndDelete() throws Exception {
        Activity activity = AppDriver.launch(null);
        GCDataManager data = data();
        GCUserDataBasicParam param = new GCUserDataBasicParam();
        param.mCharaType = 1;
        param.mBGType = 1;
        // 22050 data bytes at the 88200 bytes per second that writeWav declares give 22050 × 1000
        // / 88200 = 250 ms, the length asserted after the save.
        writeWav(new File(activity.getFilesDir(), "a.wav"), 22050);
        // save: a ringtone, a title and the sound file on disk are needed; the length comes from the WAV header
        assertFalse(data.saveUserData(param, "A", "a.wav", "m.xml", -1));
        param.mRingToneType = 0;
        assertFalse(data.saveUserData(param, "", "a.wav", "m.xml", -1));
        assertFalse(data.saveUserData(param, "A", "missing.wav", "m.xml", -1));
        assertTrue(data.saveUserData(param, "A", "a.wav", "m.xml", -1));
        assertEquals(250, data.userDataList().get(0).mAudioPlayMSec);
        assertEquals(1, data.numOfUserData());
        // delete: the row and its files go; an unknown row is refused
        File motion = new File(GCMotionRecorder.exportPath("m.xml", activity));
        motion.getParentFile().mkdirs();
        Files.write(motion.toPath(), new byte[1]);
        // Rows are deleted by their mDataNo, so a second delete with the same number finds nothing
        // and returns false.
        int no = data.userDataList().get(0).mDataNo;
        assertTrue(data.deleteUserDataAtNo(no));
        assertFalse(data.deleteUserDataAtNo(no));
        assertEquals(0, data.numOfUserData());
        assertFalse(new File(activity.getFilesDir(), "a.wav").exists());
        assertFalse(motion.exists());
    }

    /** Saves through GCDataManager as the edit screen does, with a one-second WAV written as the recorder writes it. */
    private static void saveRow(Activity activity, String title) throws Exception {
        // The sound file is named after the lower-cased title, which the delete test relies on
        // when it checks for first.wav.
        String name = title.toLowerCase() + ".wav";
        writeWav(new File(activity.getFilesDir(), name), 44100);
        GCUserDataBasicParam param = new GCUserDataBasicParam();
        param.mCharaType = 1;
        param.mBGType = 1;
        param.mRingToneType = 0;
        // A null motion file name is accepted by the save.
        assertTrue(data().saveUserData(param, title, name, null, -1));
    }

    private static void recordHeliumWithMotion(Activity activity) throws Exception {
        AppDriver.screenshot(activity, "record-2-characters");
        RecyclerView characters = activity.findViewById(R.id.rvSituationToRecording);
        characters.getChildAt(0).findViewById(R.id.ivThumb).performClick(); // orge, the free one
        pump(3000);
        AppDriver.screenshot(activity, "record-3-record");
        tap(activity, R.id.cibRec);
        pump(2300); // one second of ringing, then about two seconds recorded
        tap(activity, R.id.cibRec);
        pump(2000);
        AppDriver.screenshot(activity, "record-4-edit");
        assertEquals(GCSituationEditFragment.class, screen(activity).getClass());
        tap(activity, R.id.cibESoundHelium);
        pump(2000);
        // The helium effect writes its result to oniRecordEdit.wav in the files directory.
        assertTrue(new File(activity.getFilesDir(), "oniRecordEdit.wav").exists());
        tap(activity, R.id.ivShowAddEffectMotion);
        tap(activity, R.id.cibAddMotion);
        tap(activity, R.id.cibEMotion1);
        pump(4000); // the voice plays to its end
        AppDriver.screenshot(activity, "record-5-motion");
        tap(activity, R.id.cibSaveWithMotion);
        // Confirms the dialog shown after saving with motion, without entering a title.
        dialogTap(activity, R.id.cibLeftAction, null);
    }

    /**
     * Opens the save dialog, types the title into etRecordingName and confirms, then waits three
     * seconds for the Recorded list.
     */
    private static void save(Activity activity, String title) throws Exception {
        tap(activity, R.id.cibSaveRecord1);
        dialogTap(activity, R.id.cibLeftAction, title);
        pump(3000);
    }

    // --- a user's hands and eyes ---

    static void pump(long millis) throws Exception {
        // Each 100 ms step sleeps for real and advances the main looper's fake clock by the same
        // amount, so wall-clock checks and posted delays move together; a length that is not a
        // multiple of 100 rounds up, e.g. 150 gives two steps and 200 ms.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static Fragment screen(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.frameLayout_mainContainer);
    }

    static void tap(Activity activity, int id) throws Exception {
        // Looks only in the activity's own window, so buttons in dialogs need dialogTap.
        View view = activity.getWindow().getDecorView().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("not on screen: " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        // The 700 ms pump after each click lets work posted to the main looper run before the next
        // step.
        pump(700);
    }

    static void dialogTap(Activity activity, int id, String input) throws Exception {
        // Only dialogs held by the current screen's child fragment manager are searched; the first
        // showing dialog with a visible view of that id is used.
        for (Fragment child : screen(activity).getChildFragmentManager().getFragments()) {
            Dialog dialog = child instanceof DialogFragment ? ((DialogFragment) child).getDialog() : null;
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null && view.isShown()) {
                // A given input assumes the dialog contains etRecordingName.
                if (input != null) {
                    ((EditText) dialog.findViewById(R.id.etRecordingName)).setText(input);
                }
                view.performClick();
                pump(700);
                return;
            }
        }
        throw new AssertionError("no dialog with " + activity.getResources().getResourceEntryName(id));
    }

    /**
     * position indexes the RecyclerView's attached children, not adapter positions, so the row
     * must currently be laid out.
     */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rvSituationRecorded);
        return list.getChildAt(position).findViewById(R.id.clContainerRecorded);
    }

    /**
     * Titles of attached rows only, in on-screen order; rows scrolled out of view are not listed.
     */
    static List<String> rowTitles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rvSituationRecorded);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvSituationName)).getText().toString());
        }
        return titles;
    }

    static GCDataManager data() {
        return GCApplication.getInstance().dataManager();
    }

    /**
     * Reads the little-endian byte rate at offset 28 and the data size at offset 40 of a plain
     * 44-byte header and returns size × 1000 / byteRate, e.g. 88200 bytes at 88200 bytes per
     * second give 1000. Any read error, including a zero byte rate, falls back to 1000.
     */
    static int wavMillis(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            file.seek(40);
            return (int) (Integer.reverseBytes(file.readInt()) * 1000L / byteRate);
        } catch (Exception e) {
            return 1000;
        }
    }

    /**
     * Writes a 44-byte little-endian PCM header (mono, 16-bit, 44100 Hz, 88200 bytes per second,
     * block size 2), then dataSize zero bytes of silence; the RIFF size field is 36 plus dataSize.
     */
    static void writeWav(File file, int dataSize) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(44100));
            out.writeInt(Integer.reverseBytes(88200));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            out.write(new byte[dataSize]);
        }
    }
}
