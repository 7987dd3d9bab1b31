/*
 * Shows the ChitPlan table as a scrolling list, with due, paid and balance totals above it.
 * onCreate opens a readable database and binds the header TextViews and the RecyclerView. Only
 * then does it call getPayablesData, which writes the totals into those views and sets the
 * adapter. The back arrow closes the whole task rather than just this screen, while the system
 * back press does nothing.
 */
package com.norvazo.app.vmmchit1

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PayablesActivity : AppCompatActivity() {
    lateinit var db: SQLiteDatabase

    // Cursor
    lateinit var rsPayables: Cursor

    // Views
    lateinit var btPayableBack: ImageButton
    lateinit var PTPayables: TextView
    lateinit var PTPaid: TextView
    lateinit var PTBalance: TextView

    // Recycler View
    private lateinit var PayablesRecyclerView: RecyclerView
    private lateinit var PayablesArrayList: ArrayList<PayablesData>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payables)
        // Database
        var helperCompany = MyHelper(applicationContext)
        db = helperCompany.readableDatabase
        // Connections
        btPayableBack = findViewById(R.id.btPayablesBack)
        PTPayables = findViewById(R.id.tvPTPayables)
        PTPaid = findViewById(R.id.tvPTPaid)
        PTBalance = findViewById(R.id.tvPTBalance)
        // Payables view
        PayablesRecyclerView = findViewById(R.id.recyclerPayables)
        PayablesRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        PayablesRecyclerView.setHasFixedSize(true)
        PayablesArrayList = arrayListOf<PayablesData>()
        getPayablesData()
        // Actions
        btPayableBack.setOnClickListener {
            CloseApp()
        }
    }

    /**
     * The empty override skips super, so the system back press leaves this screen open.
     */
    override fun onBackPressed() {

    }

    // Back Button
    private fun CloseApp() {
        // On API 16 to 20, finishAffinity closes this activity and those below it in the task.
        // From API 21, finishAndRemoveTask also removes the task from recents. Below API 16,
        // neither branch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            finishAffinity()
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAndRemoveTask()
    }

    // Chit plan payables list with totals
    private fun getPayablesData() {
        // SlNo gives each row a 1-based serial number in query order, separate from nid.
        var SlNo: Int = 0
        var lnPayable = 0
        var lnPaid = 0
        var lnBalance = 0
        // Clearing first keeps rows from doubling if this method runs again.
        PayablesArrayList.clear()
        rsPayables = db.rawQuery(
            "SELECT cgroupid,npayable,npaid, nbalance FROM ChitPlan ORDER BY nid", null)
        if (rsPayables.moveToFirst()) {
            do {
                SlNo++
                lnPayable += rsPayables.getString(1).toInt()
                lnPaid += rsPayables.getString(2).toInt()
                val newPayable = PayablesData(
                    rsPayables.getString(0),
                    rsPayables.getString(1),
                    rsPayables.getString(2),
                    rsPayables.getString(3),
                    SlNo.toString())
                PayablesArrayList.add(newPayable)
            } while (rsPayables.moveToNext())
        }
        // The cursor can be closed here because every row has already been copied into
        // PayablesData.
        rsPayables.close()
        // The total balance is derived from the sums, not from nbalance: for example, 5000 due and
        // 3000 paid gives "Bal. : 2000". An empty table shows zeros and an empty list.
        lnBalance = lnPayable - lnPaid
        PTPayables.setText("Due : " + lnPayable)
        PTPaid.setText("Paid : " + lnPaid)
        PTBalance.setText("Bal. : " + lnBalance)
        val adapter = PayablesAdapter(PayablesArrayList)
        PayablesRecyclerView.adapter = adapter
    }
}
