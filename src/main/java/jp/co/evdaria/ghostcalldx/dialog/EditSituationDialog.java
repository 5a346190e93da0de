/*
 * Shows a full-screen dialog with a title, three image buttons and a cancel button, and reports
 * each press to a listener as an index. getInstance stores the texts in the fragment arguments.
 * onCreateDialog builds the window and calls setupChildView, which reads the title and wires each
 * button to the shared listener field. The setters below work on the views found there, so they
 * can only be used after the dialog has been created. Each setter replaces a button's handler with
 * one bound to its own listener argument.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class EditSituationDialog extends DialogFragment {
	/**
	 * Values passed as the index to onDialogButtonClickAtIndex: cancel is 0 and the three image
	 * buttons are 1 to 3, so one callback can tell the presses apart.
	 */
	public static final int INDEX_BUTTON_CANCEL = 0;
	public static final int INDEX_BUTTON1 = 1;
	public static final int INDEX_BUTTON2 = 2;
	public static final int INDEX_BUTTON3 = 3;

	/**
	 * Bundle keys written by getInstance; setupChildView reads back KEY_TITLE to fill the title
	 * view.
	 */
	private static final String KEY_TITLE = "title";
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_BUTTON_1 = "button1";
	private static final String KEY_BUTTON_2 = "button2";
	private static final String KEY_BUTTON_3 = "button3";
	private static final String KEY_BUTTON_CANCEL = "cancel";
	/**
	 * Read by the default handlers at click time, so setting it after the dialog is shown still
	 * takes effect for buttons not replaced by a setter.
	 */
	private OnDialogButtonClickListener listener;
	
	/**
	 * Assigned in setupChildView; until onCreateDialog has run these are null, and the setters
	 * below dereference them directly.
	 */
	private TextView titleView;
	private TextView messageView;
	private ImageButton green1Button;
	private ImageButton green2Button;
	private ImageButton green3Button;
	private Button cancelButton;

	public EditText saveEditText;
	
	/**
	 * The dialog itself is passed along, so one listener can serve several dialogs and dismiss the
	 * one that called it.
	 */
	public interface OnDialogButtonClickListener {
	      public void onDialogButtonClickAtIndex(EditSituationDialog dialog, int index);
    }
	
	public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Texts go into the fragment arguments rather than fields, because the system restores
	 * arguments when it recreates the fragment; any of them may be null.
	 */
	public static EditSituationDialog getInstance(String title, String message,
			String btn1, String btn2, String btn3, String btnCancel) {
		EditSituationDialog dialog = new EditSituationDialog();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_MESSAGE, message);
		bundle.putString(KEY_BUTTON_1, btn1);
		bundle.putString(KEY_BUTTON_2, btn2);
		bundle.putString(KEY_BUTTON_3, btn3);
		bundle.putString(KEY_BUTTON_CANCEL, btnCancel);
		dialog.setArguments(bundle);
		return dialog;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// requestFeature must be called before setContentView, which is why the window is
		// configured before the layout is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //タイトルバー非表示
		 //フルスクリーン表示
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        
        //言語を変更
	    BaseFragment.setLocale(this.getActivity());

        // Set after BaseFragment.setLocale, so the layout's strings are looked up under whatever
        // locale that call applies.
        dialog.setContentView(R.layout.dialog_edit_situation);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//背景（画面全体）を透明に

		// Must follow setContentView, because setupChildView finds every view through
		// dialog.findViewById.
		setupChildView(dialog);
		return dialog;
    }
	
	private void setupChildView(Dialog dialog) {
		//タイトル
		titleView = (TextView) dialog.findViewById(R.id.textView_dialogTitle);
		// A null title hides the view with INVISIBLE, which keeps its space in the layout, unlike
		// GONE.
		final String title = getArguments().getString(KEY_TITLE);
		if (title != null) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
		messageView = (TextView) dialog.findViewById(R.id.textView_message);
		//ボタン
		green1Button = (ImageButton) dialog.findViewById(R.id.button_dialog1);
			// Does nothing when no listener has been set yet.
			green1Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (EditSituationDialog.this.listener != null)
					    EditSituationDialog.this.listener.onDialogButtonClickAtIndex(EditSituationDialog.this, INDEX_BUTTON1);
				}
			});
		green2Button = (ImageButton) dialog.findViewById(R.id.button_dialog2);
			green2Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (EditSituationDialog.this.listener != null)
						EditSituationDialog.this.listener.onDialogButtonClickAtIndex(EditSituationDialog.this, INDEX_BUTTON2);
				}
			});
		green3Button = (ImageButton) dialog.findViewById(R.id.button_dialog3);
			green3Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (EditSituationDialog.this.listener != null)
						EditSituationDialog.this.listener.onDialogButtonClickAtIndex(EditSituationDialog.this, INDEX_BUTTON3);
				}
			});
		cancelButton = (Button) dialog.findViewById(R.id.button_dialog0);
			// The dialog is dismissed before the listener is told, the reverse of the order used
			// by the handler that setCancelButton installs.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();//先にdismiss
					if (EditSituationDialog.this.listener != null)
						EditSituationDialog.this.listener.onDialogButtonClickAtIndex(EditSituationDialog.this, INDEX_BUTTON_CANCEL);
				}
			});
			//ボタンテキストを言語対応
			cancelButton.setText(getResources().getString(R.string.IDS_DIALOG_BTN_FINISH_DELETE));
	}

	/**
	 * タイトルの再設定
	 * @param text
	 */
	public void setTitle(String text) {
		// Makes the title visible again in case setupChildView hid it because the title argument
		// was null.
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(text);
	}

	/**
	 * メッセージの再設定
	 * @param text
	 */
	public void setMessage(String text) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(text);
	}

	/**
	 * 1番目ボタンの再設定
	 * @param text
	 * @param listener
	 */
	public void setFirstButton(String text,final OnDialogButtonClickListener listener) {
		// Replaces the default handler with one bound to the listener given here, so this button
		// stops following setOnDialogButtonClickListener; a null listener makes the press do
		// nothing.
		green1Button.setVisibility(View.VISIBLE);
		green1Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDialogButtonClickAtIndex(EditSituationDialog.this, EditSituationDialog.INDEX_BUTTON1);
			}
		});
	}

	/**
	 * 2番目のボタンの再設定 
	 * @param text
	 * @param listener
	 */
	public void setSecondButton(String text,final OnDialogButtonClickListener listener) {
		// Same replacement as setFirstButton, reporting INDEX_BUTTON2.
		green2Button.setVisibility(View.VISIBLE);
		green2Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDialogButtonClickAtIndex(EditSituationDialog.this, EditSituationDialog.INDEX_BUTTON2);
			}
		});
	}
	
	/**
	 * 3番目ボタンの再設定 
	 * @param text
	 * @param listener
	 */
	public void setThirdButton(String text,final OnDialogButtonClickListener listener) {
		// Same replacement as setFirstButton, reporting INDEX_BUTTON3.
		green3Button.setVisibility(View.VISIBLE);
		green3Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDialogButtonClickAtIndex(EditSituationDialog.this, EditSituationDialog.INDEX_BUTTON3);
			}
		});
	}
	
	/**
	 * キャンセルボタンの再設定
	 * @param text
	 * @param listener
	 */
	public void setCancelButton(String text, final OnDialogButtonClickListener listener) {
		// A null text removes the cancel button with GONE, which frees its space, and keeps its
		// current handler.
		if (text == null) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(text);
			cancelButton.setOnClickListener(null);
			// Here the listener runs before dismiss, so it still sees the dialog showing when it
			// is called.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onDialogButtonClickAtIndex(EditSituationDialog.this, EditSituationDialog.INDEX_BUTTON_CANCEL);
					dismiss();
				}
			});
		}
	}
	
	/**
	 * テキストの保持
	 *
	 */
	public class TextHolder{
		String title;
		String message;
		String btn1String;
		String btn2String;
		String btn3String;
		String btnCancelString;
	}
}
