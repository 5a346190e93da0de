package jp.co.evdaria.ghostcalldx.ads;

/**
 * 広告媒体FiVeの定数定義
 */
public interface DefineFive {

    /** バナー広告ユニットID */
    String UNIT_BANNER = "YOUR_FIVE_BANNER_UNIT_ID";
    /** インタースティシャル広告ユニットID */
    String UNIT_INTERSTITIAL = "YOUR_FIVE_INTERSTITIAL_UNIT_ID";

}
