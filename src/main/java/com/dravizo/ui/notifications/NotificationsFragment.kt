/*
 * Shows saved speed-test records from a Room database as a paged, scrollable list, newest first by
 * reversing the DAO order. refresh loads every row into ListFromDB through SetData and then copies
 * the first page into Records through loadHistoryData. onScroll tracks whether the last row is
 * visible, and onScrollStateChanged uses that flag to advance page and append the next ten rows.
 * The current position and total count go to an activity-scoped NotificationsViewModel, which
 * fills the two counter labels. A delete button clears the table after the user confirms and then
 * reloads the list.
 */
package com.dravizo.ui.notifications

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import com.itextpdf.text.Document
import com.itextpdf.text.Element
import com.itextpdf.text.PageSize
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.dravizo.R
import com.dravizo.database.AppDatabase
import com.dravizo.database.TestRecord
import com.dravizo.databinding.FragmentNotificationsBinding
import java.io.File
import java.io.FileOutputStream

class NotificationsFragment : Fragment(), AbsListView.OnScrollListener {
    private var _binding: FragmentNotificationsBinding? = null
    var customListView: ListView? = null
    private val arrayList = ArrayList<String>()

    /**
     * Starts as a plain string adapter and is replaced by a CustomAdapter each time
     * loadHistoryData runs.
     */
    private var customAdapter: ArrayAdapter<*>? = null
    /**
     * Set while loadHistoryData is appending rows, and checked by the idle branch of
     * onScrollStateChanged.
     */
    private var mLockListView = false
    var ListFromDB : List<TestRecord>? = null
    var Records : ArrayList<TestRecord>? = null
    private val PERMISSION_REQUEST_CODE = 200

    private lateinit var viewModel: NotificationsViewModel
    private lateinit var btnDelete : ImageButton
    var db:AppDatabase? = null;
    private var progressBar: ProgressBar? = null

    // pagenation
    var querySize = 0
    private var page = 1
    private val OFFSET = 10
    /**
     * Count of rows up to and including the last visible one, written by onScroll.
     */
    var curPos = 0


    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        ViewModelProvider(this).get(NotificationsViewModel::class.java)
        _binding = FragmentNotificationsBinding.inflate(inflater, container, false)
        val root: View = binding.root

        customListView = binding.listViewCustom  // listviewcustom
        // Binds an empty adapter at first; refresh below swaps in the record adapter for page 0.
        customAdapter = ArrayAdapter(requireContext(), R.layout.simple_list_item, arrayList)
        customListView!!.setAdapter(customAdapter)

        // viewmodel
        viewModel = ViewModelProvider(requireActivity())[NotificationsViewModel::class.java]

        btnDelete = binding.btnDelete
        // Builds the Room database on every view creation; onDestroyView closes it.
        db = getContext()?.let { Room.databaseBuilder(it, AppDatabase::class.java, "historyDB").build() }

        viewModel.curpos.observe(viewLifecycleOwner) {
            binding.currentPosition.text = it.toString()
        }
        viewModel.totcnt.observe(viewLifecycleOwner) {
            binding.countOfResult.text = "/" + it
        }

        btnDelete.setOnClickListener({
            val builder = AlertDialog.Builder(context)
            builder.setTitle("delete data")
                .setMessage("Are you sure you want to delete all data?")
                .setPositiveButton("ok") { dialog, id -> DeleteAllData() }
                .setNegativeButton("cancel") { dialog, id -> }

            builder.show()

        })
        customListView!!.setOnScrollListener(this)
        refresh()

