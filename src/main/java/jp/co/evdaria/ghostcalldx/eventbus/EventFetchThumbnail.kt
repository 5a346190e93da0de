/*
 * Holds a thumbnail version string, which is fixed when the object is built.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventFetchThumbnail(val versionThumbnail: String)
