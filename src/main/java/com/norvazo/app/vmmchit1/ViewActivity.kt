/*
 * Shows a horizontal list of members and, below it, a vertical list of one member's vouchers, both
 * read from the Member table. The chosen member id is kept in shared preferences under
 * SelectedMemberID. getMemberData writes the first member's id there, getVoucherData reads it back
 * to run its query, and onMemberClick overwrites it and reloads the vouchers. So getMemberData
 * must run before getVoucherData in onCreate.
 */
package com.norvazo.app.vmmchit1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.content.SharedPreferences
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ViewActivity : AppCompatActivity(),ViewAdapter.OnMemberNameClickListener{
    lateinit var db: SQLiteDatabase
    private lateinit var MemberRecyclerView: RecyclerView
    private lateinit var VoucherRecyclerView: RecyclerView
    private lateinit var MemberArrayList: ArrayList<ViewData>
    private lateinit var VoucherArrayList: ArrayList<VoucherData>
    lateinit var rsMember: Cursor
    lateinit var rsVoucher: Cursor
    var preferencesEditor: SharedPreferences.Editor? = null
    var sharedprofFile = "com.example.firebaserecyclerviewkotlin"
    var mPreferences: SharedPreferences? = null
    var lcSelectedMemberID = ""
    lateinit var btViewBack: ImageButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view)
        mPreferences = getSharedPreferences(sharedprofFile, MODE_PRIVATE)
        preferencesEditor = mPreferences!!.edit()
        db = MyHelper(applicationContext).readableDatabase
        MemberRecyclerView = findViewById(R.id.recyclerViewMember)
        MemberRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        btViewBack = findViewById(R.id.btViewBack)

        VoucherRecyclerView = findViewById(R.id.recyclerViewVoucher)
        VoucherRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        MemberRecyclerView.setHasFixedSize(true)
        MemberArrayList = arrayListOf<ViewData>()
        VoucherRecyclerView.setHasFixedSize(true)
        VoucherArrayList = arrayListOf<VoucherData>()
        getMemberData()
        getVoucherData()


        btViewBack.setOnClickListener {CloseApp()}

    }
    /**
     * Left empty, so the back key does nothing and btViewBack is the way out through CloseApp.
     */
    override fun onBackPressed() {
    }
    private fun CloseApp() {
        // finishAffinity closes this activity and those below it in the task; from API 21
        // finishAndRemoveTask also drops the task from the recents list.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.JELLY_BEAN..Build.VERSION_CODES.KITKAT_WATCH) {
            finishAffinity()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        }
    }

    private fun getMemberData() {
        MemberArrayList.clear()
        // GROUP BY gives one row per member id, and cname comes from whichever row of that group
        // SQLite picks.
        rsMember = db.rawQuery("SELECT cmemberid, cname FROM Member Group By cmemberid", null)
        // Preselects the first member so vouchers show on open; with no rows, the key keeps
        // whatever it held before.
        if (rsMember.moveToFirst()) {
            preferencesEditor!!.putString("SelectedMemberID", rsMember.getString(0))
            preferencesEditor!!.apply()
        }
        if (rsMember.moveToFirst()) {
            do {
                val id = rsMember.getString(0)
                val name = rsMember.getString(1)
                val user = ViewData(id,name)
                MemberArrayList.add(user)
            }while (rsMember.moveToNext())
        }
        rsMember.close()
        var adapter = ViewAdapter(MemberArrayList,this)
        MemberRecyclerView.adapter = adapter
    }
    private fun getVoucherData() {
        // apply() updates the in-memory preferences at once, so this read sees an id that was just
        // written; if no id was ever stored, the default NO is used as the id.
        lcSelectedMemberID = mPreferences!!.getString("SelectedMemberID","NO").toString()
        VoucherArrayList.clear()
        // Each Member row for the id becomes one voucher entry, and the id is bound through ?
        // rather than joined into the SQL.
        rsVoucher = db.rawQuery("SELECT nchitno,ddate,crefno,ntype,namount FROM Member Where cmemberid = ?", arrayOf(lcSelectedMemberID))
        if (rsVoucher.moveToFirst()) {
            do {
                var lcDebit = ""
                var lcCredit = ""
                val type = rsVoucher.getString(3)
                // A non-numeric ntype makes parseInt throw.
                val ntype = Integer.parseInt(type)
                // Type 1 puts namount in the debit column and any other type puts it in credit,
                // leaving the other column empty; for example, type 2 with 500 gives an empty
                // debit and a credit of 500.
                if (ntype == 1) {
                    lcDebit = rsVoucher.getString(4)
                }else {
                    lcCredit = rsVoucher.getString(4)
                }
                val nchitno = rsVoucher.getString(0)
                val ddate = rsVoucher.getString(1)
                val crefno = rsVoucher.getString(2)
                val voucher = VoucherData(nchitno,ddate,crefno,lcDebit,lcCredit)
                VoucherArrayList.add(voucher)
            }while (rsVoucher.moveToNext())
        }
        rsVoucher.close()
        var adapter = VoucherAdapter(VoucherArrayList,this)
        VoucherRecyclerView.adapter = adapter
    }


    /**
     * Called by ViewAdapter through its view holder; it saves the tapped id so getVoucherData
     * reloads only that member's vouchers.
     */
    override fun onMemberClick(memberid: ViewData, position: Int) {
        preferencesEditor!!.putString("SelectedMemberID", memberid.cmemberid)
        preferencesEditor!!.apply()
        getVoucherData()
    }
}
