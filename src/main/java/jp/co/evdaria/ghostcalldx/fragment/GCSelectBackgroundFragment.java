/*
 * Lists the backgrounds the user owns as thumbnails in rows of three. A tap opens the background
 * preview for the chosen one and the character passed in the arguments. The grid merges the
 * default thumbnails with those GCIncentiveManager reports as owned, and pads the last row with
 * -1. Taps are ignored until 500 ms after each resume, through a handler that clears isSetting.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.adapter.BGThumbAdapter;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCIncentiveManager;
import jp.co.evdaria.ghostcalldx.view.GCNavigationView;

public class GCSelectBackgroundFragment extends BaseFragment implements 
		BGThumbAdapter.OnThumbSelectedListener
{
	private static final String KEY_CHARACTER_TYPE = "characterType";
	
	private GCNavigationView navigationView;
	private ListView listView;
	private BGThumbAdapter adapter;
	
	/**
	 * Posted in onResume and removed in onPause; when it runs, it clears isSetting.
	 */
	Handler selectHandler = new Handler();
	Runnable selectRunnable = new Runnable() {
		@Override
		public void run() {
			isSetting = false;
		}
	};
	/**
	 * Starts true, so taps are ignored until the first delayed run after onResume.
	 */
	private boolean isSetting = true;
	
	public static GCSelectBackgroundFragment getInstance(int characterType){
		GCSelectBackgroundFragment fragment = new GCSelectBackgroundFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_CHARACTER_TYPE, characterType);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent view group.
		View view = inflater.inflate(R.layout.fragment_select_background, null);
		
		setupChildView(view);
		
		return view;
	}

	private void setupChildView(View view) {
		//NavigationBar
		navigationView = (GCNavigationView)view.findViewById(R.id.gCNavigationView);
		navigationView.setTitle(getResources().getString(R.string.IDS_DIALOG_BTN_EDIT_BACKGROUND));
		
		//ListView
		listView = (ListView)view.findViewById(R.id.listView_bgThumb);
		List<List<Integer>> thumbList = convertToThumbIntegerList();
		adapter = new BGThumbAdapter(getActivity(), thumbList);
		adapter.setOnThumbSelectedListener(this);
		listView.setAdapter(adapter);
		
		if(adapter != null){
			
		}
	}

	@Override
	public void onDestroyView() {
		// Detaching the adapter and its listener stops the adapter from calling this fragment
		// after the view is gone.
		listView.setAdapter(null);
		adapter.setOnThumbSelectedListener(null);
		adapter = null;
		
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//500ms経過するまでサムネイル選択を受け付けない
		selectHandler.postDelayed(selectRunnable, 500);
	}

	@Override
	public void onPause() {
		super.onPause();
		selectHandler.removeCallbacks(selectRunnable);
	}
	
	private List<List<Integer>> convertToThumbIntegerList() {
		List<List<Integer>> thumbList = new ArrayList<List<Integer>>();
		List<Integer> allOwnBG = new ArrayList<Integer>();
		
		//初期アイテム取得
		for(int i = 0; i < GCDataDef.IDS_BG_THUMB_DEFAULT.length; i++){
			allOwnBG.add(GCDataDef.IDS_BG_THUMB_DEFAULT[i]);
		}
		//所持アイテム取得
		GCIncentiveManager incentiveManager = new GCIncentiveManager(getActivity());
		List<Integer> addBGList = incentiveManager.allOwnBG();
		for(int i = 0; i < addBGList.size(); i++){
			// The owned values are one-based, so 1 maps to IDS_BG_THUMB_ALL[0].
			int type = addBGList.get(i) - 1;
			Integer resId = GCDataDef.IDS_BG_THUMB_ALL[type];
			addBGList.set(i, resId);
		}
		allOwnBG.addAll(addBGList);
		
		final int totalCount = allOwnBG.size();
		final int colCount = 3;
		// Splits the list into full rows of three. For example, 7 items give two full rows here,
		// and the remaining one is handled below.
		for(int i = 0; i < totalCount / colCount; i++){
			List<Integer> listItem = new ArrayList<Integer>();
			for(int j = 0; j < colCount; j++){
				Integer value = allOwnBG.get(colCount * i + j);
				listItem.add(value);
			}
			thumbList.add(listItem);
		}
		
		// With 7 items, rest is 1, so the last row becomes [g, -1, -1].
		int rest = totalCount % colCount;
		if(rest != 0){
			List<Integer> listItem = new ArrayList<Integer>();
			for(int i = 0; i < rest; i++){
				Integer value = allOwnBG.get(totalCount - rest + i);
				listItem.add(value);
			}
			for(int i = 0; i < colCount - rest; i++){
				// -1 marks an empty cell in a padded row.
				Integer value = -1;
				listItem.add(value);
			}
			thumbList.add(listItem);
		}
		
		return thumbList;
	}
	
	
	//------------------------------ListView Delegate
	@Override
	public void onThumbSelected(long id) {
		if(!isSetting)
		{
			int position = -1;
			// The tapped id is looked up in IDS_BG_THUMB. If no entry matches, the position stays
			// -1.
			for(int i = 0; i < GCDataDef.IDS_BG_THUMB.length; i++){
				int resId = GCDataDef.IDS_BG_THUMB[i];
				if(resId == id){
					position = i;
					break;
				}
			}
			
			transactionToShowBGFragment(position ,getArguments().getInt(KEY_CHARACTER_TYPE));
		}
	}
	
	//------------------------------Transaction
	private void transactionToShowBGFragment(int position ,int charaType){
		// Passes the background position and the character index to the activity.
		GCMainActivity activity = (GCMainActivity)getActivity();
			activity.transactionToSelectShow(position, charaType);
	}
}
