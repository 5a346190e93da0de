/*
 * Lists the character thumbnails in rows of three, rebuilt on every resume from the chara_order
 * resource and the purchase state in GCDataManager. A tapped thumbnail's resource id is mapped
 * back to a character type. An unowned character leads to the purchase screen. An owned one leads
 * to the record screen, first writing its files behind a progress indicator when
 * IsExistsNecessayDataForChara reports them missing. A flag blocks further taps from the first tap
 * until the fragment is paused.
 */
package jp.co.evdaria.ghostcalldx.record.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import jp.co.evdaria.ghostcalldx.GCAnalyticsManager;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.adapter.CharacterThumbAdapter;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.data.GCFilesWriter;
import jp.co.evdaria.ghostcalldx.data.GCThumbItemData;
import jp.co.evdaria.ghostcalldx.dialog.CustomFragmentDialog;
import jp.co.evdaria.ghostcalldx.dialog.CustomIndicator;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;
import jp.co.evdaria.ghostcalldx.record.CharacterOrder;
import jp.co.evdaria.ghostcalldx.view.GCNavigationView;

public class GCSelectCharacterFragment extends BaseFragment implements CharacterThumbAdapter.OnThumbSelectedListener {

    private GCNavigationView navigationView;                // ナビゲーションビュー
    private ListView listView;                              // リストビュー

    // 短い時間で複数回のタップを拒否する
    private boolean thumbTapped = false;

    public static GCSelectCharacterFragment getInstance() {
        GCSelectCharacterFragment fragment = new GCSelectCharacterFragment();
        return fragment;
    }

