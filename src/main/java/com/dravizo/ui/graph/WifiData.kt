/*
 * Models one scanned access point for drawing. Its mutable fields hold the scan values, channelGap
 * maps mFrequency onto the channel rows in channelFreqRanges, and a per-instance Paint carries its
 * colour.
 */
package com.dravizo.ui.graph

import android.graphics.Paint

internal class WifiData {
    var mBssid: String = ""
    var mSsid: String = ""
    var mSecurity: String = ""
    var mStandard: String = ""
    var mRawLevel = 0
    var mLevel = 0
    var mFrequency = 0
    var mChannel = 0
    var mWidthMhz = 0
    var mMinFrequency = 0
    var mMaxFrequency = 0
    var mFreqType = 14
    var mMinChannel = 0
    var mMaxChannel = 0
    var mPaint = Paint()

    val channelGap: Int
        get() {
            for (i in channelFreqRanges.indices) {
                if (channelFreqRanges[i][0] <= mFrequency && channelFreqRanges[i][1] >= mFrequency) {
                    if (mMinChannel == 0) mMinChannel = i
                    mMaxChannel = i
                }
            }
            return mMaxChannel - mMinChannel
        }

    fun getPaint(): Paint {
        // This assignment replaces every other flag on the paint each time it is called.
        mPaint.flags = Paint.ANTI_ALIAS_FLAG or Paint.FAKE_BOLD_TEXT_FLAG
        return mPaint
    }

    fun setARGB(alpha: Int, red: Int, green: Int, blue: Int) {
        mPaint.setARGB(alpha, red, green, blue)
    }
}
