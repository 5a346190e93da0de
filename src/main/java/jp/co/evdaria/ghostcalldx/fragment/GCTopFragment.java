/*
 * Builds the app's top screen: two main buttons, menu, wall, help, news and share areas, a
 * new-news icon, a pickup child fragment, and tie-up link and background images. Most taps share
 * one isTapEvent flag, which buttonTap sets and tapRunnable clears 500 ms later, so a quick second
 * tap is ignored. Each resume fetches the news feed and shows the icon when its date is later than
 * the one GCDataManager stored, may offer a volume dialog, and reloads pickup data; pause cancels
 * the tap timer and clears pickup data. TieupManager callbacks registered by loadTieupInfo fill
 * the link button and background image, and clearCampainImage reverses this, while the argument
 * Bundle holds the "linkUrl" and "availableShowDialog" values.
 */
package jp.co.evdaria.ghostcalldx.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.evdaria.ghostcalldx.GCApplication;
import jp.co.evdaria.ghostcalldx.GCMainActivity;
import jp.co.evdaria.ghostcalldx.Interstitial.ResizeUtils;
import jp.co.evdaria.ghostcalldx.R;
import jp.co.evdaria.ghostcalldx.data.GCDataManager;
import jp.co.evdaria.ghostcalldx.dialog.CustomFragmentDialog;
import jp.co.evdaria.ghostcalldx.network.GCNetworkConnection;
import jp.co.evdaria.ghostcalldx.network.HttpConnectionHandler;
import jp.co.evdaria.ghostcalldx.pickup.PickupFragment;
import jp.co.evdaria.ghostcalldx.push.registration.MAGCMRegistration;
import jp.co.evdaria.ghostcalldx.tieup.TieupActivity;
import jp.co.evdaria.ghostcalldx.tieup.TieupAnalytics;
import jp.co.evdaria.ghostcalldx.tieup.TieupInfoParser;
import jp.co.evdaria.ghostcalldx.tieup.TieupManager;
import jp.co.evdaria.ghostcalldx.tieup.TieupMichelResizeUtils;
import jp.co.evdaria.ghostcalldx.tieup.movie.TieupMovieActivity;
import jp.co.evdaria.ghostcalldx.util.GCUtils;
import jp.co.evdaria.ghostcalldx.xmlparser.GCXMLNewsParser;

import org.json.JSONException;

public class GCTopFragment extends BaseFragment implements OnClickListener
{
	/**
	 * Milliseconds that isTapEvent stays set after buttonTap; a guarded tap inside this window
	 * does nothing.
	 */
	private static final int TIME_ENABLE_BUTTON = 500;
	// お知らせがあるかの確認に使うURL
	@Deprecated
	private static final String URL_CHECK_NEWS = "http://www.facebook.com/feeds/page.php?format=atom10&id=100000000000001";
	
	/**
	 * onClick tells the two main buttons apart by comparing the clicked view with these
	 * references.
	 */
	private ImageButton callButton;
	private ImageButton recordButton;
	/**
	 * Starts INVISIBLE in setupChildView and is only made visible by the news feed callback.
	 */
	private ImageView newsIcon;
	
	// タップ制御
	private boolean isTapEvent = false;
	@Deprecated
	private String linkUrl = null;
	// 画像
	private Bitmap linkBitmap = null;
	/**
	 * Kept after arrival so onActivityCreated can apply it again to a rebuilt view.
	 */
	private Bitmap eventCharaBitmap = null;
	