    @Override
    protected View setupView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_character, container, false);
        setupChildView(view);

        return view;
    }

    /**
     * Rebuilding on each resume means the purchase state is read again whenever the screen
     * returns; a "/rec" screen view is sent each time too.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateListView();
        new GCAnalyticsManager(getActivity()).sendView("/rec");
    }

    /**
     * @info リストビュー更新
     */
    private void updateListView() {
        // The old adapter is detached before the fresh rows are built and set.
        if(listView.getAdapter() != null) {
            listView.setAdapter(null);
        }
        List<List<GCThumbItemData>> thumbList = convertToThumbDataList();
        CharacterThumbAdapter adapter = new CharacterThumbAdapter(getActivity(), thumbList);
        adapter.setOnThumbSelectedListener(this);
        adapter.notifyDataSetChanged();
        if(adapter != null) {
            listView.setVisibility(View.VISIBLE);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tap guard is cleared only here, so taps work again after leaving and returning.
        thumbTapped = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onResume installs a new adapter once the view exists again.
        listView.setAdapter(null);
    }

    /**
     * @info 子ビューのセットアップ
     * @param view
     */
    private void setupChildView(View view) {
        navigationView = (GCNavigationView) view.findViewById(R.id.gCNavigationView);

        navigationView.setTitle(getResources().getString(R.string.IDS_TITLE_NAVI_RECORD));
        navigationView.requestDisplayRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((GCMainActivity) getActivity()).transitionToMyRecordList();
            }
        });

        listView = (ListView) view.findViewById(R.id.listView_characterThumb);
    }

    /**
     * @info リスト表示用のサムネイル情報をデータ情報から作成
     * @return 内部配列にサムネイル情報を持たせたデータリスト
     */
    private List<List<GCThumbItemData>> convertToThumbDataList() {
        List<List<GCThumbItemData>> thumbList = new ArrayList<>();

        final int charaMax = GCDataDef.IDS_CHARACTER_THUMB.length;
        final int LINE_DIVIDE = 3;

        GCDataManager dataManager = new GCDataManager(getActivity());

        List<AbstractMap.SimpleEntry<String, Integer>> charaOrderList = CharacterOrder.getCharacterRecordOrder(getContext(), R.xml.chara_order);

        // The row count is the ceiling of entries over three: 8 entries give 3 rows, the last
        // holding only entries 6 and 7.
        for (int i = 0; i < Math.ceil((float) charaOrderList.size() / (float) LINE_DIVIDE); i++) {
            List<GCThumbItemData> listItem = new ArrayList<>();
            for (int j = 0; j < LINE_DIVIDE; j++) {

                final int currentIndex = j + LINE_DIVIDE * i;
                if(charaOrderList.size() > currentIndex) {

                    int currentCharaType = charaOrderList.get(currentIndex).getValue();

                    // Entries with a type of zero or less are skipped with no placeholder, so a
                    // row can hold fewer than three items or none.
                    if (currentCharaType > 0) {
                        GCThumbItemData itemData = new GCThumbItemData();
                        // Character types are 1-based and the thumbnail table is 0-based;
                        // onThumbSelected reverses this by searching the table for the tapped id.
                        Integer resourceId = GCDataDef.IDS_CHARACTER_THUMB[(currentCharaType - 1)];
                        boolean hasCharacter = dataManager.isCharacterPurchased(currentCharaType);
                        itemData.charaThumbId = resourceId;
                        itemData.hasCharacter = hasCharacter;
                        itemData.isFree = GCDataDef.isFreeCharacter(currentCharaType);
                        itemData.isNew = GCDataDef.isNewCharacter(currentCharaType);
                        listItem.add(itemData);

                    }
                }

            }
            // Each row is added even when empty, giving one list row per group of three order
            // entries.
            thumbList.add(listItem);
        }
        return thumbList;
    }

    private int changeCharaPosition(int intent) {
        int charaType = intent + 1;
        switch (charaType) {
            case 6:
                return intent+1;
            case 7:
                return intent-1;
        }
        return intent;
    }

    /**
     * @info リスト表示用のサムネイル情報をデータ情報から作成
     * @return 内部配列にサムネイル情報を持たせたデータリスト
     */
    private List<List<Integer>> convertToThumbIntegerList() {
        List<List<Integer>> thumbList = new ArrayList<>();

        final int charaMax = GCDataDef.IDS_CHARACTER_THUMB.length;
        final int LINE_DIVIDE = 3;

        for (int i = 0; i < charaMax / LINE_DIVIDE; i++) {
            List<Integer> listItem = new ArrayList<>();
            for (int j = 0; j < LINE_DIVIDE; j++) {
                Integer resourceID = GCDataDef.IDS_CHARACTER_THUMB[(i * LINE_DIVIDE + j)];
                listItem.add(resourceID);
            }
            thumbList.add(listItem);
        }
        return thumbList;
    }

    /**
     * @info 選択されたキャラクタIDをもとに録音画面に遷移
     * @param position 選択されたキャラクタ
     * @see GCMainActivity
     */
    private void transactionToRecord(final int position) {
        ((GCMainActivity) getActivity()).transactionToRecord(position);
    }

    /**
     * @info 選択されたキャラクタIDをもとに購入画面に遷移
     * @param position 選択されたキャラクタ
     */
    private void transactionToPurchase(int position) {
        ((GCMainActivity) getActivity()).transactionToPurchase(position);
    }

    @Override
    public void onThumbSelected(long id) {
        // The guard stays set on every path below, including the error dialogs, until onPause.
        if (thumbTapped) return;

        // 短い時間内に複数回のタップで同時遷移を許さない
        thumbTapped = true;

        // The id is a thumbnail resource id, and its table position is the zero-based index; if
        // nothing matches, index stays -1 and charaType becomes 0.
        int index = -1;
        for (int position = 0; position < GCDataDef.IDS_CHARACTER_THUMB.length; position++) {
            int charaThumbID = GCDataDef.IDS_CHARACTER_THUMB[position];
            if (charaThumbID == id) {
                index = position;
                break;
            }
        }

        GCDataManager dataManager = new GCDataManager(getActivity());

        /* 購入サムネイル */
        int realPosition = index;
        // Same 1-based type as in the list build: the third table entry gives index 2 and type 3.
        int charaType = realPosition + 1;
        if (dataManager.isCharacterPurchased(charaType)) {
            /* 購入済みキャラクタ 録音画面へ遷移 */
            if (dataManager.IsExistsNecessayDataForChara(charaType)) {
                // ストレージに書き込めるかチェック
                GCFilesWriter filesWriter = new GCFilesWriter(getActivity());
                // Storage is checked even when the data exists; if the check fails, a
                // non-cancelable OK-only dialog appears and no transition happens.
                if(filesWriter.isAvailableWrite()) {
                    transactionToRecord(realPosition);
                    return;
                } else {
                    CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                            getResources().getString(R.string.IDS_ERR_WRITE_AUDIO),
                            null,
                            null,
                            null,
                            "OK");
                    dialog.setCancelable(false);
                    dialog.show(getChildFragmentManager(), "errWrite");
                    return;
                }
            }
            // Reached only for an owned character whose data is missing; the non-cancelable
            // indicator stays until the write finishes or fails.
            final CustomIndicator indicator = CustomIndicator.getInstance("");
            indicator.setCancelable(false);
            indicator.show(getChildFragmentManager(), "indicator");

            // WRITE FILE
            GCFilesWriter writer = new GCFilesWriter(getActivity());
            // Both callbacks dismiss the indicator first; on success the record screen gets
            // charaType - 1, the same zero-based index as the direct path.
            writer.setOnFinishedWriteListener(new GCFilesWriter.OnFinishedWriteListener() {
                @Override
                public void onFinishedWrite() {
                    if(indicator != null) {
                        indicator.dismissAllowingStateLoss();
                    }
                    transactionToRecord(charaType-1);
                }

                @Override
                public void onFailedWrite(int response) {
                    if(indicator != null) {
                        indicator.dismissAllowingStateLoss();
                    }
                    // A failed write leaves the user here with an error dialog; the response code
                    // is not used.
                    CustomFragmentDialog dialog = CustomFragmentDialog.getInstance(getResources().getString(R.string.IDS_TITLE_CONFIRM),
                            getResources().getString(R.string.IDS_ERR_WRITE_FILE),
                            null,
                            null,
                            null,
                            "OK");
                    dialog.setCancelable(false);
                    dialog.show(getChildFragmentManager(), "errWrite");
                }
            });
            // The listener is attached before the write starts, so even an immediate completion
            // reaches it.
            writer.write(charaType);
        } else {
            /* 未購入キャラクタ 購入画面へ遷移 */
            transactionToPurchase(index);
        }
    }
}
