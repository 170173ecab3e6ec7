/*
 * Runs on its own thread during a TCP download (mode 2) or upload (mode 1) test, sampling the byte
 * counters of the fragment's transfer sessions every 100 ms. Each in-range sample is adjusted for
 * header overhead and slow start, then passed to the fragment through onTcpResult. When the test
 * time runs out or the shared SettingData.m_bStopTest flag is set, the last sample is stored as
 * the result. The gauge is then ramped to zero, the sessions are stopped and onEndTcpTest is
 * called. All fragment callbacks run on this thread.
 */
package com.dravizo.ui.dashboard

import android.os.SystemClock
import android.util.Log
import com.dalvetix.SettingData
import com.dalvetix.SpeedParam

class SendTcpReport(private var mMode: Int) : Thread() {
    /**
     * Bytes counted in the latest sample, overhead included.
     */
    private var total_transfer: Long=0
    private var mSpeedTestFragment: DashboardFragment? = null

    /**
     * Seconds since startSendReport began, refreshed on each sample.
     */
    var elapsedTime: Float = 0f
        private set
    private var bIsSendTcpStopped: Boolean = false

    var startTime: Long = 0
    var currTime: Long = 0
    var total_download_bytes: Long = 0
        private set
    var total_upload_bytes: Long = 0
        private set

    var total_download_time: Float = 0f
        private set

    var total_upload_time: Float = 0f
        private set

    // for using signal strength with this class

    var download_rssi: Int = 0
    var upload_rssi: Int = 0

    /**
     * Must be called before start(), because the sampling loop dereferences the fragment's session
     * lists with !!.
     */
    fun SetFragment(fragment: DashboardFragment?) {
        mSpeedTestFragment = fragment
    }


    override fun interrupt() {
        super.interrupt()
        bIsSendTcpStopped = true
    }

    override fun run() {
        startSendReport()
    }


