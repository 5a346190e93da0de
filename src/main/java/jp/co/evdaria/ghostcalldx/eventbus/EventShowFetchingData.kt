/*
 * Holds an optional loading message; leaving the argument out gives a non-null default, while
 * passing null is still allowed.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventShowFetchingData(val msgLoading: String? = String())
