/*
 * Keeps the notification screen's current position, total count and an update flag, publishing
 * each through LiveData with postValue so the setters may be called from any thread.
 */
package com.dravizo.ui.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationsViewModel : ViewModel() {

    private val _curpos = MutableLiveData<Int>()
    private val _totcnt = MutableLiveData<Int>()
    private val _bNeedUpdate = MutableLiveData<Boolean>()
    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    var curpos = _curpos
    var totcnt = _totcnt
    @Volatile var totalcount = 0
    @Volatile var bNeedUpdate = false
    val text: LiveData<String> = _text

    // 현재 위치 인덱스 업데이트
    fun updatepos(pos: Int) {
        _curpos.postValue(pos)
    }

    // 총 건수 업데이트
    fun updatetot(cnt: Int) {
        _totcnt.postValue(cnt)
        // Mirrored in a plain field because postValue reaches observers only later on the main
        // thread, while get_totalcount must return the new value at once.
        totalcount = cnt
    }

    fun get_totalcount() : Int {
        return totalcount
    }

    // 업데이트 필요 여부
    fun update_NeedUpdate(bUpdate: Boolean) {
        _bNeedUpdate.postValue(bUpdate)
        bNeedUpdate = bUpdate
    }
    fun get_NeedUpdate(): Boolean {
        return bNeedUpdate
    }
}
