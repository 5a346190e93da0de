/*
 * Sends Google Analytics screen views and events under the tracking id in R.string.ga_trackingId.
 * Each send method gets the GoogleAnalytics singleton for the context given to the constructor,
 * creates a new tracker, enables advertising id collection and sends one hit, so no tracker is
 * kept between calls. Callers pass one of the public path constants to sendView; for example,
 * GCWallActivity sends PAGEVIEW_WALL on each resume. startAnalytics builds a tracker from an
 * activity in the same way but keeps no reference to it.
 */
package jp.co.evdaria.ghostcalldx;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google Analytics解析クラス
 *
 */
public class GCAnalyticsManager {

	private static final String ACTION_UPDATE = "Update";
	private static final String EVENT_UPDATE = "App";

	// 画面IDリスト
	public static final String PAGE_VIEW_MENU = "/menu";
	/**
	 * Sub-screen ids extend their parent's path, so /menu/developer/oni sits under
	 * /menu/developer, which sits under /menu.
	 */
	public static final String PAGE_VIEW_MENU_DEVELOPER = "/menu/developer";
	public static final String PAGE_VIEW_MENU_DAIHARD = "/menu/developer/daihard";
	public static final String PAGE_VIEW_MENU_MAMAPO = "/menu/developer/mamapo";
	public static final String PAGE_VIEW_MENU_AIKATSU = "/menu/developer/aikatsu";
	public static final String PAGE_VIEW_MENU_ONI = "/menu/developer/oni";
	public static final String PAGE_VIEW_MENU_HELP = "/menu/help";
	public static final String PAGE_VIEW_MENU_FAQ = "/menu/help/faq";
	public static final String PAGE_VIEW_MENU_CONTACT = "/menu/help/contact";
	public static final String PAGE_VIEW_MENU_TUTORIAL = "/menu/help/tut";
	public static final String PAGE_VIEW_MENU_OFFICIAL = "/menu/officialsite";
	public static final String PAGE_VIEW_MENU_NEWS = "/menu/news";
	public static final String PAGE_VIEW_MENU_TWITTER = "/menu/twitter";
	public static final String PAGE_VIEW_MENU_WEIBO = "/menu/weibo";
	public static final String PAGE_VIEW_MENU_FACEBOOK = "/menu/facebok";
	public static final String PAGE_VIEW_MENU_GPLUS = "/menu/gplus";
	public static final String PAGE_VIEW_MENU_REVIEW = "/menu/review";

	public static final String PAGEVIEW_WALL = "/offerWall";		// オファーウォール
	public static final String PAGE_VIEW_REC_SELECT = "/rec";		// レコ選択盤
	/**
	 * This id ends with a slash and PAGE_VIEW_REC_SELECT does not, so "/rec/" and "/rec" are
	 * reported as two different screen names.
	 */
	public static final String PAGE_VIEW_REC = "/rec/";
	public static final String PAGE_VIEW_REC_EDIT_BG = "/rec/edit/bg/";		// 録音BG選択
	public static final String PAGE_VIEW_REC_EDIT_VOICE = "/rec/edit/voice/";	// 録音声選択
	public static final String PAGE_VIEW_REC_EDIT_RING = "/rec/edit/ringtone/";	// 録音着信音選択
	public static final String PAGE_VIEW_REC_SAVE = "/rec/save/";	// 録音保存
	public static final String PAGE_VIEW_REC_SAVE_SHORTAGE = "/rec/shortage";

	public static final String PAGE_VIEW_PURCHASE = "/purchase/";
	public static final String PAGE_VIEW_PURCHASE_CHARGE = "/purchase/charge/";
	public static final String PAGE_VIEW_PURCHASE_CONSUME = "/purchase/purchased/";


	/**
	 * Storage screens are placed under the same /purchase, /purchase/charge and
	 * /purchase/purchased paths as the other purchase screens.
	 */
	public static final String PAGE_VIEW_STORAGE = "/purchase/storage";
	public static final String PAGE_VIEW_STORAGE_CHARGE = "/purchase/charge/storage";
	public static final String PAGE_VIEW_STORAGE_CONSUME = "/purchase/purchased/storage";


	public static final String PAGE_VIEW_RECORDED_CALLING = "/play/recorded/calling/";	// 録音コーリング
	public static final String PAGE_VIEW_RECORDED_PLAY_TALKING = "/play/recorded/talking/";	// 録音通話
	public static final String PAGE_VIEW_PRESET_CALLING = "/play/original/calling/";	// プリセットコーリング
	public static final String PAGE_VIEW_PRESET_PLAY_TALKING = "/play/original/talking/";	// プリセット通話
	public static final String PAGE_VIEW_TIMER_RECORDED = "/call/timer/recorded/";	// 録音タイマ
	public static final String PAGE_VIEW_TIMER_ORIGINAL = "/call/timer/original/";	// プリセットタイマ
	public static final String PAGE_VIEW_RECORDED_CALL = "/call/recorded";	// 録音着信履歴
	public static final String PAGE_VIEW_PRESET_CALL = "/call/original"; // プリセット着信履歴

	// 録音記述子
	public static final String PAGE_VIEW_REC_CALLING = "/play/rec/calling/";	// 録音コーリング
	public static final String PAGE_VIEW_REC_TALKING = "/play/rec/talking/";	// 録音通話


	/**
	 * Used by sendView and sendEvent to reach GoogleAnalytics and the tracking id string, so it
	 * must not be null when either is called.
	 */
	private Context context = null;

	public GCAnalyticsManager(Context _context)
	{
		this.context = _context;
	}

	public void startAnalytics(Activity _ctx)
	{
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(_ctx);
		// The tracking id is read through the application context, while the GoogleAnalytics
		// instance comes from the activity.
		Tracker tracker = analytics.newTracker(_ctx.getApplicationContext().getString(R.string.ga_trackingId));
		tracker.enableAdvertisingIdCollection(true);
	}

	public void stopAnalytics(Activity _ctx)
	{

	}

	/**
	 * スクリーンIDを送信
	 * @param _screnId
	 */
	public void sendView(String _screnId)
	{

		// A new tracker is made on every call instead of reusing one from startAnalytics.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.context);
		Tracker tracker = analytics.newTracker(this.context.getString(R.string.ga_trackingId));
		tracker.enableAdvertisingIdCollection(true);
		// The screen name is set on the tracker first, so the view hit built on the next line is
		// recorded under _screnId.
		tracker.setScreenName(_screnId);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * イベントを送信
	 * @param  _event, _action, _label
	 */
	public void sendEvent(String _event, String _action, String _label)
	{
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this.context);
		Tracker tracker = analytics.newTracker(this.context.getString(R.string.ga_trackingId));
		tracker.enableAdvertisingIdCollection(true);

		// Sends one event hit with category _event, action _action and label _label, and a value
		// that is always 0.
		tracker.send(new HitBuilders.EventBuilder()
                .setCategory(_event)
                .setAction(_action)
                .setLabel(_label)
                .setValue(0L)
                .build());
	}
}
