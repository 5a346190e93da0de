/*
 * Holds one Int preset-background fetch state, which is fixed at construction.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventFetchedPresetBackground(val fetchedPresetBackgroundState: Int)
