/*
 * String tags naming fragment scenes, among them the top, setting and menu screens.
 */
package jp.co.evdaria.ghostcalldx.fragment;

public interface FragmentConst {
    String FRM_TAG_TOP = "FrmTopScene";
    String FRM_TAG_SITUATION_2_CALL = "FrmSituation2Call";
    String FRM_TAG_SITUATION_2_RECORD = "FrmSituation2Record";
    String FRAGMENT_TAG_SETTING = "Setting";
    String FRAGMENT_TAG_MENU = "Menu";
}