	// 時間の経過管理
	Handler tapHandler = new Handler();
	/**
	 * Posted by buttonTap and removed in onPause; running it re-enables every guarded tap.
	 */
	Runnable tapRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			isTapEvent = false;
		}
	};
	/**
	 * Feed date in epoch milliseconds that is newer than the stored one; -1 means none was found,
	 * and updateNewsDate then saves nothing.
	 */
	private long newsTime =-1; // News更新日の情報
	
	// グローバルレイアウト時のリスナ（背景画像のリサイズ）
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = null;
	
	
	// ファクトリーメソッド
	public static GCTopFragment getInstance()
	{
		// An empty Bundle is attached so getArguments is non-null later; shouldShowDialog,
		// changeShowDialogState and the tie-up link storage write their values into it.
		GCTopFragment fragment = new GCTopFragment();
		
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	
	@Override
	protected View setupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching, since the caller adds the returned view to the container.
		View view = inflater.inflate( R.layout.fragment_top, container, false );
		
		// 画面を構成する子View
		setupChildView( view );
		
		return view;
	}
	
	/**
	 * The wall, menu, help and share controls check and start the shared tap guard; the news area
	 * does not, so it can be opened repeatedly.
	 */
	private void setupChildView(final View view)
	{
		// TopFragmentの「かける」ボタン
		callButton = (ImageButton)view.findViewById( R.id.imageButton_call );
		callButton.setOnClickListener( this );
		// TopFragmentの「つくる」ボタン
		recordButton = (ImageButton)view.findViewById( R.id.imageButton_record );
		recordButton.setOnClickListener( this );
		
		// News用のアイコン
		newsIcon = (ImageView)view.findViewById(R.id.imageView_icon_new);
		newsIcon.setVisibility(View.INVISIBLE);
		
		// 壁紙ボタン
		RelativeLayout moreAppLayout = (RelativeLayout)view.findViewById( R.id.relativeLayout_moreapps );
		moreAppLayout.setOnClickListener( new OnClickListener()
		{ 
			@Override
			public void onClick( View v )
			{
				if ( !isTapEvent ) {
					buttonTap();		// 二度タップ防止を開始
					((GCMainActivity)getActivity()).transactionToWall();
				}
			} 
		} );
		
		// メニュー
		RelativeLayout menuLayout = (RelativeLayout)view.findViewById( R.id.relativeLayout_menu );
		menuLayout.setOnClickListener( new OnClickListener()
		{ 
			@Override
			public void onClick( View v )
			{
				if ( !isTapEvent ) {
					buttonTap();		// 二度タップ防止を開始
					((GCMainActivity)getActivity()).transactionToMenu();
				}
			}
		} );
		// ヘルプ
		RelativeLayout helpLayout = (RelativeLayout)view.findViewById( R.id.relativeLayout_help );
		helpLayout.setOnClickListener( new OnClickListener()
		{ 
			@Override
			public void onClick( View v )
			{
				if ( !isTapEvent ) {
					buttonTap();		// 二度タップ防止を開始
					((GCMainActivity)getActivity()).transactionToHelp();
				}
			}
		} );
		
		// News
		RelativeLayout newsLayout = (RelativeLayout)view.findViewById( R.id.relativeLayout_news );
		newsLayout.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Saves the pending feed date before the page opens, so later checks in onResume
				// only count a feed date later than this one as new.
				updateNewsDate();
				String title = getResources().getString( R.string.IDS_TITLE_NEWS );
				((GCMainActivity)getActivity()).transactionToWebFragment( getResources().getString( R.string.IDS_URL_TOP_NEWS ), title );
			}
		} );
		
		// SNS
		ImageButton snsButton = (ImageButton)view.findViewById( R.id.imageButton_sns );
		snsButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// 二度タップ防止
				if ( !isTapEvent ) {
					buttonTap();
					String sns_txt = getResources().getString( R.string.IDS_MESSAGE_SHARE );
					Intent intent = new Intent( Intent.ACTION_SEND );
					intent.setType( "text/plain" );
					intent.putExtra( Intent.EXTRA_TEXT, sns_txt );
					// createChooser lets the user pick a target; when no activity can take the
					// text, the catch shows a toast instead of crashing.
					try {
						// SNSアプリ選択待ち
						startActivity( Intent.createChooser( intent, getResources().getString( R.string.IDS_MESSAGE_SELECT_SHARE_APP ) ) );
					} catch ( ActivityNotFoundException e ) {
						// ActivityNotFoundExceptionが発生した場合はエラーメッセージを表示させる
						Toast.makeText( getActivity(), getResources().getString( R.string.IDS_ERR_SHARE_APP ), Toast.LENGTH_LONG ).show();
					}
					
				}
			}
		} );

		// Short, low-density phones get a smaller center area: below 830 px tall, density at most
		// 1.5 and not a tablet, its height is scaled by 0.85, e.g. a height of 600 px becomes
		// (int)(600 * 0.85) = 510.
		int resizeScreenH = 830;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics( dm );
		int screenHeight = dm.heightPixels;
		// Device的なサイズを取得
		float deviceDensity = getResources().getDisplayMetrics().density;
		if ( screenHeight < resizeScreenH && deviceDensity <= 1.5 && !GCUtils.checkTablet( getActivity() ) ) {
			float reHeight = 0.85f;
			View formContainer = view.findViewById(R.id.frameLayout_centerContainer);
			if(formContainer != null){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) formContainer.getLayoutParams();
				LinearLayout.LayoutParams resizeParams = new LinearLayout.LayoutParams(params.width, (int) (params.height * (reHeight)));
				formContainer.setLayoutParams(resizeParams);
			}
		}
		
		// ピックアップのフラグメント構成
		// A PickupFragment is added only when none is attached yet. loadPickup and pausePickup
		// find it through its container id.
		if (getChildFragmentManager().findFragmentByTag("pickup") == null) {
			PickupFragment fragment = PickupFragment.newInstance();
			getChildFragmentManager().beginTransaction().add(R.id.frameLayout_pickupContainer, fragment, "pickup").commit();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Passing true defers the resize until the next layout pass, because the recreated view
		// may not be measured yet.
		super.onActivityCreated( savedInstanceState );
		// キャンペーン背景画像
		if(eventCharaBitmap != null)
		{
			receivedTopBackgroundImage(eventCharaBitmap,true);
		}
	}
	
	
	// ピックアップの読み込み
	public void loadPickup(){
		// Looks the child up by container id; if nothing there is a PickupFragment, this does
		// nothing.
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameLayout_pickupContainer);
		if(fragment != null && fragment instanceof PickupFragment){
			((PickupFragment)fragment).reloadPickupData();
		}
	}
	
	
	// ピックアップのデータを再取得しResume
	private void resumePickup(){
		loadPickup();
	}
	
	// ピックアップのデータを破棄しPause
	private void pausePickup(){
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameLayout_pickupContainer);
		if(fragment != null && fragment instanceof PickupFragment){
			((PickupFragment)fragment).clearPickupData();
		}
	}
	
	/**
	 * Shows the stored link bitmap and, on click, reads the URL saved under "linkUrl" in the
	 * arguments by loadTieupInfo; the link type is read from TieupManager's parser at click time.
	 */
	private void loadPickupOld()
	{
		// 保持しているピックアップ画像をリンクボタンに設定
		ImageButton linkButton = (ImageButton)getView().findViewById(R.id.imageButton_link);
		linkButton.setAdjustViewBounds( true );
		if(linkBitmap != null && linkButton != null)
		{
			linkButton.setImageBitmap( linkBitmap );
			// リンク画像のリサイズ
			ResizeUtils.resizeLinkIcon(GCTopFragment.this.getActivity(), linkButton);
			linkButton.setVisibility(View.VISIBLE);
			
			// ピックアップからのリンク
			linkButton.setOnClickListener( new OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					Bundle bundle = getArguments();
					if ( bundle != null ) {
						String linkString = bundle.getString( "linkUrl" );
						TieupInfoParser parser = TieupManager.getInstance( GCTopFragment.this.getActivity().getApplicationContext() ).getTieupInfoParser();
						startTieupActivity( linkString, parser.getLinkType() );
					}
				}
			} );
		}
	}
	
	@Override
	public void onResume()
	{
		// checkNewsDate only starts a request, so the icon can appear after the dialog check and
		// the pickup reload below have run.
		super.onResume();
		// News確認
		checkNewsDate();
		// ボリューム補正のメッセージ
		if ( shouldShowDialog() ) {
			audioCheck();
		}
		// PickUp
		resumePickup();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// A pause within 500 ms of a tap would otherwise leave the runnable pending; removing it
		// and clearing the flag lets buttons work at once on return.
		if ( tapHandler != null ) {
			tapHandler.removeCallbacks( tapRunnable );
		}
		isTapEvent = false;
		// PickUp
		pausePickup();
	}
	
	@Override 
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	@Override
	public void onClick( View v )
	{
		// Any view that reaches here starts the guard, but only the call and record buttons lead
		// to navigation.
		if ( !isTapEvent ) {
			buttonTap();
			if( v == callButton){
				transactionToSituation();
			}else if( v == recordButton){
				transationToSelectCharacter();
			}
		}
	}
	
	
	
	
	private void transactionToSituation()
	{
		((GCMainActivity)getActivity()).transactionToSituation();
	}
	
	private void transationToSelectCharacter()
	{
		((GCMainActivity)getActivity()).transactionToCharacter();
	}
	
	
	// 二度続けて押してしまう制御
	private void buttonTap()
	{
		// Callers run this only while isTapEvent is false, which is after the earlier runnable has
		// run or been removed in onPause, so at most one tapRunnable is pending.
		isTapEvent = true;
		tapHandler.postDelayed( tapRunnable, TIME_ENABLE_BUTTON ); 
	}
	
	public void audioCheck()
	{
		// If a dialog tagged "volumeDialog" is still attached, for example from an earlier resume,
		// nothing is shown again.
		CustomFragmentDialog fragmentDialog = (CustomFragmentDialog)getChildFragmentManager().findFragmentByTag("volumeDialog");
		if(fragmentDialog == null){
			// audioの状態を監視する
			final AudioManager audioManager = (AudioManager)getActivity().getSystemService( Context.AUDIO_SERVICE );
			// The dialog is offered when the music volume is below maxVol / 4 in integer division,
			// e.g. maxVol 15 gives 3, so volumes 0 to 2 qualify, or when the ringer is silent or
			// vibrate.
			int nowVol = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
			int maxVol = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
			// サイレントモードを確認
			boolean silentFlg = false;
			switch( audioManager.getRingerMode() )
			{
				case AudioManager.RINGER_MODE_SILENT:
				case AudioManager.RINGER_MODE_VIBRATE:
					silentFlg = true;
					break;
			}
			// 現在のボリューム
			if ( nowVol < maxVol/4 || silentFlg )
			{
				// 言語設定を更新
				Locale locale = getLocale();
				// The locale from getLocale is applied to the Resources configuration before the
				// dialog strings are read, so they come in that language.
				Configuration config = new Configuration();
				config.locale = locale;
				DisplayMetrics dm = getResources().getDisplayMetrics();
				getResources().updateConfiguration( config, dm );
				
				// Title and message come first; the yes label is passed in the third slot and the
				// no label in the last, with the two middle slots null.
				CustomFragmentDialog dialog = CustomFragmentDialog.getInstance( 
						getResources().getString( R.string.IDS_TITLE_CONFIRM ),
						getResources().getString( R.string.IDS_DIALOG_MESSAGE_CHECK_VOLUME ),
						getResources().getString( R.string.IDS_BTN_YES ), 
						null,
						null,
						getResources().getString( R.string.IDS_BTN_NO ) );
				dialog.setOnDialogButtonClickListener( new CustomFragmentDialog.OnDialogButtonClickListener()
				{
					@Override
					public void onDialogButtonClickAtIndex( CustomFragmentDialog dialog, int index )
					{
						switch( index )
						{
							case 1:
								// Index 1 sets the music stream to 75% of its maximum with integer
								// math, e.g. 15 * 75 / 100 = 11, with flag 0 so no volume UI
								// shows, then switches the ringer to normal and dismisses.
								int maxVol = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
								// ボリュームを適正に戻す（最大ボリュームの75%）
								audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, (maxVol*75) / 100,  0 );
								// サイレントモードの場合は解除
								audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL );
								dialog.dismiss();
								break;
						}
					}
				} );
				// Cancelable, so back or an outside tap closes it without changing any audio
				// setting.
				dialog.setCancelable(true);
				dialog.show( getChildFragmentManager(), "volumeDialog" );
			}
		
		}
	}
	
	private void updateNewsDate()
	{
		// News更新日の取得
		GCApplication gcApp = (GCApplication) getActivity().getApplication();
		GCDataManager dataMgr = gcApp.dataManager();
		if ( newsTime != -1 ) {
			dataMgr.saveUpdateNewsDate( newsTime ); // 今回の日付を記録
		}
	}
	
	/**
	 * News更新日を確認
	 */
	private void checkNewsDate()
	{
		// NEWSの通信
		GCNetworkConnection connection = 
				new GCNetworkConnection( getResources().getString( R.string.IDS_URL_TOP_NEWS_RSSFEED ), 0, 0, null );
		// Failures are ignored, leaving the icon as it was; the response text is read from the
		// "TEXT" entry of the result map.
		connection.setHandler( new HttpConnectionHandler() {
			@Override
			public void onHttpFailed( int response, HashMap<String, Object> resultMap ) {
			}
			@Override
			public void onHttpCompleted( int response, HashMap<String, Object> resultMap ) {
				String jsonString = (String)resultMap.get( "TEXT" );
				GCXMLNewsParser newsParser = new GCXMLNewsParser();
				Date xmlDate = null;
				try {
					// If parsing throws, xmlDate stays null and isUpdateNews returns false, so
					// neither newsTime nor the icon changes.
					xmlDate = newsParser.parseJson( jsonString );
				} catch ( JSONException e ) {
					e.printStackTrace();
				} catch ( Exception e ) {
					e.printStackTrace();
				}
				// 日付の確認
				if ( isUpdateNews( xmlDate ) ) {
					// 今回更新日を一時保持。News表示時に新しい日付を保存する
					newsTime = xmlDate.getTime();
					// アイコンを表示
					if ( newsIcon != null ) {
						newsIcon.setVisibility( View.VISIBLE );
					}
				}
			}
		});
		connection.execute();
	}
	
	// News更新の日付と前回表示更新日とを比較
	private boolean isUpdateNews( Date date )
	{
		boolean isUpdate = false;
		// The callback can arrive after the fragment is detached; with no activity, or with no
		// date, the answer is false.
		if ( date != null && getActivity() != null ) 
		{
			GCApplication gcApp = (GCApplication) getActivity().getApplication();
			GCDataManager dataMgr = gcApp.dataManager();
			
			long previousUpdateTime = dataMgr.getUpdateNewsDate();
			// The comparison is strict: a feed date equal to the stored one, e.g. both 1000, is
			// not news.
			if ( previousUpdateTime < date.getTime() ) 
			{
				isUpdate = true;
			}
		}
		return isUpdate;
	}
	
	
	//---------------------------------------
	//TIE-UPの読み込み
	//---------------------------------------

	public void loadTieupInfo()
	{
		// TIE-UPリンク画像とキャラ画像は、通信後に反映する
		TieupManager manager = TieupManager.getInstance( getActivity().getApplicationContext() );
		// The listener is set on the shared manager before executeTieupLoad starts the request, so
		// its callbacks can fire.
		manager.setEventListener( new TieupManager.TieupInfoEventListener()
		{
			@Override
			public void tieupInfoFinishLoad( Bitmap bitmap, final String linkUrl )
			{
				// The link button is only filled when the URL, the image and the fragment's view
				// are all present.
				if(linkUrl != null && bitmap != null && getView() != null)
				{
					ImageButton linkButton = (ImageButton)getView().findViewById(R.id.imageButton_link);
					if(linkButton != null)
					{
						linkBitmap = bitmap;
						linkButton.setImageBitmap( bitmap );
						// リンク画像のリサイズ
						ResizeUtils.resizeLinkIcon(GCTopFragment.this.getActivity(), linkButton);
						linkButton.setVisibility(View.VISIBLE);
						// 表示の計測
						TieupAnalytics analytics = new TieupAnalytics();
						analytics.tieupsendPageView(getActivity(), "/tie-up/");
						// データを一時保持
						if ( linkUrl != null ) {
							Bundle bundle = getArguments();
							if ( bundle != null ) {
								if ( getArguments() != null ) {
									// Stored so loadPickupOld's click handler can read the URL
									// later.
									getArguments().putString( "linkUrl", linkUrl );
								}
								// ピックアップからのリンク
								final String url = linkUrl;
								// Unlike loadPickupOld, the URL and link type are captured now,
								// when the load finishes, not read again at click time.
								final String type = manager.getTieupInfoParser().getLinkType();
								linkButton.setOnClickListener( new OnClickListener()
								{
									@Override
									public void onClick( View v )
									{
										startTieupActivity( url, type );
									}
								} );
							}
						}
					}
				}
			}
			
			@Override
			public void charaImageFinishLoad( Bitmap bitmap )
			{
				// キャラ画像
				eventCharaBitmap = bitmap; 
				// Passes false, so the resize runs at once instead of waiting for a layout pass.
				receivedTopBackgroundImage(GCTopFragment.this.eventCharaBitmap,false);
			}
		});
		// Tie-upデータの通信
		manager.executeTieupLoad();
	}
	
	/**
	 * With a null URL or type nothing happens, not even the click analytics. Video suffixes are
	 * checked first and are case-sensitive, so "a.mp4" opens TieupMovieActivity under "urlKey"
	 * whatever the type. Otherwise a type equal to "Browser" in any case opens the system viewer,
	 * and any other type opens TieupActivity under "tieupUrl".
	 */
	private void startTieupActivity( String url, String type )
	{
		if ( url != null && type != null ) {
			TieupAnalytics analytics = new TieupAnalytics();
			analytics.tieupsendPageView(getActivity(), "/tie-up-click");
			Intent intent;
			// 動画ファイルは動画用のActivityで開く
			if ( url.endsWith( ".mp4" ) || url.endsWith( ".m4v" ) || url.endsWith( ".mov" ) ) {
				intent = new Intent( getActivity(), TieupMovieActivity.class );
				intent.putExtra( "urlKey", url );
			} else {
				// リンク種別がBrowserの場合はブラウザで表示
				if ( type.equalsIgnoreCase( "Browser" ) ) {
					if ( url.endsWith( "#Browser" ) ) {
						// The "#Browser" marker is removed before parsing, e.g. "page#Browser"
						// becomes "page".
						url = url.replace( "#Browser", "" );
					}
					intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
				} else {
					intent = new Intent( getActivity(), TieupActivity.class );
					intent.putExtra( "tieupUrl", url );
				}
			}
			startActivity( intent );
		}
	}
	
	//---------------------------------------
	// Push通知の登録
	//---------------------------------------
	private void registPushNotification(){
		MAGCMRegistration registration = MAGCMRegistration.getInstance( getActivity() );
		// true:自動で登録 false:確認ダイアログを出す
		registration.pushBoolRegistration( getActivity(), false);
	}
	
	//-------------------------------------------------------
	// 背景画像のリサイズ
	//-------------------------------------------------------
	
	// バックグランド画像が受信したときの処理
	private void receivedTopBackgroundImage(Bitmap bitmap, boolean antialias)
	{
		// imageView3 holds the default background and imageView_campaign_background the campaign
		// image; a null bitmap simply empties the campaign view. In both branches the default
		// image is hidden once the campaign view is found.
		if(getView() != null)
		{
			// TIE-UP用のデフォルト画像とTIE-UP画像
			final ImageView originalView = (ImageView)getView().findViewById(R.id.imageView3);
			final ImageView tieupView = (ImageView)getView().findViewById(R.id.imageView_campaign_background);
			if(tieupView != null)
			{
				// TIE-UP画像をセット
				tieupView.setImageBitmap(bitmap);
				
				// 再読み込み時はレイアウト完了後にリサイズする
				if(!antialias)
				{
					TieupMichelResizeUtils.resizeTieupMichel(getActivity(), originalView, tieupView);
				}
				else
				{
					// ImageViewのリサイズ処理
					mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
					{
						@Override
						public void onGlobalLayout()
						{
							// top用の画像も合わせてリサイズ処理
							TieupMichelResizeUtils.resizeTieupMichel(getActivity(), originalView, tieupView);
							
							// Without removal this would resize again on every layout pass;
							// removing it makes the deferred resize run once.
							removeOnGlobalLayoutListener(originalView.getViewTreeObserver(), mOnGlobalLayoutListener);;
							
						}
					};
					
					originalView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
				}
				
				// デフォルトの画像は非表示にする
				originalView.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	/**
	 * Before API 16 (JELLY_BEAN) only the older removeGlobalOnLayoutListener name exists, so the
	 * call is chosen by SDK level; a null observer is skipped.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static void removeOnGlobalLayoutListener(ViewTreeObserver observer , ViewTreeObserver.OnGlobalLayoutListener listener)
	{
		if(observer != null)
		{
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				observer.removeGlobalOnLayoutListener(listener);
			}else{
				observer.removeOnGlobalLayoutListener(listener);
			}		
		}
	}
	
	//---------------------------------------------------------------------------------------------
	// キャンペーンの画像をクリアする
	//---------------------------------------------------------------------------------------------
	public void clearCampainImage(){
		// Both bitmaps are dropped first, so the null passed below empties the campaign view and
		// the link button.
		eventCharaBitmap = null;
		linkBitmap = null;
		receivedTopBackgroundImage(eventCharaBitmap,false);
		ImageView originalView = (ImageView)getView().findViewById(R.id.imageView3);
		if(originalView != null){
			// Must come after receivedTopBackgroundImage, which hides the default image even when
			// clearing.
			originalView.setVisibility(View.VISIBLE);
		}
		ImageButton linkButton = (ImageButton)getView().findViewById(R.id.imageButton_link);
		linkButton.setImageBitmap(linkBitmap); // bitmapをnullに設定しクリア
		
		// Also resets the tie-up info held by the shared TieupManager.
		TieupManager.getInstance( getActivity().getApplicationContext() ).clearTieupInfo();
		
		Fragment fragment = getChildFragmentManager().findFragmentById(R.id.frameLayout_pickupContainer);
		if(fragment != null && fragment instanceof PickupFragment){
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	
	
	
	
	
	// ダイアログ表示の有無
	public boolean shouldShowDialog(){
		// Defaults to true when there are no arguments or the key was never set.
		Bundle arguments = getArguments();
		if ( arguments != null ) {
			return arguments.getBoolean( "availableShowDialog", true );
		} 
		return true;
	}

	
	/**
	 * With null arguments nothing is stored. When enabling while attached, audioCheck runs at once
	 * instead of waiting for the next resume.
	 */
	public void changeShowDialogState(boolean availableShowDialog){
		Bundle argments = getArguments();
		if ( argments != null ) {
			argments.putBoolean( "availableShowDialog", availableShowDialog );
			if ( getActivity() != null ) {
				if ( availableShowDialog ) {
					audioCheck();
				}
			}
		}
	}
	
}
