/*
 * Holds shared string constants as implicitly public static final fields of an interface:
 * fragment-style markers beginning with "#", Android package names, and URI scheme prefixes ending
 * in "://".
 */
package jp.co.evdaria.ghostcalldx.common.constant;

public interface DeepLinkConstant {
    public static final String BACK_TO_TOP = "#app_top";
    public static final String CAMPAIGN = "#campaign";
    public static final String CAMPAIGN_DYNAMIC_LINK = "#campaignDynamicLink";
    public static final String CONTACT = "#contact";
    public static final String HOME_CHAN_PACKAGE_NAME = "jp.co.evdaria.homeru";
    public static final String DOKEBI_PACKAGE_NAME = "com.dokebi.dokebi";
    public static final String ONI_PACKAGE_NAME = "com.oni.oni";
    public static final String HERO_PACKAGE_NAME = "jp.co.evdaria.hero";
    public static final String DAISUKE_PACKAGE_NAME = "jp.co.evdaria.daisuke";
    public static final String OPEN_HOME_CHAN_APP = "homeojisan://";
    public static final String OPEN_DOKEBI_APP = "dokebi://";
    public static final String OPEN_ONI_APP = "oni://";
    public static final String OPEN_HERO_APP = "hero://";
    public static final String OPEN_DAISUKE_APP = "daisuke://";
    public static final String FAQ = "#faq";
    /**
     * These two scheme prefixes differ only in letter case, so a case-sensitive comparison such as
     * String.equals matches just one of them for a given link.
     */
    public static final String PLAY_SITUATION = "playSituation://";
    public static final String PLAY_SITUATION_SCHEME_1 = "playsituation://";
    public static final String OPEN_BROWSER = "#Browser";
    public static final String CLOSE_PAGE = "#closePage";
    public static final String GOTO_SETTINGS = "#setting";

}
