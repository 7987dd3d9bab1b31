/*
 * Checks MainActivity's registration and start-up under Robolectric against a ChitFundApi server
 * on 127.0.0.1. Each test starts the activity through start(), which points its URL_* fields at
 * the server. It then waits in replied() until the server's running count of answered requests
 * reaches a given total, and checks preferences, MyHelper tables and which buttons are visible.
 */
package com.norvazo.app.vmmchit1

import android.view.View
import chitfund.ChitFundApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own server with answered at
     * 0.
     */
    private val api = ChitFundApi()

    @After
    fun stopApi() = api.close()

    private fun register(phone: String, customerId: String) = start(MainActivity::class.java, api).also { it.register(phone, customerId) }

    /**
     * Compares only each view's own visibility flag, unlike shown(), which also drops views whose
     * parent is hidden.
     */
    private fun visible(vararg views: View) = views.map { it.visibility == View.VISIBLE }

    @Test
    fun unregisteredStartShowsOnlyTheRegisterForm() {
        val main = start(MainActivity::class.java)
        assertEquals(listOf(true, true, true), visible(main.llRegister, main.btExit, main.tvCompanyName))
        assertEquals(listOf(false, false, false, false), visible(main.btView, main.btPayment, main.btSummary, main.btPayables))
        assertEquals(listOf("Phone: ", "Customer ID: ", "[Register]"), shown(main.llRegister))
    }

    @Test
    fun phoneOfNineDigitsIsRefused() {
        // Nine digits are refused before any POST, so no request reaches the server and nothing is
        // saved.
        register("555123456", "VMM01")
        val dialog = ShadowAlertDialog.getLatestDialog()
        assertEquals(listOf("Warning", "Phone Number is Invalid"), shown(dialog.window!!.decorView))
        assertFalse(preferences().contains("DeviceSerialNo"))
        assertEquals(0, api.answered.get())
    }

    @Test
    fun knownCustomerIdStoresTheCompany() {
        val main = register("5551234567", "VMM01")
        replied(api, 1)
        assertEquals(View.GONE, main.llRegister.visibility)
        // Apart from the typed phone and customer ID, each value comes from the matching company's
        // fields in the validatedevices.php reply.
        assertEquals(listOf("5551234567", "VMM01", "VMM Chit Funds", "Active", "localhost", "vmmchit", "vmmapp"),
            listOf("DeviceSerialNo", "CustomerID", "SignedInDeviceName", "SignedInDeviceStatus", "SignedInDeviceServer",
                "SignedInDeviceDBName", "SignedInDeviceUserName").map { preferences().getString(it, null) })
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedRegistrationShowsTheFormAgain() {
        val main = start(MainActivity::class.java, api)
        // An unknown page makes the server answer 404 with no body; that still counts as answered,
        // so replied(api, 1) returns.
        main.URL_VALIDATE_DEVICES = api.url("/php/chitfund/missing.php")
        main.register("5551234567", "VMM01")
        replied(api, 1)
        assertEquals(listOf("Phone: 5551234567", "Customer ID: VMM01", "[Register]"), shown(main.llRegister))
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration Error"))
    }

    @Test
    fun unknownCustomerIdStoresNoCompany() {
        register("5551234567", "XYZ99")
        replied(api, 1)
        // No company has cserialno XYZ99, so the reply carries empty company fields and only the
        // typed values stay stored.
        assertEquals(setOf("DeviceSerialNo", "CustomerID"), preferences().all.keys)
        assertEquals(listOf("[Exit]", "[Register]"), shown(start(MainActivity::class.java, api)).filter { it.startsWith("[") })
    }

    @Test
    fun memberStartReplacesMembersWithThisPhonesVouchers() {
        registered("5551234567")
        // OLD1 must be gone afterwards, so start-up replaces the Member table rather than adding
        // to it.
        insert("Member", "cmemberid,cname", "OLD1,Gone")
        val main = start(MainActivity::class.java, api)
        replied(api, 1)
        assertEquals("VMM Chit Funds", main.tvCompanyName.text.toString())
        // memberid.php returns only the vouchers whose cphone equals the posted devicecode.
        assertEquals(listOf("A101,R1001", "A101,R1002", "A101,R1003", "B201,R1004"), rows("Member", "cmemberid,crefno"))
        assertEquals(listOf(true, true, false, false), visible(main.btView, main.btPayment, main.btSummary, main.btPayables))
    }

    @Test
    fun companyStartLoadsSummaryAndPayables() {
        registered("5550000000")
        val main = start(MainActivity::class.java, api)
        replied(api, 2)
        assertEquals(listOf("A101,A,5000", "A102,A,5000", "B201,B,2500"), rows("Summary", "cmemberid,cgroupid,namount"))
        assertEquals(listOf("1,A,10000", "2,B,2000"), rows("ChitPlan", "nid,cgroupid,npayable"))
        assertEquals(listOf(false, false, true, true), visible(main.btView, main.btPayment, main.btSummary, main.btPayables))
    }
}
