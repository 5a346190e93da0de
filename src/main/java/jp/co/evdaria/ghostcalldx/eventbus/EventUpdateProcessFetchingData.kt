/*
 * Holds fetched and total sizes as Long values, so sizes above the Int range still fit.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventUpdateProcessFetchingData(val fetchedSize: Long, val totalSize: Long)
