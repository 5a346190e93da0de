/*
 * Marker class with no fields; only its type carries meaning to receivers.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventAdLoaded
