/*
 * Holds the shared lookup tables for the Wi-Fi channel graph: per-channel frequency ranges that
 * WifiData.channelGap scans, an RGB palette, and a list of WifiData entries.
 */
@file:JvmName("WifiChannelKt")

package com.dravizo.ui.graph

private const val DEGREE = 180

internal const val DETAIL_PANEL_H = 170f

// Lower and upper frequency bounds (MHz) covered by each 2.4 GHz channel, indexed by channel number
internal val channelFreqRanges = arrayOf(intArrayOf(0, 0), intArrayOf(2401, 2423), intArrayOf(2406, 2428), intArrayOf(2411, 2433), intArrayOf(2416, 2438), intArrayOf(2421, 2443), intArrayOf(2426, 2448), intArrayOf(2431, 2453), intArrayOf(2436, 2458), intArrayOf(2441, 2463), intArrayOf(2446, 2468), intArrayOf(2451, 2473), intArrayOf(2456, 2478), intArrayOf(2461, 2483), intArrayOf(2473, 2495))

// RGB colour palette
internal val color = arrayOf(intArrayOf(3, 140, 252), intArrayOf(90, 204, 14), intArrayOf(255, 190, 10), intArrayOf(186, 85, 211), intArrayOf(158, 106, 2), intArrayOf(106, 90, 205), intArrayOf(250, 105, 180), intArrayOf(0, 102, 204), intArrayOf(255, 71, 51), intArrayOf(65, 105, 225))

/**
 * This list lives at file level, so its contents last for the whole process and any code in the
 * module can change them.
 */
internal val wifiDataList = ArrayList<WifiData>()
