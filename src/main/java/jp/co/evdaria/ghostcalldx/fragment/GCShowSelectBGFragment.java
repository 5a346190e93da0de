/*
 * Previews a character over a background and lets the user step through the backgrounds available
 * to them. Arguments give the character type and the starting background index, and the GL surface
 * view is loaded with both. BGListSort tracks the current background value and steps through a
 * list rebuilt on each move: the eight default values 0 to 7 followed by the owned incentive
 * values. The arrow buttons queue a texture change on the surface view. OK converts the chosen
 * background's name into a type, stores it on the activity and returns to transaction position 2,
 * while Cancel returns there without storing. Resume and pause are passed on to the surface view's
 * redraw.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCGLSurfaceView;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCIncentiveManager;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.view.GCNavigationView;

public class GCShowSelectBGFragment extends BaseFragment {
	private static final String KEY_CHARACTER_TYPE = "characterType";

	private static final String KEY_BACKGROUND_TYPE = "backGroundType";

	/**
	 * Number of built-in backgrounds, which always come first, as values 0 to 7, in the selectable
	 * list.
	 */
	private static final int COUNT_DEFAULT = 8;

	/**
	 * Note the order: position is stored as the background index and type as the character type.
	 */
	public static GCShowSelectBGFragment getInstance(int position, int type) {

		GCShowSelectBGFragment fragment = new GCShowSelectBGFragment();

		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CHARACTER_TYPE, type);
		bundle.putInt(KEY_BACKGROUND_TYPE, position);

		fragment.setArguments(bundle);
		return fragment;
	}

	private GCGLSurfaceView surfaceView;

	private ImageView charaView;

	private Button cancelButton;

	private Button okButton;

	BGListSort listSort;

	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_show_bg, container, false);
		setupChildView(view);
		return view;
	}

	private void setupChildView(View view) {
		GCNavigationView navigationView = (GCNavigationView) view.findViewById(R.id.gCNavigationView);
		navigationView.setTitle(getResources().getString(R.string.IDS_DIALOG_BTN_EDIT_BACKGROUND));

		surfaceView = (GCGLSurfaceView) view.findViewById(R.id.gCGLSurfaceView);
		int charaType = getArguments().getInt(KEY_CHARACTER_TYPE);
		// The fragment's character numbering is converted to the numbering the renderer expects
		// before it is passed to the surface view.
		charaType = GCUtils.changeCharaTypeForJNI(charaType);

		int bgType = getArguments().getInt(KEY_BACKGROUND_TYPE);
		// The background index is used directly as an index into NAME_SELECT_CHARACTER_BG, so it
		// must be in range for that array.
		String bgName = "background/" + GCDataDef.NAME_SELECT_CHARACTER_BG[bgType];
		surfaceView.setCharacterInfo(null, bgName, charaType);


		listSort = new BGListSort(bgType);

		cancelButton = (Button) view.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TransactionController.getInstance(getActivity()).popTransactionToPosition(2);
			}
		});

		okButton = (Button) view.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen background is passed on by name, and GCUtils turns the name into the
				// type stored on the activity.
				int convertedType = GCUtils.changeBGTypeInIncentive(listSort.getCurrentBGName());
				((GCMainActivity) getActivity()).setTempBGType(convertedType);
				TransactionController.getInstance(getActivity()).popTransactionToPosition(2);
			}
		});

		ImageButton leftButton = (ImageButton) view.findViewById(R.id.imageButton_left_select);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only steps back when the current value is above 0. The same path is still
				// re-sent when nothing changes.
				if (listSort.currentBGType > 0) {
					listSort.previousPage();
				}
				// The path is read into a final local before queuing, so the runnable uses the
				// background chosen at click time.
				final String bgName = listSort.getCurrentBGPath();
				surfaceView.queueEvent(new Runnable() {

					@Override
					public void run() {
						surfaceView.setBackgroundTexture(bgName);
					}
				});
			}
		});

		ImageButton rightButton = (ImageButton) view.findViewById(R.id.imageButton_right_select);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At the last item nextBG leaves the value unchanged and the same texture is
				// re-applied.
				listSort.nextBG();
				final String bgName = listSort.getCurrentBGPath();
				surfaceView.queueEvent(new Runnable() {

					@Override
					public void run() {
						surfaceView.setBackgroundTexture(bgName);
					}
				});
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the surface before restarting redraw, and onPause does the reverse order after
		// pausing the surface.
		surfaceView.onResume();
		surfaceView.startRedraw();
	}

	@Override
	public void onPause() {
		super.onPause();
		surfaceView.onPause();
		surfaceView.pauseRedraw();
	}
	
	/**
	 * Counts the owned backgrounds and adds the eight defaults; for example, 3 owned gives 11.
	 */
	private int getAllOwnBG(){
		GCIncentiveManager incentiveManager = new GCIncentiveManager(getActivity());
		int count = incentiveManager.allOwnBG().size();
		
		return count + COUNT_DEFAULT;
	}

	/**
	 * currentBGType holds a value from the list built by getAllBGType, not a position in it, and
	 * that value also indexes NAME_SELECT_CHARACTER_BG.
	 */
	class BGListSort {
		/**
		 * 現在の背景タイプ
		 */
		public int currentBGType = 0;

		public BGListSort(int bgType) {
			currentBGType = bgType;
		}

		/**
		 * 前のページ
		 */
		public void previousPage() {

			// Finds the current value and moves to the element before it; at the first element the
			// value stays the same.
			List<Integer> allBGList = getAllBGType();

			for (int i = 0; i < allBGList.size(); i++) {
				if (allBGList.get(i) == currentBGType) {
					if (i != 0) {
						currentBGType = allBGList.get(i - 1);
					}
				}
			}

		}

		/**
		 * 次のページ
		 */
		public void nextBG() {
			List<Integer> allBGList = getAllBGType();
			for (int i = 0; i < allBGList.size(); i++) {
				// Moves to the element after the matching value, for example from 7 to the first
				// owned incentive value, and stops searching once the value is found.
				if (allBGList.get(i) == currentBGType) {
					if (i != allBGList.size() - 1) {
						currentBGType = allBGList.get(i + 1);
					}
					break;
				}
			}
		}

		public String getCurrentBGName() {
			int type = currentBGType;
			String type_str = GCDataDef.NAME_SELECT_CHARACTER_BG[type];
			return type_str;
		}

		private List<Integer> getAllBGType() {
			// Rebuilt on every call, so backgrounds acquired while the screen is open appear on
			// the next step.
			List<Integer> defaultItems = new ArrayList<Integer>();
			for (int i = 0; i < COUNT_DEFAULT; i++) {
				defaultItems.add(i);
			}
			GCIncentiveManager incentiveManager = GCIncentiveManager.getInstance(getActivity());
			List<Integer> items = incentiveManager.allOwnIncentiveBG();
			defaultItems.addAll(items);

			return defaultItems;
		}

		public int getCurrentBGNumber() {
			List<Integer> defaultItems = getAllBGType();
			// Uses currentBGType as a list position, unlike the other methods, which use it as a
			// value.
			return defaultItems.get(currentBGType);
		}

		public String getCurrentBGPath() {
			String bgName = "background/" + GCDataDef.NAME_SELECT_CHARACTER_BG[currentBGType];
			return bgName;
		}

	}

}
