/*
 * Shows a full-screen dialog announcing a background the user has obtained, with its name,
 * thumbnail and a close button. getInstance stores a 1-based background type and a title in the
 * arguments. setupChildView turns the type into a 0-based index, sets the thumbnail and message,
 * and checks the name from getIncentiveBGName against the two reward backgrounds to choose a bonus
 * caption. onDestroyView clears the thumbnail when the view goes away.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataDef;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class GetBGDialog extends DialogFragment {
	
	/**
	 * String resource ids that getIncentiveBGName resolves for the share and review reward
	 * backgrounds.
	 */
	private static final int ID_BG_SHARE = R.string.IDS_NAME_BG_SHARE;
	private static final int ID_BG_REVIEW = R.string.IDS_NAME_BG_REVIEW;
	private static final String KEY_BGTYPE = "bgType";
	private static final String KEY_TITLE_INDICATOR = "titleIndicator";
	
	/**
	 * Only the length of this table is read, to locate the two reward backgrounds at its end.
	 */
	private static final String[] NAME_ALL_BG_NAME = {
		"鬼からオリジナル",
		"ネコ",
		"宇宙",
		"クールジャパン",
		"ホラー",
		"コウモリ",
		"スモーク",
		"森森",
		"月夜",
		"お絵かき",
		"クリスマス",
		"花",
		"欧風",
		"ランダムテクスチャ",
		"女子系",
		"紫陽花",
		"キラキラ",
		"カミナリ",
		"星",
		"水",
		"梅",
		"サイバー2",
		"サイバー",
		"赤い夜",
		"炎",
		"レンガ",
		"SF",
		"天使の羽",
		"浮世絵風",
	};
	
	private static final String NAME_SHARE = "「天使の羽」";
	private static final String NAME_REVIEW = "「浮世絵風」"; 

	private ImageView bgThumbView;
	private TextView thumbNameView;
	private Button closeButton;

	/**
	 * The type is stored as given; setupChildView subtracts 1 from it.
	 */
	public static GetBGDialog getInstance(String bgTitle,int bgType) {
		GetBGDialog dialog = new GetBGDialog();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE_INDICATOR, bgTitle);
		bundle.putInt(KEY_BGTYPE, bgType);
		dialog.setArguments(bundle);
		return dialog;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //タイトルバー非表示
		 //フルスクリーン表示
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
	    
        //言語を変更
	    BaseFragment.setLocale(this.getActivity());
	    
        dialog.setContentView(R.layout.dialog_get_background);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//背景（画面全体）を透明に
		
		setupChildView(dialog);
		return dialog;
    }
	
	private void setupChildView(Dialog dialog) {
		thumbNameView    = (TextView)dialog.findViewById(R.id.textView_dialog_bg_name);
		bgThumbView      = (ImageView)dialog.findViewById(R.id.imageView_dialog_bg_thumb);

		// A bgType of 0 or less gives a negative type and skips the name, thumbnail and caption
		// entirely.
		final int type = getArguments().getInt(KEY_BGTYPE)-1;//type=0は鬼からオリジナルの意味で-1

		if (type > -1) {//鬼からオリジナル以外
			// This returns null for anything other than the share or review background, so the
			// equals calls below are made on the resource strings.
			String name =  getIncentiveBGName(type);
			String message = getResources().getString(R.string.IDS_MESSAGE_NAME_BG,name);
			String caption = null;
			
			// The caption is replaced only for the two reward backgrounds; for every other type
			// the layout's own text stays.
			if (getResources().getString(R.string.IDS_NAME_BG_SHARE).equals(name)) {
			    caption = getResources().getString(R.string.IDS_MESSAGE_BONUS_INCENTIVE_SHARE);
			}
			if (getResources().getString(R.string.IDS_NAME_BG_REVIEW).equals(name)) {
			    caption = getResources().getString(R.string.IDS_MESSAGE_BONUS_INCENTIVE_REVIEW);
			}
			
			if (caption != null) {
			    TextView captionView = (TextView)dialog.findViewById(R.id.textView_background);
				captionView.setText(caption);
			}
			
			thumbNameView.setText(message);
			// type, already 0-based, must be a valid index into GCDataDef.IDS_BG_THUMB.
			int ids = GCDataDef.IDS_BG_THUMB[type];
			bgThumbView.setImageResource(ids);
			
		}else{// 鬼からオリジナル
			getArguments().getString(KEY_TITLE_INDICATOR);
		}

		//ボタン
		closeButton = (Button) dialog.findViewById(R.id.button_cancel);
		// The dialog has no listener, so pressing close only dismisses it.
		closeButton.setOnClickListener(new View.OnClickListener() {//キャンセルボタンを「閉じる」として使用
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Runs after the view is torn down and drops the ImageView's thumbnail, so the view no
		// longer holds the image.
		bgThumbView.setImageBitmap(null);
	}


    /*
        	インセンティブで取得した背景なら名前を返す
     */
	private String getIncentiveBGName(int type) {
		int i_ids;
		// Stays null for every type except the two reward backgrounds.
		String strName = null;
		
		// With 29 names, review is 28 and share is 27; bgType 27 gives type 26, so type+1 matches
		// share, and bgType 28 gives type 27, which matches review.
		int review = NAME_ALL_BG_NAME.length - 1;//レビュー報酬の背景は末尾
		int share = NAME_ALL_BG_NAME.length - 2;//共有報酬の背景は末尾から2番目
		if (share == type + 1) {
		    i_ids = ID_BG_SHARE;
		    strName = getResources().getString(i_ids);
		} else if (review == type + 1){
		    i_ids = ID_BG_REVIEW;
		    strName = getResources().getString(i_ids);
		}
		
		return strName;
	}

}
