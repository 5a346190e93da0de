/*
 * Holds two independent Boolean flags, one for the main-menu plist and one for the situation
 * plist.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventRefreshPlist(val isChangeMainMenuPlist: Boolean, val isChangeSituationPlist: Boolean)
