/*
 * Turns a list of BtDevice values into scan-card rows for a BaseAdapter. Each row view keeps its
 * Holder in its tag, so recycled rows reuse it. On every call, getView fills every widget from the
 * device at that position. It hands the manufacturer logo to BtCompanyLogo.bind and the icon tint
 * to signalColor, which the detail dialog also uses, so both screens share one signal scale.
 * submit replaces the list as a whole, and both the row count and the row contents always come
 * from the current items reference.
 */
package com.dravizo.ui.bluetooth

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import com.dravizo.R
import java.util.Locale

/**
 * Bluetooth device list adapter.
 * Scan-card look with a blue (named) or gray (unnamed) title bar, signal-colored
 * icon, paired badge, and an info line (class / manufacturer / distance / power).
 */
class BluetoothDeviceAdapter(
    private val context: Context,
    private var items: List<BtDevice>,
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Swaps the whole list reference with no diffing, so every visible row is rebuilt on the next
     * layout pass.
     */
    fun submit(list: List<BtDevice>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): BtDevice = items[position]
    /**
     * Ids are positions, so they are not stable across submit calls.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only freshly inflated rows get a Holder. A recycled convertView already carries one, so
        // findViewById runs once per row view.
        val view = convertView ?: inflater.inflate(R.layout.item_bluetooth_device, parent, false).also {
            it.tag = Holder(it)
        }
        val holder = view.tag as Holder
        val device = items[position]

        val name = device.name.ifEmpty { context.getString(R.string.bt_unknown_device) }
        holder.name.text = "$name (${device.address})"
        // The title text falls back to a placeholder, but the bar background is chosen from the
        // raw name, so an unnamed device gets the second drawable.
        holder.titleRow.setBackgroundResource(
            if (device.name.isNotEmpty()) R.drawable.bg_scan_card_title_blue
            else R.drawable.bg_scan_card_title_gray,
        )

        // Every visibility is set in both branches because a recycled view keeps whatever the
        // previous device left.
        holder.paired.visibility = if (device.bonded) View.VISIBLE else View.GONE
        holder.rssi.text = if (device.hasRssi) "${device.rssi}dBm" else "-"
        ImageViewCompat.setImageTintList(
            holder.icon, ColorStateList.valueOf(signalColor(device)),
        )

        holder.type.text = device.typeLabel
        // When classLabel() is empty, an LE-only device reads "Low Energy device", and a classic
        // or dual-mode device reads "Uncategorized".
        holder.cls.text = device.classLabel().ifEmpty {
            if (device.isLe && !device.isClassic) "Low Energy device" else "Uncategorized"
        }

        BtCompanyLogo.bind(device.manufacturerId, holder.logoBox, holder.logo, holder.logoBadge)
        if (device.manufacturerId != null) {
            holder.vendor.visibility = View.VISIBLE
            holder.vendor.text = "Manufacturer : ${BtDevice.companyName(device.manufacturerId!!)}"
        } else {
            holder.vendor.visibility = View.GONE
        }

        val parts = mutableListOf<String>()
        // Builds the info line from whichever facts are known. For example, distance 3.46,
        // connectable true and TX -59 give "~3.5 m  ·  Connectable  ·  TX -59dBm". When none are
        // known, the line is hidden.
        device.estimatedDistance()?.let { parts.add("~${formatDistance(it)}") }
        when (device.connectable) {
            true -> parts.add("Connectable")
            false -> parts.add("Beacon")
            null -> Unit
        }
        device.txPower?.let { parts.add("TX ${it}dBm") }
        holder.detail.visibility = if (parts.isEmpty()) View.GONE else View.VISIBLE
        holder.detail.text = parts.joinToString("  ·  ")

        // lastSeen is in epoch milliseconds, and clamping at zero shows a timestamp slightly ahead
        // of the clock as "just now". For example, 1500 ms ago gives 1 s and shows "seen just
        // now", while 45000 ms shows "seen 45s ago".
        val sec = ((System.currentTimeMillis() - device.lastSeen) / 1000L).coerceAtLeast(0)
        holder.seen.text = if (sec < 2) "seen just now" else "seen ${sec}s ago"
        return view
    }

    /**
     * Uses one decimal below 10 m and whole metres from 10 up: 3.46 gives "3.5 m" and 12.4 gives
     * "12 m". Locale.US keeps the dot as the decimal separator.
     */
    private fun formatDistance(m: Double): String =
        if (m < 10) String.format(Locale.US, "%.1f m", m)
        else String.format(Locale.US, "%.0f m", m)

    private class Holder(root: View) {
        val titleRow: View = root.findViewById(R.id.bt_title_row)
        val name: TextView = root.findViewById(R.id.bt_name)
        val paired: TextView = root.findViewById(R.id.bt_paired)
        val rssi: TextView = root.findViewById(R.id.bt_rssi)
        val icon: ImageView = root.findViewById(R.id.bt_icon)
        val type: TextView = root.findViewById(R.id.bt_type)
        val cls: TextView = root.findViewById(R.id.bt_class)
        val vendor: TextView = root.findViewById(R.id.bt_vendor)
        val detail: TextView = root.findViewById(R.id.bt_detail)
        val seen: TextView = root.findViewById(R.id.bt_seen)
        val logoBox: View = root.findViewById(R.id.bt_logo_box)
        val logo: ImageView = root.findViewById(R.id.bt_logo)
        val logoBadge: TextView = root.findViewById(R.id.bt_logo_badge)
    }

    companion object {
        /** Shared signal color scale (used by the list icon and the detail dialog). */
        fun signalColor(d: BtDevice): Int = when {
            // Bands are checked from strongest down, so each branch covers one 10 dB slice. For
            // example, -65 fails >= -60 and lands in the >= -70 band, and anything below -80 takes
            // the last color. A device with no RSSI reading gets a color outside all the bands.
            !d.hasRssi -> Color.parseColor("#9E9E9E")
            d.rssi >= -60 -> Color.parseColor("#2E9E44")
            d.rssi >= -70 -> Color.parseColor("#0166BE")
            d.rssi >= -80 -> Color.parseColor("#E39B12")
            else -> Color.parseColor("#D0433A")
        }
    }
}
