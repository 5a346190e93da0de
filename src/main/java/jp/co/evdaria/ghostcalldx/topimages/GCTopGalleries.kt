/*
 * Filters gallery configuration rows down to those whose optional StartDate/EndDate window
 * includes the current time. Each row is a string map, and both list methods use isAvailableDate
 * as the filter, then rebuild each surviving row with a fixed key set, using "" for any missing
 * key. The ordinary gallery keeps three image keys and the special gallery keeps nine name keys.
 * Input order is preserved and the input maps are not changed.
 */
package jp.co.evdaria.ghostcalldx.topimages

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GCTopGalleries {
    /**
     * Rows failing the date check are dropped. Each survivor becomes a new map holding only
     * Version, ImageName and ImageNameTablet, so extra keys such as the dates are not carried
     * over.
     */
    fun enableItems(galleryList: List<Map<String, String>>): List<Map<String, String>> {
        val enableItems: MutableList<Map<String, String>> = ArrayList<Map<String, String>>()
        for (item in galleryList) {
            if (isAvailableDate(item["StartDate"], item["EndDate"])) {
                enableItems.add(item)
            }
        }

        // Presized to the filtered count, since exactly one output map is built per surviving row.
        val result: MutableList<Map<String, String>> = ArrayList<Map<String, String>>(enableItems.size)
        for (item in enableItems) {
            val version = item["Version"] ?: ""
            val imageName = item["ImageName"] ?: ""
            val imageNameTablet = item["ImageNameTablet"] ?: ""

            result.add(
                mapOf(
                    "Version" to version,
                    "ImageName" to imageName,
                    "ImageNameTablet" to imageNameTablet
                )
            )
        }

        return result
    }

    /**
     * Same filter as enableItems, but each survivor keeps nine keys: Version plus the phone and
     * tablet names of the gallery, logo, call button and rec button images.
     */
    fun enableSpecialGalleryItems(specialGalleryList: List<Map<String, String>>): List<Map<String, String>> {
        val enableItems: MutableList<Map<String, String>> = ArrayList<Map<String, String>>()
        for (item in specialGalleryList) {
            if (isAvailableDate(item["StartDate"], item["EndDate"])) {
                enableItems.add(item)
            }
        }

        val result: MutableList<Map<String, String>> = ArrayList<Map<String, String>>(enableItems.size)
        for (item in enableItems) {
            val version = item["Version"] ?: ""
            val galleryName = item["GalleryName"] ?: ""
            val galleryNameTablet = item["GalleryNameTablet"] ?: ""
            val logoImageName = item["LogoImageName"] ?: ""
            val logoImageNameTablet = item["LogoImageNameTablet"] ?: ""
            val callButtonImageName = item["CallButtonImageName"] ?: ""
            val callButtonImageNameTablet = item["CallButtonImageNameTablet"] ?: ""
            val recButtonImageName = item["RecButtonImageName"] ?: ""
            val recButtonImageNameTablet = item["RecButtonImageNameTablet"] ?: ""

            result.add(
                mapOf(
                    "Version" to version,
                    "GalleryName" to galleryName,
                    "GalleryNameTablet" to galleryNameTablet,
                    "LogoImageName" to logoImageName,
                    "LogoImageNameTablet" to logoImageNameTablet,
                    "CallButtonImageName" to callButtonImageName,
                    "CallButtonImageNameTablet" to callButtonImageNameTablet,
                    "RecButtonImageName" to recButtonImageName,
                    "RecButtonImageNameTablet" to recButtonImageNameTablet
                )
            )
        }

        return result
    }

    /**
     * Returns true only when "now" lies inside the window: after the start if one is given, and
     * before the end if one is given. A missing or empty bound is open. A value that does not
     * parse as "yyyy-MM-dd HH:mm" gives false.
     */
    fun isAvailableDate(startDateString: String?, endDateString: String?): Boolean {
        try {
            // 両方とも空の場合は表示可能と判定
            if (TextUtils.isEmpty(startDateString) && TextUtils.isEmpty(endDateString)) return true

            // Parsed in the device's default time zone, so the window follows local time.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val calendar: Calendar = Calendar.getInstance()
            val today: Date = calendar.getTime()

            // With only a start, the row becomes visible once the start is strictly before now; a
            // start equal to now still gives false.
            if (!TextUtils.isEmpty(startDateString) && TextUtils.isEmpty(endDateString)) {
                // 開始日　以降は表示
                if (formatter.parse(startDateString).before(today)) return true else return false
            } else if (TextUtils.isEmpty(startDateString) && !TextUtils.isEmpty(endDateString)) {
                // 終了日　以前は表示
                if (formatter.parse(endDateString).after(today)) return true else return false
            } else if (!TextUtils.isEmpty(startDateString) && !TextUtils.isEmpty(endDateString)) {
                // 両方とも記載がある場合
                val start = formatter.parse(startDateString)
                val end = formatter.parse(endDateString)

                // Both comparisons are strict, so a row whose start and end are the same minute is
                // never visible.
                if (start.before(today) && end.after(today)) {
                    // 日程内の場合は表示
                    return true
                }
            }
        } catch (e: Exception) {
            // Parse errors end up here and fall through to false, hiding the row rather than
            // throwing to the caller.
            e.printStackTrace()
        }
        return false
    }
}
