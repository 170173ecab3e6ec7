/*
 * Keeps the home screen's connection and scan state in LiveData so it outlives the view. Each
 * update method posts to a private MutableLiveData that a public property exposes. Scan results
 * sit in a private list, which addItem, removeItem and removeListAll edit and then republish.
 * updateexternalip also looks up the ISP on a background thread, once for each distinct public IP.
 */
package com.dravizo.ui.home

import android.net.wifi.ScanResult
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dravizo.utils.IspUtils

class HomeViewModel : ViewModel() {

    private val _bssid = MutableLiveData<String>()
    private val _ssid = MutableLiveData<String>()
    private val _conntype = MutableLiveData<String>()

    private val _latency = MutableLiveData<Float>()
    private val _downloadspeed = MutableLiveData<Float>()
    private val _uploadspeed = MutableLiveData<Float>()
    private val _internalIP = MutableLiveData<String>()


    private val _rssi = MutableLiveData<String>()
    private val _linkspeed = MutableLiveData<String>()
    private val _frequency = MutableLiveData<String>()
    private val _channel = MutableLiveData<String>()

    private val _externalIP = MutableLiveData<String>()
    private val _isp = MutableLiveData<String>()
    private var lastIspFetchedIp: String? = null


    /**
     * _itemList shares this list by reference, so every edit changes the instance that observers
     * already hold. Setting the value again then makes LiveData dispatch, even though the
     * reference has not changed.
     */
    private val list = mutableListOf<ScanResult>()
    var bssid: MutableLiveData<String> = _bssid
    var ssid: MutableLiveData<String> =  _ssid
    var conntype : MutableLiveData<String> = _conntype

    var internalip : MutableLiveData<String> = _internalIP
    var externalip : MutableLiveData<String> = _externalIP
    var isp : MutableLiveData<String> = _isp
    var latency : LiveData<Float> = _latency

    var rssi : MutableLiveData<String> = _rssi
    var linkspeed : MutableLiveData<String> = _linkspeed
    var frequency : MutableLiveData<String> = _frequency

    var channel : MutableLiveData<String> = _channel

    var downloadspeed : LiveData<Float> = _downloadspeed
    var uploadspeed : LiveData<Float> = _uploadspeed


    private val _itemList = MutableLiveData<List<ScanResult>>()//for livedata to observe
    val itemList: LiveData<List<ScanResult>> = _itemList

    init {
        // Initialize the LiveData with current list (empty initially)
        _itemList.value = list
    }

    /**
     * These list methods use setValue, so they must run on the main thread. The update methods use
     * postValue instead.
     */
    fun addItem(item: ScanResult) {
        list.add(item)
        _itemList.value = list // notify observers about the new list
    }

    fun removeListAll() {
        list.clear()
        _itemList.value = list
    }
    /**
     * Only the first equal element is removed. If the item is absent, the list stays the same but
     * observers are still notified.
     */
    fun removeItem(item: ScanResult) {
        list.remove(item)
        _itemList.value = list
    }

    /**
     * postValue works from any thread. If several posts arrive before the main thread runs,
     * observers see only the last one.
     */
    fun updatelatency(inputval:Float)
    {
        _latency.postValue(inputval)
    }

    fun updatedownload(inputval:Float)
    {
        _downloadspeed.postValue(inputval)
    }

    fun updateupload(inputval:Float)
    {
        _uploadspeed.postValue(inputval)
    }
    fun updatebssid(inputval:String)
    {
        _bssid.postValue(inputval)
        bssid = _bssid
    }
    fun updatessid(inputval:String)
    {
        _ssid.postValue(inputval)
        ssid = _ssid
    }
    fun updateconntype(inputval:String)
    {
        _conntype.postValue(inputval)
        conntype = _conntype
    }
    fun updateinternalip(inputval:String)
    {
        _internalIP.postValue(inputval)
        internalip = _internalIP
    }
    fun updateexternalip(inputval: String) {
        _externalIP.postValue(inputval)
        externalip = _externalIP

        // Guard: if we don't have IP yet, or no internet, don't call network ISP
        if (inputval.isEmpty() || inputval == "-" || inputval == "0.0.0.0") {
            lastIspFetchedIp = null
            _isp.postValue("-")
            return
        }

        // Only refetch ISP when the public IP changes
        if (inputval != lastIspFetchedIp) {
            // The IP is recorded before the thread starts, so further calls with the same IP never
            // start another fetch. A failed lookup, which posts "-", is not retried until the IP
            // changes or is cleared.
            lastIspFetchedIp = inputval
            Thread {
                val isp = IspUtils.fetchIspFromPublicIp()
                _isp.postValue(isp ?: "-")
            }.start()
        }
    }

     fun updaterssi(inputval:String)
     {
        _rssi.postValue(inputval)
        rssi = _rssi
     }
    fun updatelinkspeed(inputval:String)
    {
        _linkspeed.postValue(inputval)
        linkspeed = _linkspeed
    }
    fun updatefrequency(inputval:String)
    {
        _frequency.postValue(inputval)
        frequency = _frequency
    }
     fun updatechannel(inputval:String)
    {
        _channel.postValue(inputval)
        channel = _channel
    }
}