    // Polls the transfer counters every 100 ms and reports the current speed
    private fun startSendReport() {
        // The time and byte pair of the last in-range sample, plus the snapshot taken during slow
        // start.
        var timevalue: Float = 0f
        var dnldvalue: Long = 0
        var slowdnldvalue: Long = 0
        var slowtimevalue: Float = 0f

        // Test length in seconds; samples are only reported up to this time.
        val maxvalue: Int = SpeedParam.TcpTestTime
        startTime = System.nanoTime()
        total_transfer=0

        // If the test was already interrupted, the loop stops right after its first sleep.
        SettingData.m_bStopTest = SettingData.m_bInterrupted

        do {
            // The sleep sets the 100 ms sampling period, so the stop flag is checked at most every
            // 100 ms.
            SystemClock.sleep(100)
            if (SettingData.m_bStopTest) {
                break
            }
            currTime = System.nanoTime()
            elapsedTime = (currTime - startTime).toFloat() / 1000000000.0f
            if (mMode == SettingData.TestDownload) {
                total_transfer = 0 //bytes
                // Sums the counters of all SessionCount sessions, then adds overhead with integer
                // division, so 14,600 bytes becomes 15,000 and anything under 1,460 bytes adds
                // nothing.
                for (i in 0..<SettingData.SessionCount) {
                    total_transfer += mSpeedTestFragment?.m_spcdownload?.get(i)?.getTcpValues()!!
                }
                // considering protocol header overhead, add 40 bytes for every 1460 bytes of data
                total_transfer += total_transfer / 1460 * 40
                Log.d("QOS", "Elapsed  : " + elapsedTime + "\ttotal dnload transfer : " + total_transfer)
            }
            if (mMode == SettingData.TestUpload) {
                total_transfer = 0
                for (i in 0..<SettingData.SessionCount) {
                    total_transfer += mSpeedTestFragment?.m_spcupload?.get(i)?.getTcpValues()!!
                }
                // considering protocol header overhead, add 40 bytes for every 1460 bytes of data
                total_transfer += total_transfer / 1460 * 40
                Log.d("QOS", "Elapsed  : " + elapsedTime + "\ttotal upload transfer : " + total_transfer)
            }

            var currdnldvalue = total_transfer
            var currtimevalue = elapsedTime
            // The first second is never reported, and samples between maxvalue and maxvalue + 3
            // are neither reported nor kept.
            if ((currtimevalue >= 1 && currtimevalue <= maxvalue)) {
                // Each sample in this 0.25 s window overwrites the snapshot, so the last one wins.
                if (currtimevalue >= SpeedParam.SlowStartTime && currtimevalue <= (SpeedParam.SlowStartTime + 0.250)) {
                    slowdnldvalue = currdnldvalue
                    slowtimevalue = currtimevalue
                    System.out.println("Slowtime : " + slowtimevalue + "\t slowvalue : " + slowdnldvalue)
                }

                // past the slow start phase, leave out what was transferred during it
                if (currtimevalue >= SpeedParam.SlowStartTime * 2) {
                    // If SlowStartTime were 2 and the snapshot held 5,000,000 bytes at 2.1 s, a
                    // sample of 15,000,000 bytes at 4.0 s would be reported as 10,000,000 bytes
                    // over 1.9 s.
                    currtimevalue = currtimevalue - slowtimevalue
                    currdnldvalue = currdnldvalue - slowdnldvalue
                }

                // Called on this worker thread, not the main thread.
                mSpeedTestFragment?.onTcpResult(mMode, currtimevalue, currdnldvalue, false)
                println("-----")
                println("dnldvalue : " + currdnldvalue + "\ttimevalue : " + currtimevalue + " Speed : " + currdnldvalue * 8 / 1000000 / currtimevalue)
                // the last in-range sample is kept as the final result
                timevalue = currtimevalue
                dnldvalue = currdnldvalue
            } else if (currtimevalue >= maxvalue + 3) {
                println("----------------------------------------------------------------------")
                println("total transfer : " + currdnldvalue)
                println("total elapsed : " + currtimevalue)
                println("----------------------------------------------------------------------")
                break
            }
        } while (!SettingData.m_bStopTest)
        // Only one direction's totals are written per run; mode 1 and any other mode go to the
        // upload fields.
        if (mMode == SettingData.TestDownload) {
            total_download_bytes = dnldvalue
            total_download_time = timevalue
        } else {
            total_upload_bytes = dnldvalue
            total_upload_time = timevalue
        }

        // Only sessions 0 to 3 are stopped, whatever SessionCount is.
        if (mMode == SettingData.TestDownload) {
            ClosingAnimation(dnldvalue, timevalue)
            for (i in 0..3) {
                mSpeedTestFragment?.m_spcdownload?.get(i)?.setStop(true)
            }
        }
        if (mMode == SettingData.TestUpload) {
            ClosingAnimation(dnldvalue, timevalue)
            for (i in 0..3) {
                mSpeedTestFragment?.m_spcupload?.get(i)?.setStop(true)
            }
        }


        println("TCP SendReport Ended : " + mMode)

        // Called last, after the gauge has reached zero and the sessions have been told to stop.
        mSpeedTestFragment?.onEndTcpTest(mMode)
    }

    /**
     * The bytes-to-megabits step keeps the fraction, so 13,000,000 bytes over 10 s gives 104 / 10
     * = 10.4 Mbps. If no sample fell in range, timevalue is 0 and the ramp starts from 0.
     */
    fun ClosingAnimation(dndlvalue: Long, timevalue: Float) {
        val intermediate_dnlValue: Float = if (timevalue > 0) (dndlvalue * 8 / 1000000f / timevalue) else 0f
        val interval: Float = (intermediate_dnlValue) / 60

        // Sixty steps of 10 ms each make a ramp of about 0.6 s; the last step shows one sixtieth
        // of the speed.
        val total_time: Int = 60
        for (i in 0..<total_time) {
            mSpeedTestFragment?.speedView((intermediate_dnlValue - (i * interval)))
            SystemClock.sleep(10)
        }
        // An explicit zero is needed because the loop stops one interval short of zero.
        mSpeedTestFragment?.speedView(0f)
    }

    /**
     * Writes the shared flag that ends the sampling loop at its next check.
     */
    fun setStop(b: Boolean) {
        SettingData.m_bStopTest = b
    }
}
