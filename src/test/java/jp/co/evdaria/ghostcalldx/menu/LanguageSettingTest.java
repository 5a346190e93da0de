/*
 * Drives the app through its menu to switch the language to Korean and back to Japanese. After the
 * switch it checks three things: the saved "localize" preference, the labels of screens that were
 * already open, and the texts of the call list. Most taps go through MenuScreens.tap, which spaces
 * them more than a second apart; the two Back taps done by hand sleep first for the same reason.
 * Fragments are looked up in the main container each time, so each assertion reads whichever
 * screen is current at that moment.
 */
package jp.co.evdaria.ghostcalldx.menu;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.AppDriver;
import jp.co.evdaria.ghostcalldx.AppTestRunner;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.dialog.DialogChangeLanguage;
import jp.co.evdaria.ghostcalldx.fragment.FragmentSituationToCall;
import jp.co.evdaria.ghostcalldx.fragment.GCMenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Menu -> Settings -> Language -> Korean, and back to Japanese. */
@RunWith(AppTestRunner.class)
public class LanguageSettingTest {

    @Test
    public void koreanIsSavedTheOpenScreensFollowAndTheCallListComesFromTheKoPlists() throws Exception {
        AppDriver.startServer();
        Activity activity = AppDriver.launch(null);
        MenuScreens.tap(activity, R.id.ivMenu);
        // Checked before the switch so that its absence afterwards shows the menu was rebuilt, not
        // that the row was never there.
        assertTrue(MenuScreens.shown(activity, R.id.rlMenuItemTwitterAppPage));
        MenuScreens.tap(activity, R.id.rlMenuItemSetting);
        assertEquals("設定", screenTitle(activity));
        MenuScreens.tap(activity, R.id.RelativeLayout_language);
        MenuScreens.tapInDialog(activity, DialogChangeLanguage.class, R.id.ivBackgroundLangKorean);

        // The empty default makes a missing preference fail the comparison instead of yielding
        // null.
        assertEquals("ko", PreferenceManager.getDefaultSharedPreferences(activity).getString("localize", ""));
        assertEquals("설정", screenTitle(activity));
        // the menu under the settings is re-created: its Twitter row is for every language but Korean
        assertFalse(MenuScreens.shown(activity, R.id.rlMenuItemTwitterAppPage));

        // ivBack is clicked directly rather than through MenuScreens.tap, so the one-second
        // wall-clock tap throttle needs this pause here.
        Thread.sleep(1100);
        MenuScreens.current(activity).requireView().findViewById(R.id.ivBack).performClick();   // settings -> menu
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof GCMenuFragment, 5);
        Thread.sleep(1100);
        MenuScreens.current(activity).requireView().findViewById(R.id.ivBack).performClick();   // menu -> top
        // The top screen is recognised by its call button being visible rather than by a fragment
        // type.
        MenuScreens.await(() -> MenuScreens.shown(activity, R.id.cibTop2Call), 5);
        MenuScreens.tap(activity, R.id.cibTop2Call);
        MenuScreens.await(() -> MenuScreens.current(activity) instanceof FragmentSituationToCall, 10);
        // Gathers every text in the activity's own window, so the assertion message lists all of
        // them if the Korean name is missing.
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Character A (ko)"));
        assertFalse(texts.toString(), texts.contains("Character A"));

        // and back: Menu -> Settings -> Language -> Japanese
        MenuScreens.tap(activity, R.id.ivBack);
        MenuScreens.tap(activity, R.id.ivMenu);
        MenuScreens.tap(activity, R.id.rlMenuItemSetting);
        MenuScreens.tap(activity, R.id.RelativeLayout_language);
        MenuScreens.tapInDialog(activity, DialogChangeLanguage.class, R.id.ivBackgroundLangJP);
        assertEquals("ja", PreferenceManager.getDefaultSharedPreferences(activity).getString("localize", ""));
        assertEquals("設定", screenTitle(activity));
    }

    private static String screenTitle(Activity activity) {
        return ((TextView) MenuScreens.current(activity).requireView().findViewById(R.id.tvLabelScreen)).getText().toString();
    }

    /**
     * Depth-first walk that adds the text of every TextView, including subclasses such as buttons
     * and edit fields, before descending into the children of any ViewGroup.
     */
    private static void collect(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
