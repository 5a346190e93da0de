/*
 * Shows a list screen with two tabs, preset character calls and the user's recorded calls, and
 * sends a tapped row to the calling screen, a timer flow or a point-based purchase. updateListData
 * builds GCSituationListData rows from GCDataManager for whichever radio button is checked. The
 * SituationAdapter's mode (0 normal, 1 edit/delete, 2 timer) decides what a tap does, and
 * adjustViewsForExListMode keeps the list choice mode, delete bar and timer button in step with
 * it. Buying points goes through checkServerStateInPurchase and PurchaseManager. The
 * consumeFinished callback then credits the points and reopens the matching spend dialog, using
 * purchaseType and the saved tempListData/tempListType. isClickEvent blocks repeated navigation
 * until onResume or an error path clears it.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

import jp.co.evdaria.ghostcalldx.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.adapter.SituationAdapter;
import jp.co.evdaria.ghostcalldx.billing.IabResult;
import jp.co.evdaria.ghostcalldx.billing.Inventory;
import jp.co.evdaria.ghostcalldx.billing.PurchaseManager;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCIncentiveManager;
import jp.co.evdaria.ghostcalldx.data.GCNetworkManager;
import jp.co.evdaria.ghostcalldx.data.GCPlayData;
import jp.co.evdaria.ghostcalldx.data.GCSituationListData;
import jp.co.evdaria.ghostcalldx.data.GCUserData;
import jp.co.evdaria.ghostcalldx.data.presetvoice.GCPresetLoader;
import jp.co.evdaria.ghostcalldx.data.presetvoice.GCPresetVoiceData;
import jp.co.evdaria.ghostcalldx.dialog.CustomFragmentDialog;
import jp.co.evdaria.ghostcalldx.dialog.CustomIndicator;
import jp.co.evdaria.ghostcalldx.dialog.CustomPurchaseDialog;
import jp.co.evdaria.ghostcalldx.dialog.PurchasedCharaDialog;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.util.NativeLogUtils;

/**
 * 「リスト画面」Fragmentクラス
 */
public class GCSelectSituationFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, PurchaseManager.PurchaseListener {
	
	//*** 定数 ***//
	
	/** 引数 */
	private static final String KEY_RECORDED = "recorded";
	/**
	 * Argument read in onResume only when KEY_RECORDED is also true; it opens the recorded tab
	 * directly in edit mode. The delete confirmation also reads it to decide whether to leave edit
	 * mode after deleting.
	 */
	private static final String KEY_DELETE_LIST = "recordDelete";
	
	/**
	 * Values for purchaseType. One is stored just before checkServerStateInPurchase, so that
	 * consumeFinished knows whether the top-up was for a character or for the unlimited record
	 * list.
	 */
	private static final int TYPE_PURCHASE_CHARA		= 0;
	private static final int TYPE_PURCHASE_RECORD_LIST	= 1;
	
	/**
	 * Point-pack product ids. ConvertSKU maps them to 100 and 200 points for listSave, and
	 * checkServerStateInPurchase starts the 200 pack only when exactly 200 points were requested;
	 * any other amount buys the 100 pack.
	 */
	private static final String SKU_POINT100 = "ghostcalldx_100";
	private static final String SKU_POINT200 = "ghostcalldx_200";
	
	private static final boolean NO_PURCHASE = false;
	
	
	//*** フィールド ***//
	
	private boolean backState = false;
	
	/** Root */
	private View rootView;
	
	/** リストビュー */
	private ListView listView;
	
	/** リストの種類選択 */
	private RadioGroup radioGroup;

    /* 連打対策 */
    private boolean isClickEvent;
    
    /**
     * Stays -1 until a purchase dialog's buy button sets it; consumeFinished does nothing for a
     * value other than the two purchase types.
     */
    private int purchaseType = -1;
	
	/** 削除ボタン */
	private View deleteContainerView;
	
	/**
	 * PurchaseManager singleton obtained in onCreate. checkServerStateInPurchase and
	 * onActivityResult dereference it, so onCreate must have run before either is reached.
	 */
	private PurchaseManager manager;
	
	/**
	 * Can be null when the layout has no timer button; every use of it below is null-checked.
	 */
	private ImageButton timerBtn;
	
	/**
	 * Set by checkHasSituation before any purchase dialog opens. Buying points finishes
	 * asynchronously, and consumeFinished needs these to reopen the character spend dialog for the
	 * same row and the same list mode; it then resets them to null and -1.
	 */
	private GCSituationListData tempListData = null;
	private int tempListType = -1;

    //*** 生成 ***//
    
	/**
	 * インスタンスを取得する
	 * @return	インスタンス
	 */
	public static GCSelectSituationFragment getInstance() {
		
		// No arguments are set, so onResume skips its argument branch and leaves the tab and list
		// mode as they are.
		return new GCSelectSituationFragment();
	}
	
	/**
	 * インスタンスを取得する
	 * @param hasRecord	録音済みか
	 * @return	インスタンス
	 */
	public static GCSelectSituationFragment getInstance(boolean hasRecord) {
		
		// With hasRecord true, the first onResume switches to the recorded tab in normal mode and
		// then clears the flag.
		GCSelectSituationFragment fragment = new GCSelectSituationFragment();
		
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_RECORDED, hasRecord);
		
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	/**
	 * インスタンスを取得する
	 * @param hasRecord	録音済みか
	 * @param isEdit		レコードの編集モードか
	 * @return	インスタンス
	 */
	public static GCSelectSituationFragment getInstance(boolean hasRecord, boolean isEdit) {
		
		GCSelectSituationFragment fragment = new GCSelectSituationFragment();
		
		Bundle bundle = new Bundle();
		bundle.putBoolean(KEY_RECORDED, hasRecord);
		// isEdit only takes effect when hasRecord is true, because onResume reads it inside the
		// hasRecord branch.
		bundle.putBoolean(KEY_DELETE_LIST, isEdit);
		
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	
	//*** ライフサイクル ***//

	@Override
	protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// setupChildView must run before the view is returned. It looks up listView and radioGroup
		// and ends with updateListData, which reads both, so the list is filled before first
		// display.
		View view = inflater.inflate(R.layout.fragment_select_situation, container, false);
		
		rootView = view;
		
		setupChildView(view);
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers this fragment as the purchase listener and prepares the helper before any view
		// or click listener exists, so manager is non-null when a purchase starts.
		setupPurchaseItem();

	}

