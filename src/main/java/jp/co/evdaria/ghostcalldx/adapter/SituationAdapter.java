/*
 * Builds the rows of a situation list from GCSituationListData items, inflating one of two layouts
 * depending on each item's mDataType (type 2 gets the purchase cell layout). A ViewHolder stored
 * in the row's tag caches the child views and is reused only when the recycled row was built for
 * the same data type. The mode field (none, delete, alarm) is read by getView and its helpers to
 * pick icons, backgrounds, pressed text colors and checkbox visibility, and setExListMode redraws
 * the list when it changes. Items whose mUserData is null are drawn as placeholder rows, and
 * isEnabled blocks them from being tapped; it blocks every row while isDialogShown is true.
 */
package jp.co.evdaria.ghostcalldx.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;

public class SituationAdapter extends ArrayAdapter<GCSituationListData> {
	
	/**
	 * Values for setExListMode: None shows call icons, Delete shows checkboxes and hides call
	 * icons on all but type-2 rows, and Alarm switches types 0 and 1 to timer icons and timer
	 * selectors.
	 */
	public static final int kExListMode_None = 0;		//!< 特に無し通話モード
	public static final int kExListMode_Delete = 1;		//!< 編集モード
	public static final int kExListMode_Alarm = 2;		//!< アラームモード

	private LayoutInflater inflater = null;
	private Context context;

	//! 編集モード
	private int mExListMode = kExListMode_None;

	//! ダイアログ表示中かどうか
	public boolean isDialogShown = false;
	
