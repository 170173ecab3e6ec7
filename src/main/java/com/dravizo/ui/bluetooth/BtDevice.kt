/*
 * Models one scanned Bluetooth device whose mutable fields are filled in as scan results arrive,
 * and derives display values from them. Distance comes from RSSI with a log-distance formula,
 * while the type label and the classic/LE flags combine the platform device type with which kinds
 * of scan saw the device. Class codes map to readable kind labels, and company IDs resolve through
 * a fixed table with a hex fallback.
 */
package com.dravizo.ui.bluetooth

import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import kotlin.math.pow

/** One discovered device, accumulating whatever data its advertisements provide. */
data class BtDevice(
    val address: String,
    var name: String = "",
    var rssi: Int = Int.MIN_VALUE,
    var deviceType: Int = BluetoothDevice.DEVICE_TYPE_UNKNOWN,
    var bonded: Boolean = false,
    var majorClass: Int? = null,
    var deviceClass: Int? = null,
    var txPower: Int? = null,
    var connectable: Boolean? = null,
    var manufacturerId: Int? = null,
    var seenClassic: Boolean = false,
    var seenLe: Boolean = false,
    var lastSeen: Long = 0L,
) {
    /**
     * Int.MIN_VALUE is the default meaning no reading yet, so any real RSSI makes this true.
     */
    val hasRssi get() = rssi != Int.MIN_VALUE

    /** Estimated distance in metres from RSSI, or null when no signal is known. */
    fun estimatedDistance(): Double? {
        if (!hasRssi) return null
        // Reference power at one metre: derived from TX power when advertised, else a typical default.
        val ref = txPower?.let { it - 41 } ?: -59
        // Uses path-loss exponent 2, so every 20 dB below the reference multiplies distance by
        // ten: with the -59 default, an rssi of -79 gives 10 m and -59 gives 1 m.
        return 10.0.pow((ref - rssi) / 20.0)
    }

    val typeLabel: String
        get() = when {
            deviceType == BluetoothDevice.DEVICE_TYPE_DUAL ||
                (seenClassic && seenLe) -> "Dual"
            deviceType == BluetoothDevice.DEVICE_TYPE_LE || seenLe -> "BLE"
            deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC || seenClassic -> "Classic"
            else -> "-"
        }

    /**
     * Both this and isLe are true for a dual-mode device.
     */
    val isClassic: Boolean
        get() = seenClassic || deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC ||
            deviceType == BluetoothDevice.DEVICE_TYPE_DUAL

    val isLe: Boolean
        get() = seenLe || deviceType == BluetoothDevice.DEVICE_TYPE_LE ||
            deviceType == BluetoothDevice.DEVICE_TYPE_DUAL

    /** Human-readable device kind derived from major/minor class. */
    fun classLabel(): String {
        // Without a major class the label is empty, even when deviceClass is set.
        val major = majorClass ?: return ""
        val majorLabel = when (major) {
            BluetoothClass.Device.Major.MISC -> "Misc"
            BluetoothClass.Device.Major.COMPUTER -> "Computer"
            BluetoothClass.Device.Major.PHONE -> "Phone"
            BluetoothClass.Device.Major.NETWORKING -> "Networking"
            BluetoothClass.Device.Major.AUDIO_VIDEO -> "Audio/Video"
            BluetoothClass.Device.Major.PERIPHERAL -> "Peripheral"
            BluetoothClass.Device.Major.IMAGING -> "Imaging"
            BluetoothClass.Device.Major.WEARABLE -> "Wearable"
            BluetoothClass.Device.Major.TOY -> "Toy"
            BluetoothClass.Device.Major.HEALTH -> "Health"
            else -> "Uncategorized"
        }
        // The full class value, major bits included, is matched here. For example, 0x418 under
        // major 0x400 yields "Audio/Video / Headphones", and an unlisted minor leaves only the
        // major label.
        val minorLabel = when (deviceClass) {
            BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES -> "Headphones"
            BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> "Headset"
            BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> "Hands-free"
            BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER -> "Speaker"
            BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO -> "Portable audio"
            BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO -> "Car audio"
            BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO -> "Hi-Fi audio"
            BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER -> "TV / Display"
            BluetoothClass.Device.COMPUTER_LAPTOP -> "Laptop"
            BluetoothClass.Device.COMPUTER_DESKTOP -> "Desktop"
            BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA,
            BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA -> "Tablet / PDA"
            BluetoothClass.Device.PHONE_SMART -> "Smartphone"
            BluetoothClass.Device.PHONE_CELLULAR -> "Cellular"
            BluetoothClass.Device.WEARABLE_WRIST_WATCH -> "Watch"
            BluetoothClass.Device.PERIPHERAL_KEYBOARD -> "Keyboard"
            BluetoothClass.Device.PERIPHERAL_POINTING -> "Mouse"
            BluetoothClass.Device.PERIPHERAL_KEYBOARD_POINTING -> "Keyboard + Mouse"
            else -> ""
        }
        return if (minorLabel.isEmpty()) majorLabel else "$majorLabel / $minorLabel"
    }

    companion object {
        /** Company IDs from the Bluetooth SIG manufacturer-specific data registry. */
        private val COMPANY_IDS: Map<Int, String> = mapOf(
            0x0006 to "Microsoft",
            0x000F to "Broadcom",
            0x001D to "Qualcomm",
            0x004C to "Apple",
            0x0059 to "Nordic Semiconductor",
            0x0075 to "Samsung",
            0x0087 to "Garmin",
            0x00C4 to "LG Electronics",
            0x00D2 to "Dialog Semiconductor",
            0x00E0 to "Google",
            0x010F to "Huawei",
            0x012D to "Sony",
            0x0157 to "Anhui Huami",
            0x0171 to "Amazon",
            0x01DA to "Logitech",
            0x02E5 to "Espressif",
            0x038F to "Xiaomi",
            0x0499 to "Ruuvi",
            0x05A7 to "Sonos",
            0x0822 to "Tile",
        )

        /**
         * Unknown IDs are shown as four uppercase hex digits, so 255 becomes "ID 0x00FF".
         */
        fun companyName(id: Int): String = COMPANY_IDS[id] ?: "ID 0x%04X".format(id)
    }
}