	@Override
	public void onResume() {
		super.onResume();

        // イベント初期化
        isClickEvent = false;

		Bundle args = getArguments();
		if (args != null) {
			boolean hasRecord = getArguments().getBoolean(KEY_RECORDED);

			// Runs only once per fragment instance, because KEY_RECORDED is set back to false
			// below. A later resume, for example after returning from a call, does not force the
			// tab or edit mode again.
			if (hasRecord) {

				RadioButton btnRight = (RadioButton) radioGroup.findViewById(R.id.rb_right);
				btnRight.setChecked(true);

				// リストモード: 0=通常, 1=編集, 2=タイマー
				SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
				// Normal mode is applied first; edit mode is layered on top only when
				// KEY_DELETE_LIST is also set.
				adjustViewsForExListMode(0);
				adapter.setExListMode(0);
				adapter.notifyDataSetChanged();

				// Written back into the same Bundle, so the next onResume sees false and skips
				// this block.
				getArguments().putBoolean(KEY_RECORDED, false);
				
				boolean isEdit = getArguments().getBoolean(KEY_DELETE_LIST);
				
				if (isEdit) {
					// In edit mode opened by argument, the edit button, the preset tab button and
					// the timer button are all disabled. The user can only check rows, delete them
					// or go back.
					Button btn = (Button) getView().findViewById(R.id.button_edit);
					btn.setBackgroundResource(R.drawable.navi_btn_delete_selected_selector);
					btn.setEnabled(false);
					
					RadioButton leftBtn = (RadioButton) radioGroup.findViewById(R.id.rb_left);
					
					if (leftBtn != null) {
						leftBtn.setEnabled(false);
					}
					
					if (timerBtn != null) {
						timerBtn.setEnabled(false);
					}
					
					adjustViewsForExListMode(1);
					adapter.setExListMode(1);
					adapter.notifyDataSetChanged();
				}
			}
		}
		
		// Labels are set again on every resume, whichever tab is checked.
		RadioButton rightBtn = (RadioButton) getView().findViewById(R.id.rb_right);
		RadioButton leftBtn = (RadioButton) getView().findViewById(R.id.rb_left);
		
		if (rightBtn != null && leftBtn != null) {
			rightBtn.setText(getResources().getString(R.string.IDS_BTN_RADIO_RIGHT));
			leftBtn.setText(getResources().getString(R.string.IDS_BTN_RADIO_LEFT));
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {

		// Hides the root and detaches the adapter before the view is torn down. The list stops
		// holding the SituationAdapter built by updateListData.
		rootView.setVisibility(View.GONE);

		listView.setAdapter(null);
		super.onDestroyView();
	}


	/**
	 * 子Viewの設定を行う
	 * @param view	ベースView
	 */
	private void setupChildView(View view) {
		
		// リストビュー
		listView = (ListView) view.findViewById(R.id.listView_situation);
		
		// リストがタッチされたときのリスナー
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?> parent, View view, int position, long id) {
				
				// Row behaviour depends on the adapter mode and the row's mDataType. In edit mode
				// only the purchase row (type 2) reacts. Otherwise a recorded row (0) goes to the
				// timer dialog or a call, a preset row (1) first checks ownership, a purchase row
				// (2) opens the purchase dialog, and empty slots (3) do nothing.
				ListView listView2 = (ListView) parent;
				
				SituationAdapter adapter = (SituationAdapter) listView2.getAdapter();
				
				if (adapter != null) {
					
					GCSituationListData listData = (GCSituationListData) listView2.getItemAtPosition(position);
					
					if (listData != null) {
						
						// データ種類: 0=録音, 1=プリセット, 2=無制限購入, 3=空き
						if (adapter.getExListMode() == 1) {
							
							// In edit mode the purchase row is unchecked again so that it never
							// stays selected. Other rows only trigger a redraw so the adapter can
							// show their new checked state.
							if (listData.mDataType == 2) {
								listView.setItemChecked(position, false);
								showPurchaseDialog();
							} else
								adapter.notifyDataSetChanged();
						} else {
							switch (listData.mDataType) {
							case 0:
								// Timer mode (2) asks for a delay instead of calling at once.
								if (adapter.getExListMode() == 2) {
									showTimerDialog(listData);
								} else {
									transactionToCalling(listData);
								}
								
								break;
								
							case 1:
								checkHasSituation(listData, adapter.getExListMode());
								
								break;
								
							case 2:
								showPurchaseDialog();
								break;
								
							default:
								break;
							}
						}
					}
				}
			}
			
			// Owned characters go straight to the timer dialog (listType 2) or to a call.
			// Otherwise the 200-point price decides the dialog: with 150 points the user is asked
			// to buy points first; with 250 points the user is offered to spend 200.
			private void checkHasSituation(GCSituationListData listData, int listType) {

				GCDataManager dataManager = new GCDataManager(getActivity());				
				
				// Stored before any dialog so that consumeFinished can resume this row after an
				// asynchronous point purchase.
				tempListData = listData;
				tempListType = listType;
				
				int charaType = listData.mUserData.charaType();
				
				if (dataManager.isCharacterPurchased(charaType)) {
					if (listType == 2) {
						showTimerDialog(listData);
					} else {
						transactionToCalling(listData);
					}
					
				} else {
					int point = dataManager.GetPoint();
					
					if (point < 200) {
						showPurchaseCharaDialog(point, listData, listType);
					} else {
						showConsumeCharaDialog(point, listData, listType);
					}
				}
			}
		});
		
		
		timerBtn = (ImageButton) view.findViewById(R.id.button_timer);

