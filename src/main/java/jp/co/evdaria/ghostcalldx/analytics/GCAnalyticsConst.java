/*
 * Holds the constant values used for analytics: one tracking flag, screen and page-view paths,
 * event categories, actions and names, Firebase parameter names and AppsFlyer page-view names. The
 * class has no methods or state. Values are compared and sent exactly as written here, so editing
 * one changes what reaches the analytics services.
 */
package jp.co.evdaria.ghostcalldx.analytics;

public class GCAnalyticsConst {
    /**
     * As a compile-time constant, this value is inlined into each class that reads it, so changing
     * it requires recompiling those classes.
     */
    public static final boolean ENABLE_TRACKING = true;

    /**
     * The _PATH_1 values begin with a slash while the _PATH_2_x values below do not, so joining
     * "/rec" to "call/original" without a separator would give "/reccall/original".
     */
    public static final String TRACKING_SCREEN_REC_PATH_1 = "/rec";
    public static final String TRACKING_SCREEN_PURCHASE_PATH_1 = "/purchase";

    public static final String TRACKING_SCREEN_PATH_2_1 = "call/original";
    public static final String TRACKING_SCREEN_PATH_2_2 = "play/original/calling";
    public static final String TRACKING_SCREEN_PATH_2_3 = "play/original/talking";
    /**
     * Matches PAGE_VIEW_TIMER_ORIGINAL further down, except that one has a leading and a trailing
     * slash.
     */
    public static final String TRACKING_SCREEN_PATH_2_4 = "call/timer/original";

    public static final String TRACKING_SCREEN_CARD_PATH_1 = "/card";
    public static final String TRACKING_SCREEN_LIST_PATH_1 = "/list";

    /**
     * The Japanese text reads "top screen".
     */
    public static final String PAGE_TOP_SCREEN = "トップ画面";

    /**
     * ISO 4217 currency code for the Japanese yen.
     */
    public static final String GC_CURRENCY_JP = "JPY";

    public static final String EVENT_ACTION_CANCEL = "Cancel";
    public static final String EVENT_ACTION_SET = "Set";
    public static final String EVENT_ACTION_DATAFROM_CARD = "Card";
    public static final String EVENT_ACTION_DATAFROM_LIST = "List";
    public static final String EVENT_CATE_TIMER = "Timer";
    /**
     * The Japanese text means "seconds later" and reads as a suffix to a number of seconds.
     */
    public static final String VAL_SECOND_WAITING = "秒後";

    public static final String EVENT_CATE_PLAY = "Play";
    public static final String EVENT_ACTION_TAP = "tap";
    public static final String EVENT_SHARING_NAME = "Share";

    public static final String EVENT_PURCHASE_START = "Start Checkout";
    public static final String EVENT_PURCHASE_RESULT = "Purchase";
    /**
     * Firebase Event Data
     */
    public static final String EVENT_FIREBASE_ALL_TIME_PLAY = "AllTimePlay";
    public static final String EVENT_FIREBASE_HALF_TIME_PLAY = "HalfTimePlay";

    /**
     * These three are parameter names rather than event names, and they are kept separate from the
     * event names above.
     */
    public static final String EVENT_FIREBASE_PREFIX_PARAM_PLAY = "charaID";
    public static final String EVENT_FIREBASE_PREFIX_PARAM_SELECTED_EFFECT = "select";
    public static final String EVENT_FIREBASE_PREFIX_PARAM_SAVED_RECORD = "saved";

    /**
     * Unlike the other Firebase event names here, these two end in an underscore.
     */
    public static final String EVENT_FIREBASE_DISC_ALERT = "disk_alert_";
    public static final String EVENT_FIREBASE_MEMORY_ALERT = "memory_alert_";
    public static final String EVENT_FIREBASE_CATE_RECORD_V2 = "Record_ver2";
    /**
     * Has the same value as the Firebase record category on the previous line, but the two are
     * separate constants, so changing one does not change the other.
     */
    public static final String EVENT_GA_CATE_RECORD_V2 = "Record_ver2";
    public static final String EVENT_FIREBASE_ANSWER_CALL_LIST = "List_Answer";

