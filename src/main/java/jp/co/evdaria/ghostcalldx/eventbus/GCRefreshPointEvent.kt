/*
 * Holds a single Int current point value, which is fixed at construction.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class GCRefreshPointEvent(val currentPoint: Int)
