/*
 * Sends tie-up ad tracking hits to Google Analytics under one tracking ID. The path constants are
 * screen names for tieupsendPageView. That method creates a tracker for the ID, sets the screen
 * name and sends a screen-view hit. tieupSendEvent sends an event hit with the given category,
 * action and label and a value of 1. Neither method keeps state between calls.
 */
package jp.co.evdaria.ghostcalldx.tieup;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TieupAnalytics {
	/**
	 * タイアップ広告表示をキャンセルしたイベント 
	 */
	public static final String PAGE_VIEW_TIEUP_AD_CANCEL = "/tie-up-ad-cancel";
	
	/**
	 * タイアップ広告をクリックしてWebViewを開いたイベント
	 */
	public static final String PAGE_VIEW_TIEUP_AD_VIEW = "/tie-up-ad-view";
	public static final String PAGE_VIEW_TIEUP_CLICK = "/tie-up-click";
	
	/**
	 * タイアップ動画再生終了後のリダイレクト
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_CANCEL = "/tie-up/movie-cancel";

	/**
	 * タイアップ動画再生完了
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_PLAY_COMPLETION = "/tie-up/movie-max_auto";

	/**
	 * タイアッブ動画でインタースティシャル表示した時
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_SHOW_INTERSTITIAL = "/tie-up/movie-ad-view";

	/**
	 * タイアップ動画でインタースティシャル広告表示後のキャンセル
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_SHOW_INTERSTITIAL_ADCANCEL = "/tie-up/movie-ad-cancel";
	
	/**
	 * タイアップ動画でインタースティシャルをクリック
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_SHOW_INTERSTITIAL_CLICK = "/tie-up/movie-ad-click";

	/**
	 * タイアップ動画でリースされた時
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_SKIP = "/tie-up/movie-skip";

	/**
	 * タイアップ動画再生開始
	 */
	public static final String PAGE_VIEW_TIEUP_MOVIE_START = "/tie-up/movie-start";

	/**
	 * タイアップ動画再生ボタン
	 */
	public static final String PAGE_VIEW_TIEUP_BUTTON = "/tie-up/";

	/**
	 * Google Analytics設定用のプロパティID UAから始まるUniversal Analyticsの設定用ID
	 */
	public static final String ID_ANALYTICS_TIEUP = "UA-XXXXXXXX-X";
	
	/**
	 * デバッグ用フラグ。trueでDevelopeモード
	 */
	private static final boolean MODE_TEST = false;
	
	/**
	 * タイアップ時に測定するGoogle Analyticsアクセスポイントに送る情報。 アクセスポイントはActivityからContextを生成して別途生成するので、その際に必要な情報はこのクラスに書いておくと良いと思う。
	 * @param context
	 * @param screenName
	 */
	public void tieupsendPageView(Context context, String screenName) {
		// A null context sends nothing and reports no error.
		if (context != null) {
			// newTracker builds a new Tracker on every call from the process-wide GoogleAnalytics
			// instance.
			Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(ID_ANALYTICS_TIEUP);
            tracker.setScreenName(screenName);
			// The screen-view hit takes the screen name set on the tracker, so setScreenName must
			// come before send.
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	/**
	 * Google Analyticsでイベントトラッキングするメソッド
	 * @param context
	 * @param category
	 * @param action
	 * @param label
	 */
	public void tieupSendEvent(Context context, String category, String action, String label){
	
		// Get a Tracker
		Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(ID_ANALYTICS_TIEUP);

		// Create an event
		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

		// カテゴリーはイベントを識別する文言を入れる
		builder.setCategory(category);

		// アクション名はユーザーの操作などを記録
		builder.setAction(action);

		// ラベルはユーザー情報など、オプションと思って良い。
		builder.setLabel(label);

		// 値は1件として送る
		builder.setValue(1L);

		// Send the event
		tracker.send(builder.build());
	
	}
}
