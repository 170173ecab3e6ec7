/*
 * Shows one Bluetooth device as a dialog of label/value rows, with a tinted icon, a logo, a close
 * button and a shortcut to the system Bluetooth settings. The device is handed over only through
 * newInstance, which stores a copy() in a plain field. onCreate dismisses an instance that has no
 * device, and onCreateView then returns the bare layout. addRow appends rows in the order
 * onCreateView calls it, using the same fallback labels, distance rounding and signal color as the
 * list adapter.
 */
package com.dravizo.ui.bluetooth

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import com.dravizo.R
import com.dravizo.databinding.DialogBtDetailBinding
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Detail popup for one Bluetooth device. Rows are built dynamically from
 * the device data. The only actions are close and the jump to the OS
 * Bluetooth settings.
 */
class BtDetailDialog : DialogFragment() {

    private var _binding: DialogBtDetailBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, so addRow and the
     * listeners may only use it while the view exists.
     */
    private val binding get() = _binding!!
    private var device: BtDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // device is not saved in arguments, so an instance created without newInstance, such as
        // one the framework restores, has no device and closes itself.
        if (device == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = DialogBtDetailBinding.inflate(inflater, container, false)
        val d = device ?: return binding.root

        binding.btDetailClose.setOnClickListener { dismiss() }
        binding.btDetailSettings.setOnClickListener {
            // runCatching keeps a failed launch, such as no activity handling the settings intent,
            // from crashing the dialog; the click then does nothing.
            runCatching { startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS)) }
        }

        binding.btDetailTitle.text = d.name.ifEmpty { getString(R.string.bt_unknown_device) }
        ImageViewCompat.setImageTintList(
            binding.btDetailIcon,
            ColorStateList.valueOf(BluetoothDeviceAdapter.signalColor(d)),
        )
        BtCompanyLogo.bind(
            d.manufacturerId, binding.btDetailLogoBox, binding.btDetailLogo,
            binding.btDetailLogoBadge,
        )

        // The order of these calls is the on-screen row order.
        addRow("MAC", d.address)
        addRow("Type", d.typeLabel)
        addRow("Class", d.classLabel().ifEmpty {
            if (d.isLe && !d.isClassic) "Low Energy device" else "Uncategorized"
        })
        d.manufacturerId?.let {
            // The ID is appended as four hex digits; for example, 89 gives "(0x0059)".
            addRow("Manufacturer", String.format(BtDevice.companyName(it) + " (0x%04X)", it))
        }
        addRow("RSSI", if (d.hasRssi) "${d.rssi} dBm" else "-")
        d.estimatedDistance()?.let { m ->
            val pretty = if (m < 10) String.format(Locale.US, "~%.1f m", m)
            else String.format(Locale.US, "~%.0f m", m)
            addRow("Distance", pretty)
        }
        d.txPower?.let { addRow("TX power", "$it dBm") }
        d.connectable?.let { addRow("Connectable", if (it) "Yes" else "No (beacon)") }
        addRow("Paired", if (d.bonded) "Yes" else "No")
        // A zero lastSeen is treated as unknown and skipped. Otherwise it is shown as a
        // medium-style time of day in the default locale.
        if (d.lastSeen > 0) {
            val fmt = DateFormat.getTimeInstance(DateFormat.MEDIUM)
            addRow("Last seen", fmt.format(Date(d.lastSeen)))
        }
        return binding.root
    }

    /** One label/value row followed by a divider line. */
    private fun addRow(label: String, value: String) {
        // Converts dp to pixels for the current density and truncates the result: at density 2.0,
        // dp(96) is 192 px.
        fun dp(v: Int): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), resources.displayMetrics).toInt()
        val ctx = requireContext()
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, dp(5), 0, dp(4))
        }
        row.addView(TextView(ctx).apply {
            text = label
            setTextColor(Color.parseColor("#6F7A86"))
            textSize = 12f
        }, LinearLayout.LayoutParams(dp(96), ViewGroup.LayoutParams.WRAP_CONTENT))
        row.addView(TextView(ctx).apply {
            text = value
            setTextColor(Color.parseColor("#37474F"))
            textSize = 12f
            setTextIsSelectable(true)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        binding.btDetailRows.addView(row)
        // A 1 dp divider follows every row, including the last one.
        binding.btDetailRows.addView(View(ctx).apply {
            setBackgroundColor(Color.parseColor("#E3E7EB"))
        }, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(1),
        ))
    }

    override fun onStart() {
        super.onStart()
        // Clears the default window background so that only the layout's own background is drawn.
        // This runs in onStart because the dialog window exists by then.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        // Dropping the binding releases the view hierarchy while the fragment itself may live on.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(d: BtDevice): BtDetailDialog = BtDetailDialog().apply {
            // Stores a copy() rather than the caller's instance.
            device = d.copy()
        }
    }
}