		if (timerBtn != null) {
			timerBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles timer mode on and off, switching to normal mode when timer mode is
					// already active. The edit button is re-enabled with its unselected background
					// because entering timer mode leaves edit mode.
					if (getView() != null) {
						Button editBtn = (Button) getView().findViewById(R.id.button_edit);
						if (editBtn != null) {
							editBtn.setEnabled(true);
							editBtn.setBackgroundResource(R.drawable.navi_btn_delete_selector);
						}
						
						SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
						
						if (adapter != null) {
							if (adapter.getExListMode() != 2) {
								adjustViewsForExListMode(2);
								adapter.setExListMode(2);
							} else {
								adjustViewsForExListMode(0);
								adapter.setExListMode(0);
							}
						}
					}
				}
			});
		}
		
		// 編集ボタン
		final Button editBtn = (Button) view.findViewById(R.id.button_edit);
		
		if (editBtn != null) {
            editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

				// Entering edit mode disables the edit button and shows its selected background.
				// Leaving edit mode then happens through a completed deletion or a tab change,
				// both of which re-enable it.
				SituationAdapter adapter = (SituationAdapter) listView.getAdapter();

				if (adapter != null) {
					if (adapter.getExListMode() != 1) {
						adjustViewsForExListMode(1);
						adapter.setExListMode(1);
						editBtn.setBackgroundResource(R.drawable.navi_btn_delete_selected_selector);
						editBtn.setEnabled(false);
					} else {
						adjustViewsForExListMode(0);
						adapter.setExListMode(0);
						editBtn.setBackgroundResource(R.drawable.navi_btn_delete_selector);
					}
				}
                }
            });
		}
		
		// 削除ボタン
		ImageButton delBtn = (ImageButton) view.findViewById(R.id.button_delete);
		
		if (delBtn != null) {
            delBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The array can hold positions whose value is false after a row is unchecked,
                    // so the loop looks for any true value rather than relying on size.
                    SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    boolean isChecked = false;

                    // チェックの入っているアイテムがあるか
                    for (int i = 0; i < checkedItemPositions.size(); i++) {

                        isChecked = checkedItemPositions.valueAt(i);

                        if (isChecked) {
                            break;
                        }
                    }

                    // ダイアログの作成
                    CustomFragmentDialog dialog;

                    // With nothing checked, an information dialog with only a close button is
                    // shown; otherwise a confirmation with OK and cancel.
                    if (!isChecked) {

                        dialog = CustomFragmentDialog.getInstance(
                                getResources().getString(R.string.IDS_TITLE_CONFIRM),
                                getResources().getString(R.string.IDS_MESSAGE_CHECK_DELETE),
                                null, null, null,
                                getResources().getString(R.string.IDS_BTN_CLOSE)
                        );

                    } else {

                        dialog = CustomFragmentDialog.getInstance(
                                getResources().getString(R.string.IDS_TITLE_CONFIRM),
                                getResources().getString(R.string.IDS_MESSAGE_CONFIRM_DELETE),
                                "OK",
                                null,
                                null,
                                getResources().getString(R.string.IDS_DIALOG_BTN_FINISH_CANCEL)
                        );
                    }

                    // リスナーの設定
                    dialog.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog, int index) {

                            // Index 1 belongs to the button passed as the third getInstance
                            // argument ("OK"); the closing button does nothing here beyond the
                            // dialog's own handling.
                            switch (index) {

                                case 1:

                                    deleteRecordList();
                                    dialog.dismiss();

                                    // 閉じる
                                    SituationAdapter adapter = (SituationAdapter) listView.getAdapter();

                                    if (adapter != null) {

                                        // After a deletion the screen leaves edit mode, unless it
                                        // was opened in edit mode by argument. In that case it
                                        // stays in edit mode so more rows can be removed. Without
                                        // arguments it always returns to normal mode.
                                        Bundle args = getArguments();

                                        if (args != null) {

                                            boolean isEdit = getArguments().getBoolean(KEY_DELETE_LIST);

                                            if (!isEdit) {

                                                adjustViewsForExListMode(0);
                                                adapter.setExListMode(0);

                                                editBtn.setEnabled(true);
                                                editBtn.setBackgroundResource(R.drawable.navi_btn_delete_selector);
                                            }

                                        } else {

                                            adjustViewsForExListMode(0);
                                            adapter.setExListMode(0);
                                        }
                                    }
                                    break;

                                default:
                                    break;
                            }

                        }
                    });

                    // 表示
                    dialog.show(getChildFragmentManager(), "deleteDialog");
                }
            });
		}
		
		// ラジオボタングループ
		radioGroup = (RadioGroup) view.findViewById(R.id.twoRadio);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Marks the radio button that is not checked as selected.
				RadioGroup group = (RadioGroup) v;
				
				int id = group.getCheckedRadioButtonId();
				
				if (id == R.id.rb_left) {
					
					RadioButton btnOther = (RadioButton) v.findViewById(R.id.rb_right);
					btnOther.setSelected(true);
				} else if (id == R.id.rb_right) {
					
					RadioButton btnOther = (RadioButton) v.findViewById(R.id.rb_left);
					btnOther.setSelected(true);
				}
			}
		});
		
		//戻るボタン
		Button backButton = (Button) view.findViewById(R.id.button_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//購入処理中・戻る処理中・画面遷移中は戻らない
				if (!(((GCMainActivity) getActivity()).isPurchasing) && !backState) {
					if ( ! isClickEvent) {
						backState = true;
						((GCMainActivity)getActivity()).backToPreviousFragment();
					}
				}
			}
		});
		
		deleteContainerView = view.findViewById(R.id.frameLayout_deleteContainer);
		// The delete bar starts hidden and is shown only by adjustViewsForExListMode(1).
		deleteContainerView.setVisibility(View.GONE);
		
		// Builds the first adapter; it relies on radioGroup and listView having been assigned
		// above.
		updateListData();
		
		return;
	}
	
	/**
	 * チェックされたレコードリストの削除
	 */
	private void deleteRecordList() {
		
		// keyAt gives the list position of each checked row. Only recorded rows (type 0) are
		// deleted, and a row is queued for removal only when deleteUserDataAtNo reports success.
		// Checked preset, empty or purchase rows are ignored.
		SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
		
		ArrayList<GCSituationListData> deletedList = new ArrayList<GCSituationListData>();
		
		for (int i = 0; i < checkedItems.size(); i++) {
			
			boolean isChecked = checkedItems.valueAt(i);
			
			if (isChecked) {
				
				//ListViewの中から指定したViewのPositionに属するデータを取得する
				GCSituationListData deleteData = (GCSituationListData) listView.getItemAtPosition(checkedItems.keyAt(i));
				
				switch (deleteData.mDataType) {
				case 0:
					GCApplication app = (GCApplication) getActivity().getApplication();
					GCDataManager dataManager = app.dataManager();
					
					if (dataManager.deleteUserDataAtNo(deleteData.mUserData.mDataNo)) {
						deletedList.add(deleteData);
					}
					
					break;

				default:
					break;
				}
			}
		}
		
		// Choices are cleared before removing rows, so old positions do not stay checked on the
		// rows that shift up. Removal happens after the loop so the positions read by keyAt stay
		// valid while iterating.
		listView.clearChoices();
		
		SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
		
		for (GCSituationListData deleteData : deletedList) {
			adapter.remove(deleteData);
		}
	}
	
	/**
	 * リストの状態に合わせてViewを調整する
	 * @param targetMode	遷移先のリストの状態 (0=通常, 1=編集, 2=タイマー)
	 */
	private void adjustViewsForExListMode(int targetMode) {
		// Maps the target mode to a delete-bar visibility, a list choice mode and the timer button
		// state. Mode 1 is the only one that shows the delete bar and allows multiple selection;
		// mode 2 is the only one that marks the timer button selected. An unknown mode keeps the
		// defaults: no choice mode, bar hidden, timer not selected.
		String btnTitle;
		boolean isDeleteBtnShow = false;
		int choiceMode = ListView.CHOICE_MODE_NONE;
		boolean isSelectedTimerBtn = false;
		
		GCApplication app = (GCApplication) getActivity().getApplication();
		GCDataManager dataManager = app.dataManager();
		
		boolean isUserDataTab = false;
		
		RadioButton rb = (RadioButton) radioGroup.findViewById(R.id.rb_right);
		if (rb.isChecked()) {
			isUserDataTab = true;
		}
		
		switch (targetMode) {
		case 0:
			btnTitle = getString(R.string.IDS_BTN_EDIT);
			isDeleteBtnShow = false;
			choiceMode = ListView.CHOICE_MODE_NONE;
			isSelectedTimerBtn = false;
			break;

		case 1:
			btnTitle = getString(R.string.IDS_BTN_COMPLETE);
			isDeleteBtnShow = true;
			choiceMode = ListView.CHOICE_MODE_MULTIPLE;
			isSelectedTimerBtn = false;
			break;
			
		case 2:
			btnTitle = getString(R.string.IDS_BTN_EDIT);
			isDeleteBtnShow = false;
			choiceMode = ListView.CHOICE_MODE_NONE;
			isSelectedTimerBtn = true;
			break;
			
		default:
			break;
		}
		
		int visibility = isDeleteBtnShow ? View.VISIBLE : View.GONE;
		deleteContainerView.setVisibility(visibility);
		
		if (timerBtn != null) {
			timerBtn.setSelected(isSelectedTimerBtn);
			
			if (isSelectedTimerBtn) {
				timerBtn.setImageResource(R.drawable.list_timer_btn_selected_selector);
			} else {
				timerBtn.setImageResource(R.drawable.list_timer_btn_selector);
			}
		}
		
		if (listView != null) {
			// Checks are dropped only when the choice mode actually changes, such as entering or
			// leaving edit mode.
			if (listView.getChoiceMode() != choiceMode) {
				listView.clearChoices();
			}
			
			listView.setChoiceMode(choiceMode);
			
			SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
			if (adapter != null) {
				if (isUserDataTab) {
					if (!dataManager.isInfinityUserDataPurchased()) {
					}
				}
			}
		}
	}
	
	
	/**
	 * The rows depend on the checked tab. On the recorded tab without the unlimited purchase, at
	 * most 2 recordings are shown, padded with empty rows (type 3) to 2, and then a purchase row.
	 * With 0 recordings that gives 2 empty rows plus the purchase row; with 1 recording, 1 empty
	 * row; with 5, only the first 2. With the purchase, every recording is listed. The preset tab
	 * lists every cvDataList entry as type 1.
	 */
	private void updateListData() {
		
		GCApplication app = (GCApplication) getActivity().getApplication();
		GCDataManager dataManager = app.dataManager();
		
		boolean isUserDataTab = false;
		
		RadioButton rb = (RadioButton) radioGroup.findViewById(R.id.rb_right);
		if (rb.isChecked()) {
			isUserDataTab = true;
		}
		
		ArrayList<GCSituationListData> listData = new ArrayList<GCSituationListData>();
		
		SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
		
		if (isUserDataTab) {
			
			ArrayList<GCUserData> dataList = dataManager.userDataList();
			
			boolean isPurchased = dataManager.isInfinityUserDataPurchased();
			for (GCUserData data : dataList) {
				listData.add(
						new GCSituationListData(0, data, null));
				
				// The check comes after each add, so the loop stops once the second recording is
				// in the list.
				if (!isPurchased && listData.size() >= 2) {
					break;
				}
			}
			
			// 未購入時は空き枠で2件に埋める
			if (!isPurchased && listData.size() <= 1) {
				// listSize is taken before the loop because listData grows while padding.
				int listSize = listData.size();
				for (int i = 0; i < (2 - listSize); i ++) {
					listData.add(new GCSituationListData(3, null, null));
				}
			}
			
			if (!isPurchased) {
				listData.add(makeInfinityPurchaseListData());
			}
		} else {
			ArrayList<GCUserData> dataList = dataManager.cvDataList();
			
			for (GCUserData data : dataList) {
				listData.add(
						new GCSituationListData(1, data, null));
			}
		}
		
		// The first call creates the adapter; later calls reuse it, clearing and refilling it so
		// its list mode and dialog flag survive a refresh.
		if (adapter == null) {
			adapter = new SituationAdapter(getActivity(), listData);
			listView.setAdapter(adapter);
		} else {
			adapter.clear();
			
			// ArrayAdapter.addAll exists only from API 11, so older devices add rows one by one.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				adapter.addAll(listData);
			} else {
				for (GCSituationListData data : listData) {
					adapter.add(data);
				}
			}
		}
	}
	
	/**
	 * Builds the purchase row: type 2 with a blank GCUserData that carries only the title string
	 * for the adapter to show.
	 */
	private GCSituationListData makeInfinityPurchaseListData() {
		GCSituationListData listData = new GCSituationListData();

		GCUserData infinityUserData = new GCUserData();
		infinityUserData.mSituation = getString(R.string.IDS_CELLTITLE_PURCHACEINFINITY);
		
		listData.mDataType = 2;
		listData.mUserData = infinityUserData;
		
		return listData;
	}
	
	/**
     * 電話画面へ遷移する。
     *
     * @param listData 遷移画面に渡すリストデータ
     */
	private void transactionToCalling(final GCSituationListData listData) {

        // 連打対策
        if ( ! isClickEvent) {
            // Set before any check. Only the storage-error and download-error paths clear it; a
            // successful navigation leaves it true until onResume.
            isClickEvent = true;

            GCDataManager dataManager = new GCDataManager(getActivity());
            // Step 1: the character's sound data must exist. If it does not, it is written first
            // through GCFilesWriter and the preset check happens in the write callback.
            boolean isExistSoundFile = dataManager.IsExistsNecessayDataForChara(listData.mUserData.charaType());
            // 1.キャラの音声データがあるか
            if (isExistSoundFile) {

                // Recorded rows need nothing more than the character data; preset rows also need
                // the downloaded preset voice data.
                if (listData.mDataType == 0) { // 2.録音データか
                    // 録音データ

                    // 連打対策 : 画面遷移
                    ((GCMainActivity)getActivity()).transactionToCalling(listData);

                } else { // 2.プリセットデータか

                    // 3.プリセットデータがあるか
                    GCPresetLoader presetLoader = GCPresetLoader.getInstance();
                    if (presetLoader.isExistVoiceData(getActivity())) {

                        // 連打対策 : 画面遷移
                        ((GCMainActivity)getActivity()).transactionToCalling(listData);

                    } else if (presetLoader.isExistVoiceData(getActivity())) {

                        // 連打対策 : 画面遷移
                        ((GCMainActivity)getActivity()).transactionToCalling(listData);

                    } else if (!GCFilesWriter.isAvailableWrite()) {

                        // 連打対策 : フラグ解除
                        isClickEvent = false;

                        // When storage cannot be written, no download is attempted; the user sees
                        // an error and can tap again.
                        CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), null, null, null, "OK");
                        fragment.setCancelable(false);
                        fragment.show(getChildFragmentManager(), "errWrite");

                    } else {

                        // 4.プリセットデータをダウンロード

                        downloadVoiceData(presetLoader, listData);
                    }

                }

            } else { // 1.キャラの音声データバイナリファイルを書き出す

                // インジケータ表示
                final CustomIndicator indicator = CustomIndicator.getInstance("");
                // A non-cancelable indicator covers the screen while the character data is
                // written.
                indicator.setCancelable(false);
                indicator.show(getChildFragmentManager(), "indicator");

                GCFilesWriter writer = new GCFilesWriter(getActivity());
                writer.write(listData.mUserData.charaType());
                writer.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
                    @Override
                    public void onFinishedWrite() {

                        // インジケータ非表示
                        if (indicator != null) {
                            // dismissAllowingStateLoss does not throw if the callback arrives
                            // after the fragment's state has been saved.
                            indicator.dismissAllowingStateLoss();
                        }

                        {
                            // プリセット音声データがあるか
                            GCPresetLoader presetLoader = GCPresetLoader.getInstance();
                            // After writing, the flow continues like a preset row: it calls
                            // directly when the preset voice data exists and downloads it
                            // otherwise.
                            if (presetLoader.isExistVoiceData(getActivity())) {

                                // 連打対策 : 画面遷移
                                ((GCMainActivity) getActivity()).transactionToCalling(listData);

                            } else {
                                // プリセット音声データをダウンロード

                                downloadVoiceData(presetLoader, listData);
                            }
                        }
                    }

                    @Override
                    public void onFailedWrite(int response) {
                        // インジケータ非表示
                        if (indicator != null) {
                            indicator.dismissAllowingStateLoss();
                        }
                        // A write failure shows the same storage error dialog used elsewhere.
                        CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), null, null, null, "OK");
                        fragment.setCancelable(false);
                        fragment.show(getChildFragmentManager(), "errWrite");
                    }
                });
            }
        }
	}

    /**
     *
     * timerボタン
     * @param presetLoader
     * @param listData
     * @param time
     */
    public void downloadVoiceDataForTimer(GCPresetLoader presetLoader, final GCSituationListData listData, final int time) {

        // Same download flow as downloadVoiceData, but success goes to the dummy screen with the
        // chosen time and skips the validity check.
        if (!GCFilesWriter.isAvailableWrite()) {
            // 連打対策 : フラグ解除
            isClickEvent = false;

            CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), null, null, null, "OK");fragment.setCancelable(false);
            fragment.show(getChildFragmentManager(), "errWrite");

        } else {

            // ダウンロードインジケータ表示
            final CustomIndicator downloadIndicator = CustomIndicator.getInstance(getResources().getString(R.string.IDS_INDICATOR_NETWORK));
            downloadIndicator.setCancelable(false);
            downloadIndicator.show(getChildFragmentManager(), "download");

            // The listener is registered before startLoading, so it is in place when loading
            // reports back.
            presetLoader.setOnPresetLoaderListener(new GCPresetLoader.OnPresetLoaderListener() {

                @Override
                public void onPresetLoaderFinish(int returnCode) {
                    // ダウンロードインジケータ非表示
                    if (downloadIndicator != null) {
                        downloadIndicator.dismissAllowingStateLoss();
                    }
                    /*
					 * エラー時はダイアログ表示
					 */
                    if (returnCode != 0) {

                        // Any non-zero return code is treated as a failure and re-enables taps.
                        CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), null, null, null, "OK");
                        fragment.setCancelable(false);
                        fragment.show(getChildFragmentManager(), "errWrite");

                        // 連打対策 : フラグ解除
                        isClickEvent = false;

                    } else {
                        // ダウンロードインジケータ非表示
                        if (downloadIndicator != null) {
                            downloadIndicator.dismissAllowingStateLoss();
                        }
                        // 連打対策 : 画面遷移
                        ((GCMainActivity)getActivity()).transactionToDummyScreen(listData, time);

                    }
                }
            });

            // プリセットデータのロード開始
            presetLoader.startLoading(getActivity());

        }
    }

    /**
     * プリセット音声データのダウンロード
     *
     * @param presetLoader
     */
    private void downloadVoiceData(GCPresetLoader presetLoader, final GCSituationListData listData) {
        // プリセットデータをダウンロード

        if (!GCFilesWriter.isAvailableWrite()) {

            // 連打対策 : フラグ解除
            isClickEvent = false;

            // Same storage check as in transactionToCalling, so a direct caller also gets the
            // error dialog and the tap guard cleared.
            CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), null, null, null, "OK");
            fragment.setCancelable(false);
            fragment.show(getChildFragmentManager(), "errWrite");

        } else {

            // ダウンロードインジケータ表示
            final CustomIndicator downloadIndicator = CustomIndicator.getInstance(getResources().getString(R.string.IDS_INDICATOR_NETWORK));
            // A non-cancelable indicator with the network message stays up until the loader
            // reports back.
            downloadIndicator.setCancelable(false);
            downloadIndicator.show(getChildFragmentManager(), "download");

            // On success the row is validated before navigating. A failed load shows the write
            // error and clears isClickEvent; a failed validation shows showErrorPreset instead.
            presetLoader.setOnPresetLoaderListener(new GCPresetLoader.OnPresetLoaderListener() {

                @Override
                public void onPresetLoaderFinish(int returnCode) {
                    // ダウンロードインジケータ非表示
                    if (downloadIndicator != null) {
                        downloadIndicator.dismissAllowingStateLoss();
                    }
                    /*
					 * エラー時はダイアログ表示
					 */
                    if (returnCode != 0) {

                        CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), getResources().getString(R.string.IDS_ERR_WRITE_FILE), null, null, null, "OK");
                        fragment.setCancelable(false);
                        fragment.show(getChildFragmentManager(), "errWrite");

                        // 連打対策 : フラグ解除
                        isClickEvent = false;

                    } else {
                        // ダウンロードインジケータ非表示
                        if (downloadIndicator != null) {
                            downloadIndicator.dismissAllowingStateLoss();
                        }
                        // 連打対策 : 画面遷移
                        if (isValidPresetVoiceFile(getActivity(), listData)) {
                            ((GCMainActivity)getActivity()).transactionToCalling(listData);
                        } else {
                            showErrorPreset();
                        }

                    }
                }
            });

            // プリセットデータのロード開始
            presetLoader.startLoading(getActivity());

        }
    }

    /**
     * プリセットボイスが正当なデータか
     * @param activity
     * @param listData
     * @return
     */
    private boolean isValidPresetVoiceFile(Activity activity, GCSituationListData listData) {

        // Rebuilds the play data for the row and tries to construct GCPresetVoiceData for it. The
        // result is true only when construction succeeds and a voice path is found. A null
        // activity or any exception gives false.
        boolean isValid = false;

        if (activity != null) {

            /**
             * 相手の情報
             */
            GCPlayData playData = new GCPlayData();

            // 音声ファイル名
            if (listData.mUserData.mAudioFileName != null) {
                playData.soundName = listData.mUserData.mAudioFileName;
            }

            // プリセットデータか
            playData.isPreset = listData.mDataType == 1;

            // 背景
            playData.bgType = listData.mUserData.bgType() -1;

            // キャラ種類
            playData.charaType = listData.mUserData.charaType() -1;

            // リンクトン
            playData.ringToneType = listData.mUserData.ringToneType();

            // bgType and charaType are stored zero-based in GCPlayData, so a row with charaType 14
            // holds 13 here. The extra index 0 is therefore added only for that preset character.
            playData.extras = new Bundle();
            if (playData.isPreset && (playData.charaType + 1) == 14) {
                playData.extras.putInt("index", 0);
            }

            // キャラ種類に合わせてリソースファイル名を変更する
            int charaType = GCUtils.changeCharaTypeForJNI(playData.charaType);

            // Exceptions from the voice data constructor are logged and reported as invalid
            // instead of propagating.
            try {

                // プリセット再生クラスの初期化
                NativeLogUtils.logI("selectSituation", "start validate");
                GCPresetVoiceData voiceData = new GCPresetVoiceData(charaType, getActivity());
                if (voiceData.getVoicePath() == null) {
                    NativeLogUtils.logI("selectSituation", "not found voice path");
                } else {
                    isValid = true;
                }

            } catch (Exception e) {
                NativeLogUtils.logI("selectSituation", "voice data initialize err!!!");
            }
        }

        return isValid;
    }

    /**
     * エラーダイアログの表示
     */
    private void showErrorPreset() {

        // The message text is fixed here rather than taken from resources.
        CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM), "failed to write data(101)", null, null, null, "OK");
        fragment.setCancelable(false);
        fragment.show(getChildFragmentManager(), "errWrite");
    }

    /**
     * ダミー画面へ遷移する
     * @param listData		リストデータ
     * @param time			タイマー時間
     */
    private void transactionToDummyFragment(GCSituationListData listData, int time) {

            ((GCMainActivity)getActivity()).transactionToDummyScreen(listData, time);

            // After starting the dummy screen, the dialog flag is cleared and timer mode is turned
            // off, so the list is in normal mode when the user returns.
            if (listView != null) {
                SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
                adapter.isDialogShown = false;

                if (adapter.getExListMode() == 2) {
                    adjustViewsForExListMode(0);
                    adapter.setExListMode(0);
                }
            }
    }

	/**
	 * Picks the point pack from the current balance; callers pass fewer than 200 points. With 150
	 * points the 100 pack is bought, giving 250; with 40 points the 200 pack is bought, giving
	 * 240. Either way the balance reaches the 200-point character price.
	 */
	private void showPurchaseCharaDialog(final int point, final GCSituationListData listData, final int listType) {
		
		int purchasePoint = 0;
		
		if (point >= 100) {
			purchasePoint = 100;
		} else {
			purchasePoint = 200;
		}
		
		final int finalPurchasePoint = purchasePoint;
		
		CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(point, 200, null);
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomPurchaseDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onDialogButtonClickAtIndex(
					CustomPurchaseDialog dialog, int index) {

				switch (index) {
				
				// 購入開始
				case 1:
					
					// Set before the asynchronous server check so that consumeFinished reopens the
					// character spend dialog, using the row saved in tempListData.
					purchaseType = TYPE_PURCHASE_CHARA;
					
					// ServerCheck
					checkServerStateInPurchase(finalPurchasePoint);
					
					break;
					
				default:
					break;
				}
			}

			private void testPurchase(CustomPurchaseDialog dialog, GCSituationListData listData, final int listType,
					int point) {
				
				GCDataManager manager = new GCDataManager(getActivity());
				int totalPoint = point + manager.GetPoint();
				manager.SetPoint(totalPoint);
				
				GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
				networkManager.updateUserPointToServer(200);
				
				dialog.dismiss();
				
				showConsumeCharaDialog(totalPoint, listData, listType);
			}
		});

		dialog.show(getChildFragmentManager(), "purchaseDialog");
	}
	
	private void showConsumeCharaDialog(final int point, final GCSituationListData listData, final int listType) {

        // The dialog shows the current balance against the 200-point character price.
        final CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(point, 200, getResources().getString(R.string.IDS_TITLE_ADD_CHARACTER));
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomPurchaseDialog.OnDialogButtonClickListener() {

			@Override
			public void onDialogButtonClickAtIndex(CustomPurchaseDialog dialog, int index) {

				((GCMainActivity)getActivity()).isPurchasing = false;
				
				switch (index) {

				case 1:

					int charaType = listData.mUserData.charaType();
					
					// charaType is one-based, hence the -1 index into the product name table.
					String SKU = GCDataDef.NAME_ALL_CHARACTER[charaType - 1];
					
					GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
					GCDataManager dataManager = new GCDataManager(getActivity());
					
					// Deducts the 200-point price: 250 points become 50. The character is then
					// marked as bought, and the list is rebuilt so ownership is reflected.
					int priceForPurchase = dataManager.GetPoint();
					priceForPurchase -= 200;
					dataManager.SetPoint(priceForPurchase);
					dataManager.didCharacterPurchased(charaType);
					GCIncentiveManager incentiveManager = GCIncentiveManager.getInstance(getActivity());
					incentiveManager.addIncentivePoint(1 * 2.0f);
					
					networkManager.purchaseCharaToServer(SKU);
					
					// リストの更新
					updateListData();
					
					// アクション計測
					GCAnalyticsManager analytics = new GCAnalyticsManager(getActivity());
					analytics.sendEvent("Purchase", "Purchase", SKU);

                    PurchasedCharaDialog pdialog = PurchasedCharaDialog.getInstance(charaType - 1);
					pdialog.setCancelable(false);
					pdialog.setOnCharaDialogButtonListener(new PurchasedCharaDialog.OnCharaDialogButtonListener() {
						
						@Override
						public void onCharaButtonClick() {
							// The purchased dialog continues where the tap started: timer mode
							// opens the timer dialog, any other mode starts the call.
							if (listType == 2) {
								showTimerDialog(listData);
							} else {
								transactionToCalling(listData);
							}
						}
					});
					pdialog.show(getChildFragmentManager(), "purchasedChara");
					break;

				default:
					break;
				}
			}
		});

        // Added through a transaction committed with commitAllowingStateLoss, which does not throw
        // if the fragment state was already saved.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.add(dialog, this.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The unlimited record list costs 100 points. With 60 points the user is asked to buy points;
	 * with 120 points the user is offered to spend them.
	 */
	private void showPurchaseDialog() {
		
		GCDataManager dataManager = new GCDataManager(getActivity());
		int point = dataManager.GetPoint();
		
		if (point < 100) {
			showAddPointDialog(dataManager);
		} else {
			showConsumeDialog(dataManager);
		}
	}

	private void showConsumeDialog(GCDataManager dataManager) {

        final CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(dataManager.GetPoint(), 100, getResources().getString(R.string.IDS_TITLE_PURCHASE_LIST));
        dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomPurchaseDialog.OnDialogButtonClickListener() {

			@Override
			public void onDialogButtonClickAtIndex(
					final CustomPurchaseDialog dialog, int index) {

				((GCMainActivity) getActivity()).isPurchasing = false;
				
				switch (index) {

				case 1:

					// Re-reads the balance at click time and subtracts the 100-point price, so 120
					// becomes 20. It then marks the unlimited list as bought and rebuilds the rows
					// without the purchase row.
					GCDataManager dataManager = new GCDataManager(getActivity());
					
					int point = dataManager.GetPoint();
					point -= 100;
					dataManager.SetPoint(point);
					dataManager.didPurchaesInfinityUserData();
					
					GCIncentiveManager incentiveManager = GCIncentiveManager.getInstance(getActivity());
					incentiveManager.addIncentivePoint(1 * 2.0f);
					
					// ListViewデータの更新
					updateListData();

					showFinishPurchaseRecordList();
                    GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
                    networkManager.purchaseRecordListToServer();
					
					break;

				default:
					break;
				}
			}
		});

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Added through a transaction committed with commitAllowingStateLoss, so it does not throw
        // if the fragment state was already saved.
        fragmentTransaction.add(dialog, "pointConsume");
        fragmentTransaction.commitAllowingStateLoss();
	}

    private void showFinishPurchaseRecordList() {

        CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(
                getResources().getString(R.string.IDS_TITLE_ADD_RECORD_LIST),
                getResources().getString(R.string.IDS_MESSAGE_ADD_RECORD_LIST),
                null, null, null, "OK");
        dialog.setCancelable(false);
        dialog.show(getChildFragmentManager(), "recordList");
    }
	
	private void showAddPointDialog(GCDataManager dataManager) {
		
		CustomPurchaseDialog dialog = CustomPurchaseDialog.getInstance(dataManager.GetPoint(), 100, null);
		dialog.setOnDialogButtonClickListener(new CustomPurchaseDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onDialogButtonClickAtIndex(CustomPurchaseDialog dialog,
					int index) {
				
				int purchasePoint;
				
				switch (index) {
				case 1:
					// The record-list top-up always asks for 100 points, so
					// checkServerStateInPurchase starts the 100 pack. consumeFinished then opens
					// showConsumeDialog.
					purchaseType = TYPE_PURCHASE_RECORD_LIST;
					
					purchasePoint = 100;
					checkServerStateInPurchase(purchasePoint);
					
					break;

				default:
					break;
				}
			}
		});

        dialog.show(getChildFragmentManager(), "pointShort");
    }

	
	/*
	 * 	タイマー設定用のダイアログを表示する
	 */
	private void showTimerDialog(final GCSituationListData listData) {
		
		// Offers three delay buttons and a cancel button. The cancel button arrives as index 0,
		// and indices 1 to 3 map to 10, 30 and 50.
		String title = getResources().getString(R.string.IDS_DIALOG_TITLE_SET_TIMER);
		String btn1 = getResources().getString(R.string.IDS_DIALOG_BTN_10);
		String btn2 = getResources().getString(R.string.IDS_DIALOG_BTN_30);
		String btn3 = getResources().getString(R.string.IDS_DIALOG_BTN_50);
		String btn4 = getResources().getString(R.string.IDS_DIALOG_BTN_CANCEL);
		
		CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(
				title, null, btn1, btn2, btn3, btn4);
		
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog,
					int index) {
				
				if (index == 0) {
					
					SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
					// Cancelling clears the adapter's dialog flag that was raised when this dialog
					// opened.
					adapter.isDialogShown = false;
				} else {
					
					// Stays -1 for an index outside 1 to 3, and is still passed on to the
					// confirmation.
					int time = -1;
					
					switch (index) {
					case 1:
						time = 10;
						break;

					case 2:
						time = 30;
						break;
						
					case 3:
						time = 50;
						break;

					default:
						break;
					}
					
					dialog.dismiss();
					
					showConfirmTimeDialog(listData, time);
				}
			}
		});
		
		dialog.show(getChildFragmentManager(), "timerDialog");
		
		SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
		// Raised after show; it is cleared by the cancel button, by the cancel-timer dialog or
		// after the dummy screen opens.
		adapter.isDialogShown = true;
	}
	
	private void showConfirmTimeDialog(final GCSituationListData listData, final int time) {
		
		String title = getResources().getString(R.string.IDS_DIALOG_TITLE_SET_TIMER_FINISH);
		// The chosen time is formatted into the confirmation message.
		String message = getResources().getString(R.string.IDS_DIALOG_MESSAGE_SET_TIMER_FINISH, time);
		String btn1 = getResources().getString(R.string.IDS_DIALOG_BTN_OK);
		String btn2 = getResources().getString(R.string.IDS_DIALOG_BTN_TIMER_CANCEL);
		
		CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(
				title, message, btn1, null, null, btn2);
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog,
					int index) {
				
				switch (index) {
				case 0:		// Cancel
					
					// Cancel opens a further notice whose button clears the dialog flag. OK closes
					// this dialog and goes to the dummy screen with the chosen time.
					showCancelTimerDialog();
					
					break;
					
				case 1:		// OK
					dialog.dismiss();
					transactionToDummyFragment(listData, time);
					
					break;

				default:
					break;
				}
			}
		});
		
		dialog.show(getChildFragmentManager(), "confirmTimer");
	}
	
	private void showCancelTimerDialog() {
		String title = getResources().getString(R.string.IDS_DIALOG_TITLE_CANCEL_TIMER_FINISH);
		String message = getResources().getString(R.string.IDS_DIALOG_MESSAGE_TIMER_CANCEL);
		String btn2 = getResources().getString(R.string.IDS_DIALOG_BTN_CLOSE_TIMER);
		
		CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(
				title, message, null, null, null, btn2);
		dialog.setCancelable(false);
		dialog.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog,
					int index) {
				
				// Any button on the notice clears the dialog flag raised by showTimerDialog.
				SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
				adapter.isDialogShown = false;
			}
		});
		
		dialog.show(getChildFragmentManager(), "cancelTimer");
	}
	
	/*
	 * 	RadioGroupのリスナー
	 */
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Switching tabs updates the title and the edit button, then rebuilds the rows. Edit mode
		// is left when switching to the preset tab, but timer mode is kept across a switch.
		RadioButton btnLeft = (RadioButton) group.findViewById(R.id.rb_left);
		RadioButton btnRight = (RadioButton) group.findViewById(R.id.rb_right);
		
		SituationAdapter adapter = (SituationAdapter) listView.getAdapter();
		
		if (adapter != null) {
			
			// 編集ボタン
			Button editBtn = (Button) getView().findViewById(R.id.button_edit);
			
			switch (checkedId) {
			case R.id.rb_left:
				
				TextView titleText = (TextView) rootView.findViewById(R.id.textView_title);
				if (titleText != null) {
					titleText.setText(getResources().getString(R.string.IDS_TITLE_PRESET_LIST));
				}
				
				btnLeft.setChecked(true);
				
				// 編集ボタンを隠す
				if (editBtn != null) {
					// The edit button is hidden on the preset tab because only recorded rows can
					// be deleted.
					editBtn.setVisibility(View.INVISIBLE);
				}
				
				if (adapter.getExListMode() == 1) {
					adjustViewsForExListMode(0);
					adapter.setExListMode(0);
				}
				
				editBtn.setEnabled(true);
				editBtn.setBackgroundResource(R.drawable.navi_btn_delete_selector);
				
				updateListData();
				
				break;

				case R.id.rb_right:
					TextView titleText2 = (TextView) rootView.findViewById(R.id.textView_title);
					if (titleText2 != null) {
						titleText2.setText(getResources().getString(R.string.IDS_TITLE_RECORD_LIST));
					}
					
					btnRight.setChecked(true);
					
					GCDataManager dataManager = new GCDataManager(getActivity());
					// The edit button is shown only when at least one recording exists; with 0
					// recordings it stays hidden.
					int numOfData = dataManager.numOfUserData();
					
					// 録音データがなければ編集ボタンを隠す
					if (editBtn != null && numOfData >= 1) {
						editBtn.setVisibility(View.VISIBLE);
					} else {
						editBtn.setVisibility(View.INVISIBLE);
					}
					
					updateListData();
					
					break;
					
				default:
					break;
			}
		}
	}

	@Override
	public void consumeFinished(String SKU) {
		
		// Points are credited first, so the dialog that follows sees the new balance. With 150
		// points and the 100 pack, the character dialog opens with 250.
		listSave(SKU);
		
		if (purchaseType == TYPE_PURCHASE_CHARA) {

			GCDataManager dataManager = new GCDataManager(getActivity());
			int point = dataManager.GetPoint();
			// The analytics event carries the balance after crediting.
			TCAgent.onEvent(getActivity(), "BuyCall_" + point);

			showConsumeCharaDialog(point, tempListData, tempListType);
			
			// The saved row is cleared once it has been handed to the dialog.
			tempListData = null;
			tempListType = -1;
		} else if (purchaseType == TYPE_PURCHASE_RECORD_LIST) {
			
			GCDataManager dataManager = new GCDataManager(getActivity());
			showConsumeDialog(dataManager);
		}
	}

	@Override
	public void didFailToPurchase(String SKU) {
		
		// Only the activity's purchasing flag is cleared; purchaseType and the saved row are left
		// as they were.
		if (getActivity() != null) {
			((GCMainActivity) getActivity()).isPurchasing = false;
		}
	}

	@Override
	public void queryFinished(IabResult result, Inventory inventory) {
		
		
	}
	
	private void listSave(String purchaseData) {

		ConvertSKU converted = new ConvertSKU();

		// An unrecognised product id converts to 0, so nothing is added and 0 is reported to the
		// server.
		int serverPoint = converted.convertFromSKUToIntPoint(purchaseData);

		GCDataManager dataManager = new GCDataManager(getActivity());
		int totalPoint = serverPoint + dataManager.GetPoint();
		dataManager.SetPoint(totalPoint);

		GCNetworkManager networkManager = GCNetworkManager.getInstance(getActivity());
		networkManager.updateUserPointToServer(serverPoint);
	}
	
	private void showNoSupportedPurchase() {
		
		CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(
				getResources().getString(R.string.IDS_TITLE_CONFIRM),
				getResources().getString(R.string.IDS_ERR_GOOGLE_PLAYSTORE),
				null, null, null,
				"OK");
		// Closing the dialog clears the activity's purchasing flag set by
		// checkServerStateInPurchase.
		dialog.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog,
					int index) {
				
				((GCMainActivity) getActivity()).isPurchasing = false;
			}
		});
		
		dialog.show(getChildFragmentManager(), "errorStore");
	}
	
	/**
	 * サーバー接続状態チェック
	 */
	public void checkServerStateInPurchase(final int purchasePoint) {
		((GCMainActivity) getActivity()).isPurchasing = true;
		
		// A separate GCNetworkManager instance is used here, so this listener is tied only to this
		// server check. The check must succeed before any store purchase starts.
		GCNetworkManager networkManager = new GCNetworkManager(getActivity());
		networkManager.setOnNetworkListener(new GCNetworkManager.OnNetworkListener() {
			
			@Override
			public void onRequestFailed() {
				
				// On failure, the error dialog's button clears isPurchasing, which was set at the
				// start of this method.
				showServerErrorDialog();
			}
			
			@Override
			public void onRequestCompletion() {

				TCAgent.onEvent(getActivity(), "BuyCall_" + purchasePoint);
				
				//200ポイント
				if (purchasePoint == 200) {
					
					// When the store helper reports no purchase support, an error dialog is shown
					// instead of a purchase flow.
					if (manager.isSupportPurchase) {
						
						manager.purchaseFlow(getActivity(), SKU_POINT200);
						
					} else {
						
						// 非対応の購入
						showNoSupportedPurchase();
					}
				} else {

					if (manager.isSupportPurchase) {
						
						manager.purchaseFlow(getActivity(), SKU_POINT100);
						
					} else {
						
						// 非対応の購入
						showNoSupportedPurchase();
					}
				}
			}
		});
		
		networkManager.checkServerState();
	}
	
	public void showServerErrorDialog() {
		
		CustomFragmentDialog fragment = CustomFragmentDialog.getInstance(
				getResources().getString(R.string.IDS_TITLE_CONFIRM),
				getResources().getString(R.string.IDS_ERR_MA_SERVER_AVAILABLE),
				null, null, null, "OK");
		fragment.setCancelable(false);
		fragment.setOnDialogButtonClickListener(new CustomFragmentDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClickAtIndex(CustomFragmentDialog dialog, int index) {
                ((GCMainActivity) getActivity()).isPurchasing = false;
            }
        });
		
		// Added through TransactionController's fragment manager instead of this fragment's child
		// manager, committed with commitAllowingStateLoss.
		TransactionController controller = TransactionController.getInstance(getActivity());
		FragmentTransaction ft = controller.getFragmentManager().beginTransaction();
		ft.add(fragment, "serverError");
		ft.commitAllowingStateLoss();
	}
	
	/**
	 * Maps between point-pack product ids and point amounts in both directions. An unknown input
	 * yields 0 or null.
	 */
	class ConvertSKU {
		
		int convertFromSKUToIntPoint(String purchaseData) {
			
			int point = 0;
			
			if (purchaseData.equals(SKU_POINT100)) {
				point =   100;
			} else if (purchaseData.equals(SKU_POINT200)) {
				point =   200;
			}
			
			return point;
		}

		String convertFromStrPointToSKU(String amountPoint) {
			
			String skuPoint = null;
			
			if (amountPoint.equals("100")) {
				
				skuPoint = SKU_POINT100;
			} else if (amountPoint.equals("200")) {
				
				skuPoint = SKU_POINT200;
			}
			
			return skuPoint;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The purchase helper gets the activity result first; only a result it does not handle is
		// passed on before the final super call.
		if (!manager.getHelper().handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setupPurchaseItem() {
		// The singleton keeps this fragment as its listener, so purchase callbacks reach the
		// instance that was created most recently.
		manager = PurchaseManager.getInstance();
		
		manager.setonPurchaseListener(this);
		
		String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		manager.setupPurchaseHelper(getActivity(), publicKey);
	}
}
