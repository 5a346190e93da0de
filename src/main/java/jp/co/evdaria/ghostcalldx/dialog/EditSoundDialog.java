/*
 * Shows a full-screen volume dialog whose seek bar runs from 0 to 100 and maps onto a volume from
 * 30 to 120. getInstance stores the starting volume in the fragment arguments. onCreateDialog
 * builds the window, and setupChildView sets the seek bar from that volume and wires the OK, demo
 * and cancel buttons. Seek-bar moves go to one listener as raw progress. Button presses go to
 * another listener with the progress converted back to a volume. Both conversions are piecewise
 * linear and meet at progress 50 = volume 50.
 */
package jp.co.evdaria.ghostcalldx.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.fragment.BaseFragment;

public class EditSoundDialog extends DialogFragment {

	public static final int INDEX_BUTTON_CANCEL = 0;
	public static final int INDEX_BUTTON1 = 1;
	public static final int INDEX_BUTTON2 = 2;
	public static final int INDEX_BUTTON3 = 3;

	/**
	 * Argument keys; setupChildView reads only KEY_VOLUME, and getInt yields 0 when the key is
	 * missing.
	 */
	private static final String KEY_PITCH = "pitch";
	private static final String KEY_SPEED = "speed";
	private static final String KEY_VOLUME = "volume";

	private static final int VOLUME_DEFAULT = 50;
	private static final int VOLUME_MAX = 120;
	private static final int VOLUME_MIN = 30;
	
	private Button okButton;
	private Button demoButton;
	private Button cancelButton;
	
	private SeekBar volumeBar;

	  private OnDialogButtonClickListener listener;
	  private OnDialogSeekBarChangeListener seekbarListener = null;
	  
	  /**
	   * ボタン処理の為のリスナー
	   */
	  public interface OnDialogButtonClickListener {
          /**
           * The OK button passes -1 for pitch and speed; volume is on the 30 to 120 scale.
           */
          public void onSoundDialogOKClick(int pitch, int speed, int volume);
          public void onSoundDialogDemoPlayClick(int volume);
	      public void onSoundDialogCancelClick();
	  }
	  
	  /**
	   *  シークバー操作の為のリスナー
	   */
	  public interface OnDialogSeekBarChangeListener {
		  /**
		   * Type codes for onSoundDialogSeekBarChange; this dialog sends only
		   * kSeekBarChange_Volume.
		   */
		  public static final int kSeekBarChange_Pitch	= 0;
		  public static final int kSeekBarChange_Speed	= 1;
		  public static final int kSeekBarChange_Volume	= 2;

		  public void  onSoundDialogSeekBarChange(int type, int progress);
	  }

