/*
 * Callback receiving a downloaded shortcut image path, or null on failure.
 */
package jp.co.evdaria.ghostcalldx.shortcut

interface ShortcutDataManagerListener {
    fun endDownloadImage(localImagePath: String?)
}
