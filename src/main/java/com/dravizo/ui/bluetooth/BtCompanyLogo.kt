/*
 * Maps a Bluetooth company identifier to either a bundled logo drawable or a short text badge, and
 * applies the result to a box holding a logo view and a badge view. bind looks up both tables and
 * sets the views, and the drawable takes priority when an ID appears in both.
 */
package com.dravizo.ui.bluetooth

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dravizo.R

/**
 * Manufacturer logo lookup for the Bluetooth scan list / detail dialog.
 *
 * Companies with a bundled logo drawable show it; a few others fall back to
 * a short text badge via [badgeText].
 */
object BtCompanyLogo {

    /** Company ID -> @drawable/logo_* resource id. */
    private val LOGOS: Map<Int, Int> = mapOf(
        0x000F to R.drawable.logo_broadcom,
        0x001D to R.drawable.logo_qualcomm,
        0x004C to R.drawable.logo_apple,
        0x0059 to R.drawable.logo_nordicsemiconductor,
        0x0075 to R.drawable.logo_samsung,
        0x0087 to R.drawable.logo_garmin,
        0x00C4 to R.drawable.logo_lg,
        0x00E0 to R.drawable.logo_google,
        0x010F to R.drawable.logo_huawei,
        0x012D to R.drawable.logo_sony,
        0x02E5 to R.drawable.logo_espressif,
        0x038F to R.drawable.logo_xiaomi,
        0x05A7 to R.drawable.logo_sonos,
        0x0822 to R.drawable.logo_tile,
    )

    /** Company ID -> short text badge. */
    private val BADGES: Map<Int, String> = mapOf(
        0x0006 to "Microsoft",
        0x0171 to "amazon",
        0x01DA to "logi",
        0x00D2 to "Dialog",
        0x0157 to "Huami",
        0x0499 to "Ruuvi",
    )

    /**
     * Null and unmapped IDs both yield null, so callers can pass a device's optional manufacturer
     * ID straight through.
     */
    fun logoRes(companyId: Int?): Int? = companyId?.let { LOGOS[it] }

    fun badgeText(companyId: Int?): String? = companyId?.let { BADGES[it] }

    /**
     * Shows the logo (or badge text fallback) in [logo]/[badge] inside
     * [box], or hides [box] entirely when no mapping exists for
     * [companyId]. A logo gets its content description from
     * [BtDevice.companyName].
     */
    fun bind(companyId: Int?, box: View, logo: ImageView, badge: TextView) {
        val logoRes = logoRes(companyId)
        val badgeText = badgeText(companyId)
        when {
            // Checked before the badge, so a drawable wins if an ID is ever in both maps. logoRes
            // is non-null only when companyId is non-null, and the !! below relies on that.
            logoRes != null -> {
                box.visibility = View.VISIBLE
                logo.visibility = View.VISIBLE
                badge.visibility = View.GONE
                logo.setImageResource(logoRes)
                logo.contentDescription = BtDevice.companyName(companyId!!)
            }
            badgeText != null -> {
                // Each branch sets the visibility of every view it uses, because list rows are
                // recycled and the same views are rebound for other devices.
                box.visibility = View.VISIBLE
                logo.visibility = View.GONE
                badge.visibility = View.VISIBLE
                badge.text = badgeText
            }
            else -> {
                // With no mapping, only the box is hidden. The logo and badge keep their previous
                // visibility, which has no effect inside a gone parent.
                box.visibility = View.GONE
            }
        }
    }
}
