/*
 * Shows a language picker whose five buttons each stand for a locale, and applies the first one
 * tapped. That tap saves the locale string in the default shared preferences under "localize" and
 * fetches the main menu data for that locale, refreshing the campaign image when it arrives. It
 * then repeats push registration, has the activity update its top fragment's language and removes
 * this fragment. The isMenu flag set in getInstance is kept in the arguments and is passed
 * unchanged to both activity calls.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.mainmenu.MainMenuProvider;
import jp.co.evdaria.ghostcalldx.push.registration.MAGCMRegistration;

public class GCSelectLangFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set on the first click and never cleared here, so later taps on this fragment instance do
	 * nothing.
	 */
	private boolean isClicked = false;
	
	private static final String KEY_SELECT_MENU = "isMenu";

	/**
	 * Keeps isMenu in the arguments bundle so it survives fragment re-creation; removeSelectLang
	 * reads it back.
	 */
	public static GCSelectLangFragment getInstance(boolean isMenu) {
		GCSelectLangFragment fragment = new GCSelectLangFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_SELECT_MENU, isMenu);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_lang, container, false);
		if (view != null) {
			// Returning true consumes every touch on the root view, so touches do not reach the
			// views beneath this overlay.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			Button jpButton = (Button) view.findViewById(R.id.button_dialog1);
			Button enButton = (Button) view.findViewById(R.id.button_dialog2);
			Button koButton = (Button) view.findViewById(R.id.button_dialog3);
			Button hkButton = (Button) view.findViewById(R.id.button_dialog4);
			Button cnButton = (Button) view.findViewById(R.id.button_dialog5);
			
			jpButton.setOnClickListener(this);
			enButton.setOnClickListener(this);
			koButton.setOnClickListener(this);
			hkButton.setOnClickListener(this);
			cnButton.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (!isClicked){
			
			isClicked = true;
			
			// Fallback for a click from a view other than the five buttons; the saved value is
			// then the current default locale.
			Locale locale = Locale.getDefault();
					
			switch (v.getId()) {
			case R.id.button_dialog1:
				locale = Locale.JAPANESE;
				break;
			case R.id.button_dialog2:
				locale = Locale.ENGLISH;
				break;
			case R.id.button_dialog3:
				locale = Locale.KOREAN;
				break;
			case R.id.button_dialog4:
				locale = Locale.TAIWAN;
				break;
			case R.id.button_dialog5:
				locale = Locale.CHINA;
				break;
	
			default:
				break;
			}
			
			// Locale.toString gives codes such as "ja", "en", "ko", "zh_TW" or "zh_CN" for the
			// five buttons, and that string is both stored and sent to the menu fetch.
			String saveLocale = locale.toString();
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = pref.edit();
			
			editor.putString("localize", saveLocale);
			// commit writes synchronously, so the new value is stored before the menu reload and
			// push registration start.
			editor.commit();
	
			reloadTieupInfo(saveLocale);
			
			sendPushInfoWithChangeLocale();
			
			removeSelectLang();
			
		}
	}

	private void sendPushInfoWithChangeLocale() {

		MAGCMRegistration.getInstance(getActivity()).pushBoolRegistration(getActivity(), true);

	}
	
	/**
	 * With no arguments bundle isMenu stays false. The activity is updated before the fragment is
	 * removed, and both calls receive the same flag.
	 */
	public void removeSelectLang(){
		
		Bundle bundle = getArguments();
		
		boolean isMenu = false;
		
		if(bundle != null){
			isMenu = bundle.getBoolean(KEY_SELECT_MENU);
		}
		((GCMainActivity)getActivity()).changeTopFragmentLang(isMenu);
		((GCMainActivity) getActivity()).removeFragment(this, R.id.root_mainActivity, isMenu);
	}

	private void reloadTieupInfo(String saveLocale) {
		if (getActivity() != null) {
			// Captured as final so the asynchronous callback below can reach the activity.
			final GCMainActivity activity = (GCMainActivity) getActivity();

			MainMenuProvider provider = MainMenuProvider.getInstance(getActivity().getApplicationContext());
			provider.fetchMainMenuPlist(saveLocale, new MainMenuProvider.OnReceiveResultListener() {

				@Override
				public void onReceiveResult() {
					if (activity != null) {
						activity.loadCampainImage();
					}
				}
			});

			// Runs right after the fetch is started, so the old campaign image is cleared before
			// the callback can load the new one.
			activity.clearCampainImage();
		}
	}
}