	  public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
		  this.listener = listener;
	  }
	  
	  public void setOnDialogSeekBarChangeListener(OnDialogSeekBarChangeListener listener) {
		  seekbarListener = listener;
	  }
	
	public static EditSoundDialog getInstance(int pitchParam, int speedParam, int volumeParam) {
		EditSoundDialog frag = new EditSoundDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_PITCH, pitchParam);
		bundle.putInt(KEY_SPEED, speedParam);
		bundle.putInt(KEY_VOLUME, volumeParam);
		frag.setArguments(bundle);
		return frag;
	}
	
	
	/**
	 * Leaves the arguments null, so setupChildView skips the initial setProgress and the bar keeps
	 * the layout's starting position.
	 */
	public static EditSoundDialog getInstance() {
		EditSoundDialog frag = new EditSoundDialog();
		return frag;
	}

	public static EditSoundDialog getInstance(int volumeParam) {
		EditSoundDialog frag = new EditSoundDialog();
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_VOLUME, volumeParam);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// Must come before setContentView, so the window is configured first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //タイトルバー非表示
		 //フルスクリーン表示
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        
        //言語を変更
	    BaseFragment.setLocale(this.getActivity());
	    
        dialog.setContentView(R.layout.dialog_edit_sound);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//背景（画面全体）を透明に
		
		setupChildView(dialog);
		return dialog;
	}
	
	/*
	 * 画面のセットアップ
	 */
	private void setupChildView(final Dialog dialog) {
		
	   //ボリューム
	   volumeBar = (SeekBar) dialog.findViewById(R.id.SeekBar_volume);
	   // A missing seek bar skips the volume setup, but the OK and demo handlers still read
	   // volumeBar when pressed.
	   if( volumeBar != null ){

		   if( getArguments() != null )  {
			   int volume = getArguments().getInt(KEY_VOLUME);
			   
			   // For example volume 40 gives 2.5*(40-30) = 25; a missing volume reads as 0 and
			   // gives -75, which SeekBar.setProgress clamps to 0.
			   int progress = getProgressFromVolume(volume);//ボリューム値を0～100の値にする 
			   
			   volumeBar.setProgress(progress);
		   }
		   
           // Attached after setProgress, so the starting position neither fires this callback nor
           // writes the label.
           volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					// The label is refreshed only while a seek-bar listener is set; its value is
					// 100*(0.0001p²+0.005p+0.5), so progress 0 shows 50, 50 shows 100 and 100
					// shows 200.
					if( seekbarListener != null ){

						// 表示用の値（シークバー値の2次式）
						int value = (int)( 100.0 * (0.0001 * (progress * progress) + 0.005 * progress + 0.5) );
						
						String strText = "value:" + value;
						
						TextView txt = (TextView)dialog.findViewById(R.id.TextView_volumeT);
						txt.setText(strText);
							
						// Sends the raw progress from 0 to 100, not the converted volume.
						seekbarListener.onSoundDialogSeekBarChange(EditSoundDialog.OnDialogSeekBarChangeListener.kSeekBarChange_Volume, progress);
					}
				}
			});
	  }
		
		
		
		//ボタン
		okButton = (Button) dialog.findViewById(R.id.button_ok);
		// None of the three buttons dismisses the dialog here; closing it is left to the listener.
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pitch and speed are not edited in this dialog, so -1 stands for them.
				if (EditSoundDialog.this.listener != null)
					EditSoundDialog.this.listener.onSoundDialogOKClick(-1, -1, getVolumeFromProgress( volumeBar.getProgress() ) );
			}
		});

		demoButton = (Button) dialog.findViewById(R.id.button_demo);
		demoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EditSoundDialog.this.listener != null)
					EditSoundDialog.this.listener.onSoundDialogDemoPlayClick( getVolumeFromProgress( volumeBar.getProgress() ) );
			}
		});
		
		cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EditSoundDialog.this.listener != null)
					EditSoundDialog.this.listener.onSoundDialogCancelClick();
			}
		});
	}
	
	/*
	 *  シークバー値からボリューム値を取得
	 */
	private int getVolumeFromProgress(int progress) {
		// Progress 0 to 50 maps at 0.4 per step from 30 to 50, and above 50 at 1.4 per step up to
		// 120; e.g. 25 gives 40, 75 gives 85 and 100 gives 120.
		int volume;
		
		if( progress <= 50 ) {
			// 30から 50まで
			volume = (int)( 30 + (50 - 30)/50f * progress );
		} else {
			volume = (int)( 50 + (120 - 50)/50f * (progress - 50) );
		}
		
		return volume;
	}

	/*
	 * ボリューム値をシークバー値へ取得
	 * シークバーの表示値は０〜１００
	 * ボリューム値は 30〜120
	 */
	private int getProgressFromVolume(int volume) {
		int progress;
		// The inverse of getVolumeFromProgress; 30 maps to 0 and 50 to 50.
		if( volume <= 50) {
			progress = (int)( 2.5f * (volume - 30) );
		} else {
			int MAX_VOLUME = 120;
			// Integer division truncates, so a round trip can drift: volume 60 gives (10*50)/70+50
			// = 57, and 57 converts back to 50+1.4*7 = 59.
			progress = (int)( ( volume - 50 ) * 50 / (MAX_VOLUME - 50) + 50  );
		}
		
		return progress;
	}
	
	@Override
	public void show(FragmentManager fragmentManager, String tag) {
		// Adds nothing to DialogFragment.show and only delegates to it.
		super.show(fragmentManager, tag);
	}
}
