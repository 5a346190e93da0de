/*
 * Shows a two-option language picker (Japanese or Korean) and, when the tapped language differs
 * from the one the application reports as current, switches the whole app over to it. The tap goes
 * through clickListener into selectedLanguage. That method resets situation info, stores the
 * language code under "localize" in default shared preferences, and updates the process default
 * locale and the activity's configuration. It then refreshes app data and ads, refetches providers
 * through reload, and has the main activity rebuild its top content before dismissing through
 * removeSelectLang. Finally it posts EventRefreshPlist and may log an analytics event. Tapping the
 * language already in use just closes the dialog.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.analytics.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.eventbus.EventRefreshPlist;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.situations.info.SituationInfoProvider;
import jp.co.evdaria.ghostcalldx.util.GCUtils;

import org.greenrobot.eventbus.EventBus;

public class DialogChangeLanguage extends DialogFragment {

    /**
     * Set on the first accepted tap and never cleared. Later taps on either option are ignored for
     * the life of this instance, so the switch and analytics run at most once.
     */
    private boolean isClicked=false;

    public DialogChangeLanguage()
    {}


    /**
     * No arguments bundle is attached because the dialog needs no input values.
     */
    public static DialogChangeLanguage getInstance()
    {
        DialogChangeLanguage dialogfrag = new DialogChangeLanguage();

        return dialogfrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());

        try {
            // The window feature has its own try, so a failure here does not skip the layout setup
            // below.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

            // Called before the layout is inflated, so any locale it applies is in effect when the
            // layout's resources are loaded.
            BaseFragment.setLocale(getActivity());
            dialog.setContentView(R.layout.dialog_select_lang);
            // A color value of 0 is fully transparent, so only the layout's own graphics are
            // visible around the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            // Both language images share one listener, which tells them apart by view id.
            dialog.findViewById(R.id.ivBackgroundLangJP).setOnClickListener(clickListener);
            dialog.findViewById(R.id.ivBackgroundLangKorean).setOnClickListener(clickListener);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialog;
    }

    private View.OnClickListener clickListener = (v) -> {
        switch (v.getId()) {
            case R.id.ivBackgroundLangJP:
                selectedLanguage(Locale.JAPANESE);
                break;

            case R.id.ivBackgroundLangKorean:
                selectedLanguage(Locale.KOREAN);
                break;
        }
    };

    private void selectedLanguage(Locale locale)
    {
        // getActivity() is null once the fragment is detached; every later step needs the activity
        // for preferences, configuration or analytics.
        if(isClicked || getActivity() == null){
            return;
        }
        isClicked=true;

        try {
            // get current Locale
            String currentLocaleSymbol =  GCApplication.getInstance().getCurrentLocaleSymbol();
            Log.d("DialogChangeLanguage","selectedLanguage >>> currentLocaleSaved : " + currentLocaleSymbol);

            // Normalizes the argument to one of two locales: language "ko" gives Locale.KOREAN,
            // and anything else gives Locale.JAPANESE.
            Locale LocaleSelected = "ko".equals(locale.getLanguage()) ? Locale.KOREAN : Locale.JAPANESE;
            Log.d("DialogChangeLanguage","selectedLanguage >>> LocaleSelected : " + LocaleSelected.getLanguage());
            Log.d("DialogChangeLanguage","selectedLanguage >>> ChangeLanguage : " + (!LocaleSelected.getLanguage().equals(currentLocaleSymbol) ? "true":"false"));

            // Example: if the saved symbol is "ja" and Korean was tapped, "ko" differs from "ja"
            // and the switch runs. If the saved symbol is null, equals returns false, so the
            // switch also runs.
            boolean rsChangeLanguage = !LocaleSelected.getLanguage().equals(currentLocaleSymbol);
            if(rsChangeLanguage)
            {
                // Stays null if an exception is thrown before the language is assigned below, and
                // that null is then what reload passes on to the main menu fetch.
                String saveLocale = null;
                try {
                    SituationInfoProvider.getInstance().reset();

                    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    saveLocale = LocaleSelected.getLanguage();
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("localize", saveLocale);
                    // commit writes synchronously and returns only after the write, unlike apply.
                    editor.commit();

                    // On API 25 and above, both the Locale and LocaleList defaults are set and the
                    // activity's Configuration object is edited in place. Older versions set the
                    // legacy locale field and hand the configuration to onConfigurationChanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
                    {
                        Log.d("DialogChangeLanguage","selectedLanguage >>> (OS from 8.x) SaveToDefault >>> " + LocaleSelected.getLanguage());
                        Locale.setDefault(LocaleSelected);
                        LocaleList localeList = new LocaleList(LocaleSelected);
                        LocaleList.setDefault(localeList);
                        Configuration config = getActivity().getResources().getConfiguration();
                        config.setLocale(LocaleSelected);
                        getActivity().createConfigurationContext(config);
                    } else {

                        Locale.setDefault(LocaleSelected);
                        Configuration config = getActivity().getResources().getConfiguration();
                        config.locale = LocaleSelected;
                        getActivity().onConfigurationChanged(config);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // These steps sit outside the inner try, so they still run if saving the
                // preference or changing the locale threw.
                GCApplication.getInstance().refreshDataManager();
                GCApplication.getInstance().refreshAd();
                // reload runs before removeSelectLang, so the providers refetch before the main
                // activity rebuilds its content and the dialog is dismissed.
                reload(saveLocale);
                removeSelectLang();

                EventBus.getDefault().post(new EventRefreshPlist(true,true));

                String deviceLanguageTags = GCUtils.getDeviceLanguageTags();
                Log.d("DialogChangeLanguage","selectedLanguage >>> saveLocale: " + saveLocale + " - deviceLanguageTags: " + deviceLanguageTags);
                // The event fires only when GCUtils.isNotContainsLanguageTag is true for the
                // chosen language's tags. For example, picking Korean checks "ko-KR" and "ko" and
                // may send "language_switch_to_ko" with the device tags as
                // "mobile_device_language".
                if("ko".equals(LocaleSelected.getLanguage())) {
                    if(GCUtils.isNotContainsLanguageTag(deviceLanguageTags,"ko-KR","ko")) {
                        GCAnalyticsManager.with(getActivity()).trackEventByFirebase(
                                GCApplication.getInstance().deviceId,
                                "language_switch_to_ko",
                                new String[]{"mobile_device_language"}, new String[]{deviceLanguageTags},
                                true);
                    }
                } else {
                    if(GCUtils.isNotContainsLanguageTag(deviceLanguageTags,"ja-JP","ja")) {
                        GCAnalyticsManager.with(getActivity()).trackEventByFirebase(
                                GCApplication.getInstance().deviceId,
                                "language_switch_to_ja",
                                new String[]{"mobile_device_language"}, new String[]{deviceLanguageTags},
                                true);
                    }
                }
            }
            else {
                // Same language as the current one: nothing is saved or refreshed, and isClicked
                // stays true until the dialog goes away.
                dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches Error as well as Exception, so a failing fetch cannot stop selectedLanguage from
     * reaching removeSelectLang and the event post.
     */
    private void reload(String saveLocale)
    {
        try {
            if (getActivity() == null)
                return;

            //デフォルト再取得
            SituationInfoProvider.getInstance().fetchSituationInfoDefault();

            //mainMenu再取得
            MainMenuProvider.getInstance().fetchMainMenuPlist(saveLocale);

        } catch (Exception e) {
            e.printStackTrace();
        }  catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so callers can close the picker the same way. The activity-specific refresh runs
     * only when hosted by GCMainActivity, while dismiss sits outside the try and runs for any
     * host.
     */
    public void removeSelectLang()
    {
        try {
            if (getActivity() instanceof GCMainActivity) {
                ((GCMainActivity) getActivity()).changeTopContentByLang();
                ((GCMainActivity) getActivity()).changeTopFragmentLang();
                ((GCMainActivity) getActivity()).removeFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismiss();
    }

    /* Fluent APIs _______________________________________________________ */
    public DialogChangeLanguage cancelable(boolean cancelable)
    {
        // Returns this so the call can be chained after getInstance().
        setCancelable(cancelable);
        return this;
    }
}
