/*
 * Shows a single-choice list of either chime names or effect names, with an OK button that reports
 * the checked row and a cancel button that reports the row the dialog started on. The caller sets
 * the title, one of the two lists and the listener on the instance before showing it.
 * onCreateDialog then builds the window, and setupChildView fills the adapter, checks the starting
 * row and wires the buttons and row taps. The starting position is the only value kept in the
 * arguments; the others live in fields of this instance.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.adapter.SelectListAdapter;
import jp.co.evdaria.ghostcalldx.data.EffectTypeData;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;
import jp.co.evdaria.ghostcalldx.fragment.GCSituationEditFragment;

public class CustomListDialog extends DialogFragment {

    private Button cancelButton;
    private Button okButton;

    private String title;
    /**
     * Only one of these two is expected. When both are set, the adapter and the OK button use
     * chimeList, while cancel uses effectVoiceList.
     */
    private List<GCSituationEditFragment.SelectChimeData> chimeList;
    private List<EffectTypeData> effectVoiceList;

    private OnDialogButtonClickListener listener;

    private final static String KEY_POSITION ="position";

    public interface OnDialogButtonClickListener {
        /**
         * index is INDEX_BUTTON_CANCEL or INDEX_BUTTON1, object is a SelectChimeData or an
         * EffectTypeData, and position is its row.
         */
        public void onDialogButtonClicked(CustomListDialog dialog, int index, Object object, int position);
        /**
         * Called on every row tap, before any button is pressed; which is the row index and item
         * is the displayed name.
         */
        void onListDialogSelected(int which, String item);
    }
    public static final int INDEX_BUTTON_CANCEL = 0;
    public static final int INDEX_BUTTON1 = 1;

    /**
     * コンストラクタから直接書き込まず, setOnDialogButtonClickListener メソッドから設定する
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        this.listener = listener;
    }

    /**
     * このクラスのインスタンスメソッド
     * , Activity 上でこのメソッドを呼び出して利用
     *
     * @return
     */
    public static CustomListDialog getInstance() {
        CustomListDialog dialog = new CustomListDialog();
        return dialog;
    }

    /**
     * 選択位置を指定したインスタンス
     *
     * @param position
     * @return
     */
    public static CustomListDialog getInstance(int position) {
        CustomListDialog dialog = new CustomListDialog();
        Bundle params = new Bundle();
        params.putInt(KEY_POSITION, position);

        dialog.setArguments(params);
        return dialog;
    }

    /**
     * チャイムのリストを設定する
     *
     * @param chimeList
     */
    public void setChimeList(List<GCSituationEditFragment.SelectChimeData> chimeList) {
        this.chimeList = chimeList;
    }

    /**
     * エフェクトボイスのリストを設定する
     *
     * @param effectVoiceList
     */
    public void setEffectVoiceList(List<EffectTypeData> effectVoiceList) {
        this.effectVoiceList = effectVoiceList;
    }

    /**
     * ダイアログのタイトルを設定する
     * @param title
     */
    public void setTitle(String title){
        this.title = title;
    }

    /**
     * リストダイアログ の機能を構築しているメソッド
     *
     * @param savedInstanceState
     * @return
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // requestFeature must come before setContentView, because Android does not accept it once
        // content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        BaseFragment.setLocale(getActivity());
        dialog.setContentView(R.layout.dialog_custom_select);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupChildView(dialog);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * ダイアログ上の要素をセットしている
     *
     * @param dialog
     */
    private void setupChildView(final Dialog dialog){
        // A null title leaves the text that the layout defines.
        if(title != null) {
            TextView textView = (TextView) dialog.findViewById(R.id.textView_dialogTitle);
            textView.setText(title);

        }

        cancelButton = (Button) dialog.findViewById(R.id.button_dialog0);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, neither button does anything, not even dismiss.
                if (listener != null) {
                    // Cancel reports the starting position, not the row that is checked now: a
                    // dialog opened with getInstance(2) and moved to row 5 still returns row 2.
                    // For effects it builds a new preset from that position instead of taking the
                    // list item.
                    int position = 0;
                    if (getArguments() != null) {
                        position = getArguments().getInt(KEY_POSITION);
                    }

                    Object obj = null;
                    if (effectVoiceList != null) {
                        obj = EffectTypeData.makePresetEffect(position, getActivity());
                    } else {
                        obj = chimeList.get(position);
                    }
                    listener.onDialogButtonClicked(CustomListDialog.this, INDEX_BUTTON_CANCEL, obj, position);
                    dismiss();
                }

            }
        });

        okButton = (Button) dialog.findViewById(R.id.button_dialog1);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    ListView listView = (ListView) dialog.findViewById(R.id.listView);

                    // Reads the row marked by setItemChecked, either the starting row or the last
                    // one tapped; ListView returns -1 when no row is checked.
                    int position = listView.getCheckedItemPosition();
                    Object obj = null;
                    if (chimeList != null) {
                        obj = chimeList.get(position);
                    } else {
                        obj = effectVoiceList.get(position);
                    }
                    listener.onDialogButtonClicked(CustomListDialog.this, INDEX_BUTTON1, obj, position);
                    dismiss();
                }
            }
        });

        //リスト部分のセット
        ListView listView = (ListView)dialog.findViewById(R.id.listView);
        // The adapter holds only display names, added in list order, so a row index also indexes
        // chimeList or effectVoiceList.
        SelectListAdapter listAdapter = new SelectListAdapter(getActivity(),
                android.R.layout.simple_list_item_single_choice);

        if (chimeList != null) {
            for(GCSituationEditFragment.SelectChimeData data: chimeList) {
                listAdapter.add(data.chimeName);
            }
        } else if(effectVoiceList != null) {
            for(EffectTypeData data: effectVoiceList) {
                listAdapter.add(data.effectName);
            }
        }
        listView.setAdapter(listAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        int position = 0;
        if (getArguments() != null) {
            position = getArguments().getInt(KEY_POSITION);
        }
        // Marks the starting row, so that OK has a checked row even if the user taps nothing.
        listView.setItemChecked(position, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ListView) parent).setItemChecked(position, true);
                String name = (String)parent.getItemAtPosition(position);

                if (listener != null) {
                    listener.onListDialogSelected(position, name);
                }
            }
        });
    }
}