    /**
     * The Japanese text means "click count".
     */
    public static final String EVENT_VALUE_CLICKED = "クリック数";

    /**
     * Native ad events come in click and show pairs, one pair per ad network.
     */
    public static final String EVENT_FIREBASE_NATIVE_AD_IL_FB_CLICKED = "List_Facebook_Click";
    public static final String EVENT_FIREBASE_NATIVE_AD_IL_FB_SHOW = "List_Facebook_Show";

    public static final String EVENT_FIREBASE_NATIVE_AD_IL_GG_CLICKED = "List_Google_Click";
    public static final String EVENT_FIREBASE_NATIVE_AD_IL_GG_SHOW = "List_Google_Show";

    /**
     * mic recording & speech recognition
     */
    public static final String EVENT_FIREBASE_USE_MIC_SPEECH_DENY = "UseMic_Speech_Deny";
    public static final String EVENT_FIREBASE_USE_MIC_SPEECH_ALLOW = "UseMic_Speech_Allow";
    /**
     * The First_ variants are distinct event names from the plain Allow and Deny ones above, so
     * each is counted separately.
     */
    public static final String EVENT_FIREBASE_USE_MIC_SPEECH_FIRST_ALLOW = "UseMic_Speech_First_Allow";
    public static final String EVENT_FIREBASE_USE_MIC_SPEECH_FIRST_DENY = "UseMic_Speech_First_Deny";
    public static final String EVENT_FIREBASE_USE_MIC_SPEECH_SETTING = "UseMic_Speech_Setting";
    public static final String EVENT_FIREBASE_USE_MIC_SPEECH_SETTING_CANCEL = "UseMic_Speech_Setting_Cancel";

    /**
     * Names for the combination of speech recognition on with the microphone on or off, plus a
     * separate name for when recognition is unavailable.
     */
    public static final String EVENT_FIREBASE_SPEECH_ON_MIC_ON = "SpeechON_MicON";
    public static final String EVENT_FIREBASE_SPEECH_ON_MIC_OFF = "SpeechON_MicOFF";
    public static final String EVENT_FIREBASE_SPEECH_RECOGNITION_UNAVAILABLE = "SpeechRecognition_Unavailable";

    public static final String EVENT_FIREBASE_USE_MIC_RECORDED_DENY = "UseMic_Recorded_Deny";
    /**
     * Recorded-microphone permission names, kept apart from the speech ones above.
     */
    public static final String EVENT_FIREBASE_USE_MIC_RECORDED_ALLOW = "UseMic_Recorded_Allow";

    /**
     * language event
     */
    public static final String EVENT_FIREBASE_LANGUAGE_FIRST_OPEN = "language_firstopen_ja";
    /**
     * The first-open name carries a fixed _ja ending, while the switch names carry the target
     * language code.
     */
    public static final String EVENT_FIREBASE_LANGUAGE_SWITCH_TO_KO = "language_switch_to_ko";
    public static final String EVENT_FIREBASE_LANGUAGE_SWITCH_TO_JA = "language_switch_to_ja";
    /**
     * Parameter key rather than an event name.
     */
    public static final String EVENT_FIREBASE_LANGUAGE_PARAM = "mobile_device_language";
    /**
     * AppsFlyer Page View
     */
    public static final String AF_PAGE_VIEW_REC_TALKING = "play_rec_talking_";
    /**
     * Most AppsFlyer page-view names here end in an underscore; AF_PAGE_VIEW_RECORDED_CALL does
     * not.
     */
    public static final String AF_PAGE_VIEW_REC_CALLING = "play_rec_calling_";

    public static final String AF_PAGE_VIEW_PRESET_PLAY_TALKING = "play_original_talking_";
    public static final String AF_PAGE_VIEW_PRESET_CALLING = "play_original_calling_";

    public static final String AF_PAGE_VIEW_RECORDED_PLAY_TALKING = "play_recorded_talking_";
    public static final String AF_PAGE_VIEW_RECORDED_CALL = "Recorded_Answer";