        println("-------------------------------------------------------oncreateview completed")
        return root
    }

    /**
     * The next page loads when the list comes to rest with its last row visible and no load in
     * progress.
     */
    override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {
        val totalitemcount = customAdapter?.count
        // check lock
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mLockListView) {
            // scroll end point
            if (totalitemcount != null) {
                println("querysize : " + this.querySize + ", totalitemcount : " + totalitemcount + ", page : " + this.page + ", lastItemVisibleFlag : " + this.lastItemVisibleFlag + ", mLockListView: " + mLockListView)
                if (this.lastItemVisibleFlag && this.page > 1) {
                    println("Bottom~ Bottom ~~~~~>>>>>>>>>>>>>>>>> " + ((this.page - 1) * OFFSET - 3))
                }
            }
            // Example: with querySize 25, if the last row is visible and the adapter count is not
            // 25, page goes from 0 to 1 and rows 10–19 are appended.
            if (totalitemcount == null || this.querySize != totalitemcount) {
                if (this.lastItemVisibleFlag) {
                    println("onscroll. reached bottom. -------------------------" + ++this.page)
                    loadHistoryData()
                }
                // last boundary
            }
        }

        // Pushes the position from onScroll so the current-position label matches the scroll.
        viewModel.updatepos((curPos))
    }

    private var lastItemVisibleFlag = false
    override fun onScroll(
        view: AbsListView?,
        firstVisibleItem: Int,
        visibleItemCount: Int,
        totalItemCount: Int
    ) {
        // Example: firstVisibleItem 5, visibleItemCount 6, totalItemCount 11 gives a flag of true
        // and a curPos of 11.
        lastItemVisibleFlag =
            totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
        curPos = (firstVisibleItem + visibleItemCount)
    }

    private fun DeleteAllData() {
        // The DAO call runs on a worker thread, since Room rejects main-thread queries by default,
        // but join blocks until the delete finishes so refresh reads the emptied table.
        val thread = Thread(Runnable {
            db?.TestRecordDao()?.deleteAll()
        })
        thread.start(); thread.join()

        refresh()

    }

    private fun SetData(){ // history table에서 list db를 가져옴
        val thread = Thread(Runnable {

            // Loads the whole table at once; paging happens only in memory afterwards.
            ListFromDB = db?.TestRecordDao()?.getAll()?.reversed()
        })
        thread.start(); thread.join()

        val list = ListFromDB
        if (list != null) {
            // The total and querySize are updated only when the query returned a list.
            viewModel.updatetot(list.size)
            querySize = list.size
        }
    }


    private fun saveListToPdf() {
        val name = "SpeedResults" // 폴더명
        val fileName = "speed.pdf" // 파일명
        val document = Document(PageSize.A4, 10f, 10f, 10f, 10f) // 크기,여백

        try {
            // 저장 경로
            val root: File? = requireContext().getExternalFilesDir(name)
            if (root == null || !root.exists() && !root.mkdirs()) {
                println("File Create Failed")
                return
            }
            val file = File(root, fileName)

            println("PDF Path : " + file.absolutePath) // /재정의_경로/SpeedResults/speed.pdf

            // Binding the writer to the file must come before document.open().
            PdfWriter.getInstance(document, FileOutputStream(file.absolutePath)) //변환시작
            document.open() // 1.문서 열기
            var table: PdfPTable? = null // 정보
            val childCount = customListView?.childCount!!
            for (k in 0..childCount) {
                // A 100-column table at full page width, with no borders and left alignment.
                table = PdfPTable(100) // 정보 채우기 (양,백분율)
                table.defaultCell.border = Rectangle.NO_BORDER // 테이블 외곽선 설정
                table.widthPercentage = 100f // 너비 비율(여백,PDF너비)

                table.horizontalAlignment = Element.ALIGN_LEFT

                // cells
                table.addCell(PdfPCell())
            }
            document.add(table) // pdf에 추가
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Closing the document writes out the PDF contents to the file.
        document.close()

    }

    /**
     * Appends rows page*OFFSET through (page+1)*OFFSET-1 of ListFromDB to Records. For example,
     * page 2 takes indices 20–29. Records must be non-null, which refresh ensures.
     */
    private fun loadHistoryData() {
        mLockListView = true
        val list = ListFromDB
        if (list != null) {
            for ((cnt, rdata) in list.withIndex()) {
                // 현재 페이지 : 0 ~ 10, 10 ~ 20, 20 ~ 30, ...
                if (cnt >= this.page * OFFSET && cnt < (this.page + 1) * OFFSET) {
                    // Adds a new TestRecord built from the same field values, not the row object
                    // itself.
                    Records!!.add(
                        TestRecord(
                            rdata.idx,
                            rdata.measuredDateTime,
                            rdata.connType,
                            rdata.area,
                            rdata.IPAddress,
                            rdata.exIPAddress,
                            rdata.LinkSpeed,
                            rdata.wifiBand,
                            rdata.wifiChannel,
                            rdata.PingAverage,
                            rdata.PingLoss,
                            rdata.PingMax,
                            rdata.PingMin,
                            rdata.DownloadSpeed,
                            rdata.DownloadRSSI,
                            rdata.UploadSpeed,
                            rdata.UploadRSSI,
                            rdata.BSSID,
                            rdata.SSID,
                            rdata.RTTSerial,
                            rdata.DownloadSerial,
                            rdata.UploadSerial
                        )
                    )
                }
            }
        }
        println("Record Count : " + Records!!.size)

        // If the fragment has no context, customAdapter becomes null.
        this.customAdapter = context?.let { CustomAdapter(it, Records!!, getParentFragmentManager()) }

        // listview loading block 해제
        mLockListView = false

        // Only page 0 attaches the new adapter to the list; later pages grow Records, which the
        // attached adapter shares, so it is told of the added rows.
        if(this.page < 1) {
            this.customListView?.setAdapter(this.customAdapter) // customadapter를 받아서 처리 viewholder에 할당
        } else {
            (this.customListView?.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Closes the database built in onCreateView, so a recreated view builds a fresh one.
        db?.close()
    }

    /**
     * Resets paging to page 0 with a new Records list, reloads all rows, and shows page 0.
     */
    fun refresh(){
        Records = ArrayList<TestRecord>()
        page = 0
        SetData()

        Records?.clear()
        loadHistoryData()
        // Uses _binding rather than binding, so a refresh after the view is destroyed skips this
        // step instead of throwing.
        _binding?.emptyResultText?.setVisibility(if (querySize == 0) View.VISIBLE else View.GONE)
        Log.i("Refresh", "YES")
    }
}