	/**
	 * Resource id 0 is passed because getView inflates its own layouts and never falls back to the
	 * superclass's.
	 */
	public SituationAdapter(Context context, List<GCSituationListData> objects) {
		super(context, 0, objects);
		
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/** 編集モードの設定 */
	public void setExListMode(int inExListMode) {
		// Only a real change triggers notifyDataSetChanged, so setting the same mode twice does
		// not redraw the list.
		if (inExListMode != mExListMode) {
			mExListMode = inExListMode;
			this.notifyDataSetChanged();
		}
	}
	/** 編集モードの取得 */
	public int getExListMode() {
		return mExListMode;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		/** 指定位置のデータを取得 */
		GCSituationListData listData = getItem(position);
		
		/** View/ViewHolderの作成必要性をチェック */
		boolean isNeedCreateView = true;
		View view = convertView;
		ViewHolder holder = null;

		if (view != null) {
			holder = (ViewHolder) view.getTag();
			// A recycled row is kept only if its holder matches this item's type, because type 2
			// uses a different layout; e.g. a type-0 row recycled for a type-2 item is inflated
			// fresh.
			if (holder != null && holder.mDataType == listData.mDataType){
				isNeedCreateView = false;
			}
		}
		if (isNeedCreateView) {
            // Viewの作成と、構成View参照を保持するビューホルダーの作成
			if(listData.mDataType == 2){
				// Inflated without a parent, so the root layout params from the XML are not
				// applied.
				view = inflater.inflate(R.layout.item_situation_purchase_cell, null);
			}else {
				view = inflater.inflate(R.layout.item_situation_cell, null);
			}
			holder = new ViewHolder();
			// findViewById returns null when a layout lacks a view, which is why getView
			// null-checks the holder's views before use.
			holder.SetThumbView((ImageView) view.findViewById(R.id.imageView_situation_charathumb));
			holder.SetMainTextView((TextView) view.findViewById(R.id.textview_situation_main));
			holder.SetDateTextView((TextView) view.findViewById(R.id.textview_situation_date));
			holder.SetPlayTimeTextView((TextView) view.findViewById(R.id.textview_situation_playtime));
			holder.SetDeleteCheckBtn((CheckBox) view.findViewById(R.id.checkbox_situation_delete));
			holder.SetTelImageView((ImageView) view.findViewById(R.id.imageview_situation_tel));
			holder.mDummyDividerTopView = view.findViewById(R.id.view_dummyDivider_top);
			holder.mDummyDividerBottomView = view.findViewById(R.id.view_dummyDivider_bottom);
			view.setTag(holder);
		}
		
		// 共通のセットアップ
		holder.mDataType = listData.mDataType;

		// Both dividers are hidden on every bind because a recycled placeholder row may still have
		// them visible.
		if(holder.mDummyDividerTopView != null)
			holder.mDummyDividerTopView.setVisibility(View.GONE);
		if(holder.mDummyDividerBottomView != null)
			holder.mDummyDividerBottomView.setVisibility(View.GONE);


		/** ViewHolderを使ってViewを初期化 */

		// 状況データをセットしないリストアイテムはプレースホルダーとして表示し、セルはプッシュ不能にする
		if (listData.mUserData == null) {
			if (holder.thumbView() != null) {
				holder.thumbView().setVisibility(View.GONE);
			}
			if (holder.dateTextView() != null) {
				holder.dateTextView().setVisibility(View.GONE);
			}
			if (holder.playTimeTextView() != null) {
				holder.playTimeTextView().setVisibility(View.GONE);
			}
			if (holder.deleteCheckBtn() != null) {
				holder.deleteCheckBtn().setVisibility(View.GONE);
			}
			if (holder.telImageView() != null) {
				holder.telImageView().setVisibility(View.GONE);
			}
			// ラベルテキストだけすべて流用
			if (holder.mainTextView() != null) {
				holder.mainTextView().setText(getContext().getResources().getString(R.string.IDS_MESSAGE_SITUATION_NO_DATA));

				// Lollipop以上ではダミーの区切り線を表示する
				boolean overLollipop = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
				if (overLollipop) {
					// 直前のアイテムにデータがあれば上側の区切り線を表示（先頭行では例外を無視）
					try {
						// For position 0 this asks for index -1, which throws, so a placeholder at
						// the top never gets a top divider.
						GCSituationListData prevData = this.getItem(position - 1);
						GCUserData prevUserData = prevData.mUserData;
						if (prevUserData != null && holder.mDummyDividerTopView != null) {
							holder.mDummyDividerTopView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {

					}

					// On Lollipop and above, a placeholder row always shows its bottom divider.
					if (holder.mDummyDividerBottomView != null) {
						holder.mDummyDividerBottomView.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			// Background and pressed text colors depend on the mode and, for type 1, on purchase
			// state, so they are set on every bind of a data row.
			this.selectListSelector(view, listData);		//リスト選択時の背景色
			this.setTextDateColor(holder, listData);		//クリック時の時間、日付文字色
			
			GCUserData userData = listData.mUserData;

			int charaThumbResID = 0;

			// Type-2 rows use a fixed add-frames thumbnail instead of a character thumbnail.
			if(listData.mDataType == 2){
				charaThumbResID = R.drawable.list_add_frames_thumb;
			}else {
				charaThumbResID = GCDataDef.CharaTypeToThumbResID(userData.charaType());		//キャラサムネ
			}
			if (holder.thumbView() != null) {
				holder.thumbView().setImageResource(charaThumbResID);
				holder.thumbView().setVisibility(View.VISIBLE);
			}
			if (holder.mainTextView() != null) {
				holder.mainTextView().setText(userData.mSituation);				//状況
			}
			if (holder.dateTextView() != null) {
				holder.dateTextView().setText(userData.mDate);					//日付
				holder.dateTextView().setVisibility(View.VISIBLE);
			}
			
			
			
			// データタイプとモードに応じたアイコンを選択
			int telIconResID = 0;
			// Any other data type leaves the id at 0, and setImageResource(0) clears the image.
			switch (listData.mDataType) {
                case 0: // 好
                    telIconResID = (mExListMode == kExListMode_Alarm) ? R.drawable.icon_timer_selector : R.drawable.icon_tel_blue_selector;
                    break;
                case 1: // 嫌
                    telIconResID = (mExListMode == kExListMode_Alarm) ? R.drawable.icon_timer_selector : R.drawable.icon_tel_pink_selector;
                    break;
                case 2:
                    telIconResID = R.drawable.list_add_frames_chevron;
                    break;
            }
			
			
			if (holder.telImageView() != null) {
				holder.telImageView().setImageResource(telIconResID);						//電話像
				// The chevron is centered vertically and aligned right with a 10-pixel right
				// margin; since rows are reused only within the same type, these params stay on
				// type-2 rows.
				if(telIconResID == R.drawable.list_add_frames_chevron ){
					RelativeLayout.LayoutParams chevronParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					chevronParams.addRule(RelativeLayout.CENTER_VERTICAL);
					chevronParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					chevronParams.setMargins(0,0,10,0);
					holder.telImageView().setLayoutParams(chevronParams);
				}
				
				//電話表示チェック
				if (mExListMode == kExListMode_Delete && listData.mDataType != 2) {
					holder.telImageView().setVisibility(View.GONE);
				} else {
					holder.telImageView().setVisibility(View.VISIBLE);
				}
			}

			//未購入キャラの場合電話マークを購入カートに切り替え
			this.changePurchaseCartIcon(view, userData, holder.mDataType);

			//ListView側が選択状態かどうかに応じて表示状態を変える
			if (holder.deleteCheckBtn() != null) {
				//編集モードの場合のみ表示
				if (mExListMode == kExListMode_Delete) {
					holder.deleteCheckBtn().setVisibility(View.VISIBLE);
				} else {
					holder.deleteCheckBtn().setVisibility(View.GONE);
				}
				
				// The checkbox mirrors the ListView's checked state for this position, so a
				// recycled row never keeps another row's check.
				ListView exListView = (ListView)parent;
				if (exListView != null) {
					boolean checkState = exListView.isItemChecked(position);
					holder.deleteCheckBtn().setChecked(checkState);
				} 
			}


			/** 再生時間データ展開 */
			String playTimeSource = null;
			int PLTime = 0;
			int PLSec = 0;
			// Worked example: 125500 ms gives PLSec 125, then minutes 125 / 60 = 2 and seconds 125
			// - 120 = 5, formatted with 2 and 5; zero or negative values leave the text empty.
			PLTime = userData.mAudioPlayMSec;
			if (PLTime > 0) {
				// 秒に変換
				PLSec = PLTime / 1000;
				PLTime -= PLSec * 1000;
				// 分に変換
				PLTime = PLSec / 60;
				PLSec -= PLTime * 60;
				playTimeSource = getContext().getString(R.string.IDS_FORMAT_AUDIOPLAYTIME, PLTime, PLSec);
			}
			// An empty string still overwrites the text, so a recycled row never shows the
			// previous item's time.
			if (playTimeSource == null) {
				playTimeSource = "";
			}
			if (holder.playTimeTextView() != null) {
				holder.playTimeTextView().setText(playTimeSource);
				holder.playTimeTextView().setVisibility(View.VISIBLE);
			}

			
		}
		
		return view;
	}


    /** 選択中のリストセレクターを変える 第2引数には全データを渡す */
	private void selectListSelector(View view, GCSituationListData data) {
		// Picks the row background: timer selector in alarm mode for types 0 and 1, record
		// selector for type 0 otherwise and for type 2, and for type 1 the CV selector only when
		// purchased.
		int listSelector = -1;
		switch (data.mDataType) {
		case 0: // 好
			if (mExListMode == kExListMode_Alarm) {	// アラームモード
				listSelector = R.drawable.list_timer_cell_selector;
			} else {	// 通常モード
				listSelector = R.drawable.list_record_cell_selector;
			}
			break;
		case 1: // 嫌

			if (mExListMode == kExListMode_Alarm) {	// アラームモード
				listSelector = R.drawable.list_timer_cell_selector;
			} else {	// 通常モード
				// 未購入はアラーム選択用
				GCDataManager dataMgr = new GCDataManager(this.context);
				// The character id checked is the item's adapter position plus one, e.g. the item
				// at position 0 checks id 1.
				if (dataMgr.isCharacterPurchased(this.getPosition(data) + 1)) {
					listSelector = R.drawable.list_cv_cell_selector;
				} else {
					listSelector = R.drawable.list_timer_cell_selector;
				}				
			}
			break;
		case 2:
			listSelector = R.drawable.list_record_cell_selector;
			break;
		}

		view.setBackgroundResource(listSelector);

	}


    /** 選択中のリストの時間と日付の文字色を変える 第2引数には全データを渡す */
    private void setTextDateColor(ViewHolder holder, GCSituationListData listData) {
		// Only type 0 in alarm mode and type 1 in any mode get a pressed color; other rows keep
		// whatever text colors they already have.
		String fontColorPressedstr = null;
		switch (listData.mDataType) {
		case 0: // 好

			if (mExListMode == kExListMode_Alarm) {	// アラームモード
				fontColorPressedstr = "#f1ece6";
			}
			break;
		case 1: // 嫌

			if (mExListMode == kExListMode_Alarm) {	// アラームモード
				fontColorPressedstr = "#f1ece6";
			} else {	// 通常モード
				// 未購入はアラーム選択用
				GCDataManager dataMgr = new GCDataManager(this.context);
				if (dataMgr.isCharacterPurchased(this.getPosition(listData) + 1)) {
					fontColorPressedstr = "#e5d4d4";
				} else {
					fontColorPressedstr = "#f1ece6";
				}
			}
			break;
		}

		if (fontColorPressedstr != null) {

			// State sets are matched in order, so the pressed entry wins while pressed and every
			// other state falls to the gray default.
			int colorPressed = Color.parseColor(fontColorPressedstr);
			int colorNormal  = Color.parseColor("#777777");
			
			// プレス時とデフォルト時の状態
			int[][] status = new int[][] {
				    new int[]{ android.R.attr.state_pressed }, // 1. pressed
				    new int[]{ -android.R.attr.state_pressed},  // 2. default
			};

			// プレスとデフォルト時のテキストカラー
			int[] colorList = new int[] {
					colorPressed, // 1
                    colorNormal    // 2
			};
			// ListView用のカラーステートリスト
			ColorStateList ColorState = new ColorStateList(status, colorList);

			holder.mPlayTimeTextView.setTextColor(ColorState);
			holder.mDateTextView.setTextColor(ColorState);

		}

	}



	/** 未購入キャラの場合電話マークを購入カートに切り替え */
	private void changePurchaseCartIcon(View view ,GCUserData userData ,int item) {
		// Only type-1 rows are checked here, and the character is identified by the user data's
		// charaType rather than by list position.
		if (item == 1) {
			GCDataManager dataManager = new GCDataManager(getContext());

			if (!dataManager.isCharacterPurchased(userData.charaType())) {
				//購入アイコンに切り替え
				ImageView telImageView = (ImageView) view.findViewById(R.id.imageview_situation_tel);
				telImageView.setImageResource(R.drawable.list_purchase_icon_selector);
			}

		}
	}


	/**
	 * Returns false for every row while a dialog is shown and for placeholder rows; data rows
	 * otherwise defer to ArrayAdapter.
	 */
	@Override
	public boolean isEnabled(int position) {
		//ダイアログ表示時にタップ禁止 ＆ ユーザデータが入っていない項目はクリックさせない
		if (!this.isDialogShown) {
			GCSituationListData listData = this.getItem(position);
			if (listData.mUserData != null) {
				return super.isEnabled(position);
			}
		}
		return false;
	}

	
    /**
     * リストアイテムのビューホルダー
     */
	class ViewHolder
	{
		//! ユーザーアイコン
		private ImageView mThumbView;

		// メインテキスト
		private TextView mMainTextView;

		// 削除チェック時に表示するチェックボックス
		private CheckBox mDelteCheckBtn;

		//! 通話アイコン
		private ImageView mTelImageView;

		//! 日付テキスト
		private TextView mDateTextView;

		//! 再生時間テキスト
		private TextView mPlayTimeTextView;

		//ダミーの区切り線
		View mDummyDividerTopView;
		View mDummyDividerBottomView;
		
		
		//データタイプ
		public int mDataType;
		
		//====================================================================
		// Constructors
		//====================================================================
		public ViewHolder() {
			mThumbView = null;
			mMainTextView = null;
			mDelteCheckBtn = null;
			mTelImageView = null;
			mDateTextView = null;
			mPlayTimeTextView = null;
			
			// Starts at type 0 until getView assigns the item's real type.
			mDataType = 0;
		}
		
		/** ユーザーアイコン */
		public ImageView thumbView() { return mThumbView; }
		/** ユーザーアイコンのセット */
		public void SetThumbView(ImageView inThumbView) { mThumbView = inThumbView; }

		/** メインテキスト */
		public TextView mainTextView() { return mMainTextView; }
		/** メインテキストのセット */
		public void SetMainTextView(TextView inMainTextView) { mMainTextView = inMainTextView; }

		/** 削除チェック時に表示するチェックボックス */
		public CheckBox deleteCheckBtn() { return mDelteCheckBtn; }
		/** 削除チェック時に表示するチェックボックスのセット */
		public void SetDeleteCheckBtn(CheckBox inDeleteCheckBtn) { mDelteCheckBtn = inDeleteCheckBtn; }

		/** 通話アイコン */
		public ImageView telImageView() { return mTelImageView; }
		/** 通話アイコンのセット */
		public void SetTelImageView(ImageView inTelImageView) { mTelImageView = inTelImageView; }

		/** 日付テキスト */
		public TextView dateTextView() { return mDateTextView; }
		/** 日付テキストのセット */
		public void SetDateTextView(TextView inDateTextView) { mDateTextView = inDateTextView; }

		/** 再生時間テキスト */
		public TextView playTimeTextView() { return mPlayTimeTextView; }
		/** 再生時間テキストのセット */
		public void SetPlayTimeTextView(TextView inPlayTimeTextView) { mPlayTimeTextView = inPlayTimeTextView; }
		
	}
	
}
