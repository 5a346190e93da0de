/*
 * Holds one read-only progress value and has no behaviour of its own.
 */
package jp.co.evdaria.ghostcalldx.handover

class EventHandOverQuickIncrementProgress(val currentProgress: Int)
