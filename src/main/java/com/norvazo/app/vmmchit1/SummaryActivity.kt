/*
 * Shows pending amounts from the Summary table of the local SQLite database: a grand total over
 * all rows, a horizontal strip of groups sorted by date, and a vertical list of the members of one
 * selected group. The selected group id passes through SharedPreferences under the key
 * SelectedSGroupID. Loading the groups stores the first group's id, a group click overwrites it,
 * and loading the member list reads it back. Tapping a member name opens the dialer with that
 * member's phone, the back arrow closes the task, and the system back key is ignored.
 */
package com.norvazo.app.vmmchit1

import android.content.Intent
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class SummaryActivity : AppCompatActivity(),
    SummaryAdapter.OnNameClickListener, SGroupIDAdapter.OnSGroupIDClickListener{

    var sharedprofFile="com.example.firebaserecyclerviewkotlin"
    var mPreferences: SharedPreferences? = null
    var preferencesEditor: SharedPreferences.Editor? = null

    lateinit var db : SQLiteDatabase
    lateinit var rsSGroupID : Cursor
    lateinit var rsSummary : Cursor
    lateinit var rsSummaryTotal : Cursor
    private lateinit var SGroupIDRecyclerView : RecyclerView
    private lateinit var SGroupIDArrayList: ArrayList<SGroupIDData>

    private lateinit var SummaryRecyclerView : RecyclerView
    private lateinit var SummaryArrayList: ArrayList<SummaryData>

    lateinit var btSummaryBack : ImageButton

    lateinit var DRTotal : TextView
    lateinit var DRReceivables : TextView

    var lcSelectedSGroupID : String=""

    /**
     * Needed because onCreate reaches getSGroupIDData, whose date sorting uses java.time.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary)

        mPreferences = getSharedPreferences(sharedprofFile, MODE_PRIVATE)
        // The editor is kept and reused by getSGroupIDData and onSGroupIDClick for every write of
        // the selected group.
        preferencesEditor = mPreferences!!.edit()

        db = MyHelper(applicationContext).readableDatabase

        SGroupIDRecyclerView = findViewById(R.id.recyclerSGroupID)
        SGroupIDRecyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)

        btSummaryBack = findViewById(R.id.btSummaryBack)

        DRTotal = findViewById(R.id.tvDRTotal)
        DRReceivables = findViewById(R.id.tvDRReceivables)

        SummaryRecyclerView = findViewById(R.id.recyclerViewSummary)
        SummaryRecyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)

        SGroupIDRecyclerView.setHasFixedSize(true)
        SGroupIDArrayList = arrayListOf<SGroupIDData>()

        SummaryRecyclerView.setHasFixedSize(true)
        SummaryArrayList = arrayListOf<SummaryData>()

        // Order matters: getSGroupIDData stores a default group id that getSummaryData then reads.
        // Swapping the last two calls would show the group stored by an earlier run, or the
        // fallback NO.
        getSummaryTotal()
        getSGroupIDData()
        getSummaryData()

        btSummaryBack.setOnClickListener { CloseApp() }
    }
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
    private fun CloseApp(){
        // API 16 to 20 finish every activity in this task's affinity, and 21 and later also remove
        // the task from recents; below 16 neither branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            finishAffinity()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun getSGroupIDData(){

        SGroupIDArrayList.clear()

        rsSGroupID = db.rawQuery("SELECT cgroupid, COUNT(cgroupid) As ncounts, MIN(ddate) As dsdate FROM Summary " +
                "Group By cgroupid",null)
        // Preselects the first row of the grouped query, taken before the date sort below, so it
        // need not be the leftmost item in the strip. apply() updates the in-memory preferences at
        // once, so the read in getSummaryData sees the new value even though the disk write is
        // asynchronous.
        if (rsSGroupID.moveToFirst()){
            preferencesEditor!!.putString("SelectedSGroupID",rsSGroupID.getString(0))
            preferencesEditor!!.apply()
        }

        if (rsSGroupID.moveToFirst()) {
            do {
                // Column order is group id, row count per group and earliest date text, all read
                // as strings to match the SGroupIDData arguments.
                SGroupIDArrayList.add(
                    SGroupIDData(
                        rsSGroupID.getString(0),
                        rsSGroupID.getString(1),
                        rsSGroupID.getString(2)
                    )
                )
            } while (rsSGroupID.moveToNext())
        }
        rsSGroupID.close()
        var SGroupIDSorted = sortDataByDate(SGroupIDArrayList,"dd/MM/yyyy")
        val sGroupIDAdapter = SGroupIDAdapter(SGroupIDSorted,this)
        SGroupIDRecyclerView.adapter = sGroupIDAdapter
    }

    /**
     * Parses each ddate with the given pattern and sorts in ascending order. Comparing parsed
     * dates orders by year, then month, then day, which plain text order of a day-first string
     * would not. A value that does not match the pattern throws DateTimeParseException. The result
     * is a new list and the input keeps its order.
     */
    private fun sortDataByDate(dataList: ArrayList<SGroupIDData>,dateFormat : String): ArrayList<SGroupIDData> {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TODO("VERSION.SDK_INT < O")
        }
        val sdf = DateTimeFormatter.ofPattern(dateFormat)
        return ArrayList(dataList.sortedBy {
            LocalDate.parse(it.ddate,sdf)
        })
    }

    private fun getSummaryTotal(){

        var lnTotalReceivebles = 0

        // Sums namount over every row regardless of group; for amounts 500 and 1200 the label
        // reads Total Pending : 1700. A null or non-integer amount makes toInt throw.
        rsSummaryTotal = db.rawQuery("SELECT namount FROM Summary",null)
        if (rsSummaryTotal.moveToFirst()) {
            do {
                lnTotalReceivebles += rsSummaryTotal.getString(0).toInt()
            } while (rsSummaryTotal.moveToNext())
        }
        rsSummaryTotal.close()
        DRTotal.text = "Total Pending : "+lnTotalReceivebles
    }

    private fun getSummaryData(){
        var lnReceivebles = 0

        // Falls back to the text NO when nothing is stored, which happens when the table has no
        // rows; the query then matches only a group whose id is NO.
        lcSelectedSGroupID=mPreferences!!.getString("SelectedSGroupID","NO").toString()
        SummaryArrayList.clear()

        rsSummary = db.rawQuery("SELECT cname,ndue,npaid,nbal,cmonths,namount,cphone " +
                "FROM Summary Where cgroupid = ? Order By cname", arrayOf(lcSelectedSGroupID))
        if (rsSummary.moveToFirst()){
            do {

                // Column 5, namount, is both added to the group total and shown as the row's
                // amount, so the label always equals the sum of the listed amounts.
                lnReceivebles += rsSummary.getString(5).toInt()

                SummaryArrayList.add(SummaryData(rsSummary.getString(0),
                    rsSummary.getString(1),
                    rsSummary.getString(2),
                    rsSummary.getString(3),
                    rsSummary.getString(4),
                    rsSummary.getString(5),
                    rsSummary.getString(6)))
            } while (rsSummary.moveToNext())
        }
        rsSummary.close()
        DRReceivables.text = "Group Pending : "+lnReceivebles

        // A new adapter is built on every call, so each group click replaces the list; the clear
        // above keeps rows of the previous group out of it.
        val summaryAdapter = SummaryAdapter(SummaryArrayList,this)
        SummaryRecyclerView.adapter = summaryAdapter

    }

    /**
     * Stores the tapped group id before reloading, because getSummaryData takes the group only
     * from preferences.
     */
    override fun onSGroupIDClick(sgroupid: SGroupIDData, position: Int) {
        preferencesEditor!!.putString("SelectedSGroupID",sgroupid.cgroupid)
        preferencesEditor!!.apply()

        getSummaryData()
    }

    override fun onNameClick(phone: String?, position: Int) {

        // No phone, or one shorter than 10 characters, does nothing; longer ones dial only their
        // first 10 characters, so 12 characters become 10.
        if (phone != null && phone.length >= 10){
            val CustomerPhone = phone.substring(0,10)
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+CustomerPhone))
            startActivity(intent)
        }

    }

}
