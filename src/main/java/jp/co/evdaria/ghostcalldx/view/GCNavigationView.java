/*
 * Navigation bar that inflates its layout into itself, wires up a back button and a close button,
 * and shows a title. Back taps go to the listener if one is set. Otherwise they pop the
 * transaction stack, but only when it holds two or more entries. Close taps always pop. A shared
 * backState flag lets only the first back or close tap through until the view leaves the window,
 * so repeated taps cannot pop several screens. setBlueNavigationBar swaps the arrow back button
 * for the older button and recolours the bar.
 */
package jp.co.evdaria.ghostcalldx.view;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.transaction.TransactionController;

/**
 * ナビゲーションバー
 * 
 */
public class GCNavigationView extends LinearLayout {

	private View rootView;
	private Button closeButton;
	private View backButton;
	private TextView titleView;
	private FrameLayout backgroundView;
	private View lineView;
	
	private LayoutInflater inflater;
	private OnNaviButtonTappedListener listener = null;
	
	/**
	 * Set by the first accepted back or close tap. It is cleared only in onDetachedFromWindow, so
	 * later taps are ignored while the view stays attached.
	 */
	private boolean backState = false;
	
	public GCNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as parent adds the layout's children directly to it, so
		// findViewById on this view finds them later.
		rootView = inflater.inflate(R.layout.view_navigation_red, this);
		
		setupChildView(rootView);
	}

	/**
	 * リスナーをセットします
	 * 
	 * @param listener
	 */
	public void setOnNaviButtonTappedListener(OnNaviButtonTappedListener listener) {
		this.listener = listener;
	}

	/**
	 * 子Viewを取得する
	 * 
	 * @param rootView
	 */
	private void setupChildView(View rootView) {
		backgroundView = (FrameLayout) rootView.findViewById(R.id.frameLayout_naviBG);

		backButton = rootView.findViewById(R.id.imageButton_backArrow);
		// The arrow is the default back button. setOldButtonState may later replace this
		// reference.
		backButton.setOnClickListener(mBackClickListener);

		closeButton = (Button) rootView.findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if( backState == true ) {
					return ;
				}
				backState = true;
				
				// 戻る前に追加したトランザクションを取り消す
				GCMainActivity activity = (GCMainActivity) getContext();
				TransactionController controller = TransactionController.getInstance(activity);
				controller.popTransaction();
			}
		});

		titleView = (TextView) rootView.findViewById(R.id.textView_title);
		
		// 不要な旧ボタンを消しておく
		rootView.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
	}

	/**
	 * Passing null shows the button without a click action.
	 */
	public void requestDisplayRightButton(@Nullable View.OnClickListener listener) {
		// 右のボタンを表示する
		View view = findViewById(R.id.button_right);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Detaching re-enables taps, so the bar works again if it is attached once more.
		backState = false;
	}

	/**
	 * タイトルをセットします
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * The offset is added to the current left margin, so repeated calls add up. The title moves
	 * only when the bar background is present in the layout.
	 */
	public void moveTitlePosition(int dpMovePixel) {
		FrameLayout naviBG = (FrameLayout) findViewById(R.id.frameLayout_naviBG);
		if (naviBG != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
			lp.leftMargin += dpMovePixel;
			titleView.setLayoutParams(lp);
		}
	}

	/**
	 * ナビゲーションバーを青色に変更する
	 */
	public void setBlueNavigationBar() {
		setOldButtonState();

		backgroundView.setBackgroundResource(R.drawable.list_bar_gradient);
		
		if( lineView != null ) {
			lineView.setBackgroundColor(Color.parseColor("#9bd1f7"));
		}
		
		// 戻るボタンを青色に変更
		backButton.setBackgroundResource(R.drawable.navi_btn_blue_selector);
	}

	/**
	 * After this runs, backButton refers to the old button, so setHiddenBackButton and the blue
	 * selector act on it rather than on the arrow.
	 */
	private void setOldButtonState() {
		// 新ボタンを消しておく
		findViewById(R.id.imageButton_backArrow).setVisibility(View.INVISIBLE);

		// 旧ボタンを表示する
		backButton = findViewById(R.id.button_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(mBackClickListener);
	}

	/**
	 * This only hides the button. Passing false leaves its visibility unchanged.
	 */
	public void setHiddenBackButton(boolean isHidden) {
		if (isHidden) {
			backButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This only shows the button. Passing true leaves its visibility unchanged.
	 */
	public void setHiddenCloseButton(boolean isHidden) {
		if (!isHidden) {
			closeButton.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener mBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 購入中だったら抜ける
			if( ((GCMainActivity) getContext()).isPurchasing ) return ;
			
			if( backState == true ) {
				return ;
			}
			backState = true;
			
			if( listener != null ) {
				listener.onNaviBackButtonTapped();
			} else {
				TransactionController controller = TransactionController.getInstance((GCMainActivity) getContext());
				// Popping only with two or more entries keeps the last screen on the stack.
				if( controller.getFragmentCount() >= 2 ) {
					// 2個以上スタックされてたらPOPする
					controller.popTransaction();
				}
			}
		}
	};

	public interface OnNaviButtonTappedListener {

		public void onNaviBackButtonTapped();
	}
}
