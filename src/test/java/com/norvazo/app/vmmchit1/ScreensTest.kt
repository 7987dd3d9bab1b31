/*
 * Drives the four list screens under Robolectric by filling MyHelper tables with insert() before
 * start(). It then reads each RecyclerView through shown(), which joins the texts of every
 * laid-out row in order and skips empty TextViews. tap() clicks and then drains the main looper,
 * so anything the click posts has run before the next check. Only the payment test uses a
 * ChitFundApi server; the other tests open screens without one.
 */
package com.norvazo.app.vmmchit1

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chitfund.ChitFundApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, and !! turns
     * that into a test failure.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it).text.toString() }

    private fun totals(payables: Activity) = payables.window.decorView.texts(R.id.tvPTPayables, R.id.tvPTPaid, R.id.tvPTBalance)

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun viewShowsTheSelectedMembersVouchers() {
        // A101 has two vouchers and B201 one; the member list shows each member once, and the
        // first member's vouchers show at start.
        insert("Member", "cmemberid,cname,nchitno,ddate,crefno,ntype,namount",
            "A101,Ravi,1,05/01/2026,R1,1,500", "A101,Ravi,1,07/01/2026,R2,2,400", "B201,Latha,1,10/03/2026,R3,1,200")
        val view = start(ViewActivity::class.java)
        val members = view.list(R.id.recyclerViewMember)
        val vouchers = view.list(R.id.recyclerViewVoucher)
        assertEquals(listOf("A101", "Ravi", "B201", "Latha"), shown(members))
        assertEquals(listOf("1", "05/01/2026", "R1", "500", "1", "07/01/2026", "R2", "400"), shown(vouchers))
        // ntype 1 puts the amount under debit and ntype 2 under credit, leaving the other column
        // empty, which is why shown() lists four texts per voucher.
        assertEquals(listOf("500", ""), vouchers.row(0).texts(R.id.tvDebit, R.id.tvCredit))
        assertEquals(listOf("", "400"), vouchers.row(1).texts(R.id.tvDebit, R.id.tvCredit))
        tap(members.row(1))
        assertEquals(listOf("1", "10/03/2026", "R3", "200"), shown(vouchers))
    }

    @Test
    fun paymentRowsShowAmountNextChitAndDueMonth() {
        // The expected rows take the amount from nbefore when ntaken is 0 and from nafter when it
        // is 1. The chit no. is one above the member's highest, so A101 with 1 and 2 gets 3. The
        // month is the dsdate month moved forward by that chit no. less one: January + 2 = March,
        // November + 1 = December.
        insert("Member", "cmemberid,cname,nchitno,ntaken,nbefore,nafter,dsdate",
            "A101,Ravi,1,0,5000,5500,05/01/2026", "A101,Ravi,2,0,5000,5500,05/01/2026", "B201,Latha,1,1,2000,2500,10/11/2026")
        val payment = start(PaymentActivity::class.java)
        assertEquals(listOf("A101", "Ravi", "Rs.5000", "Chit No.3", "Month : March", "[Pay]",
            "B201", "Latha", "Rs.2500", "Chit No.2", "Month : December", "[Pay]"), shown(payment.list(R.id.recyclerViewPayment)))
    }

    @Test
    fun payButtonSavesAVoucherThatTheNextDownloadHolds() {
        ChitFundApi().use { api ->
            registered("5551234567")
            start(MainActivity::class.java, api)
            // Answer counts are cumulative: one for the member download, one for savevoucher2.php,
            // then one for the second download.
            replied(api, 1)
            val payment = start(PaymentActivity::class.java, api)
            // Row 1 is B201, whose only downloaded voucher is R1004 at chit 1.
            tap(payment.list(R.id.recyclerViewPayment).row(1).findViewById(R.id.btPayment))
            replied(api, 2)
            assertEquals("Payment Starting...", ShadowToast.getTextOfLatestToast())
            start(MainActivity::class.java, api)
            replied(api, 3)
            // The server saved B201's next chit (2) as ntype 2 with the posted amount. Its
            // reference is one above the highest reference digits in the whole vouchers table, and
            // the second download brings it back.
            assertEquals(listOf("B201,R1004,1,1,2000", "B201,R1006,2,2,2500"), rows("Member", "cmemberid,crefno,nchitno,ntype,namount").filter { it.startsWith("B201") })
        }
    }

    @Test
    fun summaryShowsGroupsByDateAndTheSelectedGroupsMembers() {
        insert("Summary", "cgroupid,cname,cphone,ndue,npaid,nbal,cmonths,namount,ddate",
            "A,Ravi,919876543210,900,400,500,2,500,05/01/2026", "A,Anu,987654321,600,300,300,1,300,05/01/2026",
            "B,Babu,5551234567,200,0,200,1,200,10/03/2026")
        insert("Summary", "cgroupid,cname,ndue,npaid,nbal,cmonths,namount,ddate", "C,Chitra,100,0,100,1,100,01/02/2026")
        val summary = start(SummaryActivity::class.java)
        val groups = summary.list(R.id.recyclerSGroupID)
        val members = summary.list(R.id.recyclerViewSummary)
        // Total Pending sums nbal over all rows: 500 + 300 + 200 + 100 = 1100.
        assertEquals("Total Pending : 1100", summary.findViewById<TextView>(R.id.tvDRTotal).text)
        // Groups come in ddate order read as dd/MM/yyyy (5 Jan, 1 Feb, 10 Mar), each with its row
        // count. Group A starts selected with Anu before Ravi, although Ravi went in first, and
        // Group Pending is 500 + 300 = 800.
        assertEquals(listOf("A", "Members : 2", "C", "Members : 1", "B", "Members : 1"), shown(groups))
        assertEquals(listOf("Anu", "600", "300", "300", "1", "300", "Ravi", "900", "400", "500", "2", "500", "Group Pending : 800"),
            shown(members) + summary.findViewById<TextView>(R.id.tvDRReceivables).text.toString())
        tap(groups.row(2))
        assertEquals(listOf("Babu", "200", "0", "200", "1", "200"), shown(members))
        tap(groups.row(0))
        tap(members.row(0).findViewById(R.id.tvSName))
        // Anu's number has nine digits, so tapping her name dials nothing.
        assertNull(shadowOf(summary).nextStartedActivity)
        tap(members.row(1).findViewById(R.id.tvSName))
        val dial = shadowOf(summary).nextStartedActivity
        // Ravi's twelve-digit number is dialled as its first ten digits.
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:9198765432"), listOf(dial.action, dial.dataString))
        tap(groups.row(1))
        tap(members.row(0).findViewById(R.id.tvSName))
        // Chitra's row was inserted without a cphone column, so tapping her name dials nothing.
        assertNull(shadowOf(summary).nextStartedActivity)
    }

    @Test
    fun tappedRowsReportTheirPosition() {
        // One listener serves all three adapters, so positions records the taps in adapter order.
        val tapped = object : PaymentAdapter.OnPaymentClickListener, ViewAdapter.OnMemberNameClickListener,
            SGroupIDAdapter.OnSGroupIDClickListener {
            val positions = mutableListOf<Int>()
            override fun onPaymentClick(payment: PaymentData, position: Int) { positions += position }
            override fun onMemberClick(memberid: ViewData, position: Int) { positions += position }
            override fun onSGroupIDClick(sgroupid: SGroupIDData, position: Int) { positions += position }
        }
        val list = start(PayablesActivity::class.java).list(R.id.recyclerPayables)
        for (adapter in listOf(PaymentAdapter(arrayListOf(PaymentData(nchitno = "1")), tapped),
                ViewAdapter(arrayListOf(ViewData()), tapped), SGroupIDAdapter(arrayListOf(SGroupIDData()), tapped))) {
            list.adapter = adapter
            // Lets the new adapter lay out its row before row(0) looks it up.
            shadowOf(Looper.getMainLooper()).idle()
            val row = list.row(0)
            // A payment row reports through its Pay button; the other rows have no btPayment and
            // are tapped whole.
            tap(row.findViewById<View>(R.id.btPayment) ?: row)
        }
        assertEquals(listOf(0, 0, 0), tapped.positions)
    }

    @Test
    fun payablesListsChitPlanInNidOrderWithTotals() {
        // The rows go in out of nid order and come back sorted, with Due 5000 + 3000, Paid 2000
        // and Bal. 3000 + 3000.
        insert("ChitPlan", "nid,cgroupid,npayable,npaid,nbalance", "2,B,3000,0,3000", "1,A,5000,2000,3000")
        val payables = start(PayablesActivity::class.java)
        assertEquals(listOf("1", "A", "5000", "2000", "3000", "2", "B", "3000", "0", "3000"), shown(payables.list(R.id.recyclerPayables)))
        assertEquals(listOf("Due : 8000", "Paid : 2000", "Bal. : 6000"), totals(payables))
    }

    @Test
    fun screensOpenEmptyAndLeaveOnlyByTheirBackButton() {
        val screens = mapOf(ViewActivity::class.java to R.id.btViewBack, PaymentActivity::class.java to R.id.btPaymentBack,
            SummaryActivity::class.java to R.id.btSummaryBack, PayablesActivity::class.java to R.id.btPayablesBack)
        for ((type, back) in screens) {
            val screen = start(type)
            // A full press of the Back key must leave the screen open; only the screen's own back
            // button finishes it.
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            screen.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            assertFalse(screen.isFinishing)
            assertTrue(screen.findViewById<ImageButton>(back).isShown)
            screen.findViewById<ImageButton>(back).performClick()
            assertTrue(type.simpleName, screen.isFinishing)
        }
        // With empty tables the totals must read zero, not blank.
        assertEquals("Total Pending : 0", start(SummaryActivity::class.java).findViewById<TextView>(R.id.tvDRTotal).text)
        assertEquals(listOf("Due : 0", "Paid : 0", "Bal. : 0"), totals(start(PayablesActivity::class.java)))
    }
}