    public static final String AF_PAGE_VIEW_PRESET_CALL = "call_original_";

    /**
     * Leading and trailing slashes vary between entries; for example, PAGEVIEW_WALL,
     * PAGE_VIEW_MENU_GPLUS, PAGE_VIEW_MENU_HELP and PAGE_VIEW_MENU_DAIHARD have no leading slash.
     * Any value compared against these must match character for character.
     */
    public static final String PAGE_VIEW_MENU = "/menu/menu/";
    public static final String TRACKING_SCREEN_MENU_NEWS = "/menu/news";
    public static final String PAGE_VIEW_STORAGE = "/purchase/";
    public static final String PAGE_VIEW_STORAGE_CHARGE = "/purchase/point_change/";
    public static final String PAGE_VIEW_STORAGE_CONSUME = "/purchase/purchased/storage";
    /**
     * Same value as PAGE_VIEW_STORAGE, so these two page views cannot be told apart by their
     * string.
     */
    public static final String PAGE_VIEW_PURCHASE = "/purchase/";
    public static final String PAGE_VIEW_PURCHASE_CHARGE = "/purchase/charge/";
    public static final String PAGE_VIEW_PURCHASE_CONSUME = "/purchase/purchased/";
    public static final String PAGE_VIEW_REC_SAVE_SHORTAGE = "/rec/shortage/";
    public static final String PAGEVIEW_WALL = "offerWall/";

    public static final String PAGE_VIEW_MENU_TUTORIAL = "/menu/help/tut";
    public static final String PAGE_VIEW_MENU_FAQ = "/menu/help/faq";
    public static final String PAGE_VIEW_MENU_CONTACT = "/menu/help/contact";
    public static final String PAGE_VIEW_MENU_DEVELOPER = "/menu/developer";
    public static final String PAGE_VIEW_MENU_OFFICIAL = "/menu/officialsite";
    public static final String PAGE_VIEW_MENU_FACEBOOK = "/menu/facebok";
    public static final String PAGE_VIEW_MENU_TWITTER = "/menu/twitter";
    public static final String PAGE_VIEW_MENU_WEIBO = "/menu/weibo";
    public static final String PAGE_VIEW_MENU_GPLUS = "menu/gplus";
    public static final String PAGE_VIEW_MENU_HAND_OVER = "/menu/handover";
    public static final String PAGE_VIEW_MENU_HELP = "menu/help";
    public static final String PAGE_VIEW_MENU_DAIHARD = "menu/developer/daihard";
    public static final String PAGE_VIEW_MENU_DAISUKE = "/menu/developer/daisuke";
    public static final String PAGE_VIEW_MENU_HERO = "/menu/developer/hero";
    public static final String PAGE_VIEW_MENU_ONI = "/menu/developer/oni";

    public static final String PAGE_VIEW_REC = "/rec/";
    /**
     * Calling-screen path for recordings made in the app, next to the "/rec/" record-screen path.
     */
    public static final String PAGE_VIEW_REC_CALLING = "/play/rec/calling/";

    public static final String PAGE_VIEW_PLAY_CALL = "/play/recorded/";

    public static final String PAGE_VIEW_RECORDED_CALL = "/call/recorded/";
    /**
     * The recorded-call pair uses the /call/ and /play/ prefixes, the same way the original paths
     * in TRACKING_SCREEN_PATH_2_x do.
     */
    public static final String PAGE_VIEW_RECORDED_CALLING = "/play/recorded/calling/";

    public static final String PAGE_VIEW_TIMER_ORIGINAL = "/call/timer/original/";
    public static final String PAGE_VIEW_TIMER_RECORDED = "/call/timer/recorded/";
    /**
     * The Japanese text means "contents".
     */
    public static final String PAGE_CALLING_SCREEN = "/コンテンツ";

    /**
     * Event Name
     */
    public static final String EVENT_CALLING_ACCEPT_NAME = "応答";
    /**
     * Paired with 応答, which means "answer", this value means "reject".
     */
    public static final String EVENT_CALLING_REJECT_NAME = "拒否";
}
