/*
 * Holds the dashboard's connection details and speed-test figures as LiveData, so background test
 * code can post values and the fragment can observe them. Each exposed property points at a
 * private MutableLiveData that only the update methods write. The RTT and bar lists are plain
 * lists kept beside the LiveData, and resetTestData clears the test figures and these lists
 * together before a new run.
 */
package com.dravizo.ui.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class DashboardViewModel : ViewModel() {


    /**
     * Every update uses postValue, so it may be called from any thread; the value reaches
     * observers later on the main thread, and if several posts land before then, observers see
     * only the last.
     */
    private val _bssid: MutableLiveData<String> = MutableLiveData<String>()
    private val _ssid: MutableLiveData<String> = MutableLiveData<String>()
    private val _conntype: MutableLiveData<String> = MutableLiveData<String>()
    private val _latency: MutableLiveData<Float> = MutableLiveData<Float>()
    private val _latencyaverage: MutableLiveData<Float> = MutableLiveData<Float>()
    private val _downloadspeed: MutableLiveData<Float> = MutableLiveData<Float>()
    private val _uploadspeed: MutableLiveData<Float> = MutableLiveData<Float>()
    private val _internalIP: MutableLiveData<String> = MutableLiveData<String>()
    private val _rssi: MutableLiveData<String> = MutableLiveData<String>()
    private val _linkspeed: MutableLiveData<String> = MutableLiveData<String>()
    /**
     * The string properties are exposed as MutableLiveData, so callers can also write them
     * directly.
     */
    var bssid: MutableLiveData<String> = _bssid
    var ssid: MutableLiveData<String> = _ssid
    var conntype: MutableLiveData<String> = _conntype
    var internalip: MutableLiveData<String> = _internalIP
    var latency: LiveData<Float> = _latency
    var latencyaverage: LiveData<Float> = _latencyaverage
    var rssi: MutableLiveData<String> = _rssi
    var linkspeed: MutableLiveData<String> = _linkspeed
    var downloadspeed: LiveData<Float> = _downloadspeed
    var uploadspeed: LiveData<Float> = _uploadspeed
    private val _downloadresult = MutableLiveData<Float>()
    private val _uploadresult = MutableLiveData<Float>()
    var downloadresult: LiveData<Float> = _downloadresult
    var uploadresult: LiveData<Float> = _uploadresult
    
    /**
     * These lists are not observable; readers must poll them, and they are only emptied by
     * resetTestData.
     */
    val rttEntries: ArrayList<Pair<Float, Float>> = ArrayList()

    private val _jitter: MutableLiveData<Float> = MutableLiveData()
    private val _lossrate: MutableLiveData<Float> = MutableLiveData()
    var jitter: LiveData<Float> = _jitter
    var lossrate: LiveData<Float> = _lossrate

    val dnBars: ArrayList<Float> = ArrayList()
    val upBars: ArrayList<Float> = ArrayList()


    fun updatejitter(inputval: Float) {
        _jitter.postValue(inputval)
    }

    fun updatelossrate(inputval: Float) {
        _lossrate.postValue(inputval)
    }

    /**
     * Posts to the average latency field, not to the latency field.
     */
    fun updatelatency(inputval: Float) {
        _latencyaverage.postValue(inputval)
    }

    fun updatedownloadresult(inputval: Float) {
        _downloadresult.postValue(inputval)
    }

    fun updateuploadresult(inputval: Float) {
        _uploadresult.postValue(inputval)
    }

    /**
     * The LiveData zeros arrive asynchronously, but the lists are cleared right away on the
     * calling thread, so an observer may briefly see old figures alongside empty lists.
     */
    fun resetTestData() {
        _latencyaverage.postValue(0f)
        _downloadspeed.postValue(0f)
        _uploadspeed.postValue(0f)
        _downloadresult.postValue(0f)
        _uploadresult.postValue(0f)
        _jitter.postValue(0f)
        _lossrate.postValue(0f)
        rttEntries.clear()
        dnBars.clear()
        upBars.clear()

    }

    fun updatedownload(inputval: Float) {
        _downloadspeed.postValue(inputval)
    }

    fun updateupload(inputval: Float) {
        _uploadspeed.postValue(inputval)
    }


    /**
     * The reassignment points the property at the same object it already held.
     */
    fun updatebssid(inputval: String) {
        _bssid.postValue(inputval)
        bssid = _bssid
    }

    fun updatessid(inputval: String) {
        _ssid.postValue(inputval)
        ssid = _ssid
    }

    fun updateconntype(inputval: String) {
        _conntype.postValue(inputval)
        conntype = _conntype
    }

    fun updateinternalip(inputval: String) {
        _internalIP.postValue(inputval)
        internalip = _internalIP
    }

    fun updaterssi(inputval: String) {
        _rssi.postValue(inputval)
        rssi = _rssi
    }

    fun updatelinkspeed(inputval: String) {
        _linkspeed.postValue(inputval)
        linkspeed = _linkspeed
    }
}
