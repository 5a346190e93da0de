/*
 * Marker class with no state; only its type distinguishes it from the others.
 */
package jp.co.evdaria.ghostcalldx.eventbus

class EventShowLoadAnimErrorWriteFileDialog
