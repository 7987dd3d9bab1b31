package com.norvazo.app.vmmchit1

import android.app.Dialog
import chitfund.ChitFundApi
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The app's start (README): MainActivity under Robolectric against the API stand-in of stubs/,
 * printing what the screen shows. With -Dphone and -Dcustomer it registers them, then reopens.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private fun print(step: String, main: MainActivity, dialog: Dialog? = null) =
        println("== $step\n" + (shown(main) + (dialog?.let { shown(it.window!!.decorView) } ?: emptyList())).joinToString("\n"))

    @Test
    fun start() {
        ChitFundApi().use { api ->
            val main = start(MainActivity::class.java, api)
            print("Start", main)
            val phone = System.getProperty("phone") ?: return
            main.register(phone, System.getProperty("customer", ""))
            // The form hides when Register posts.
            replied(api, if (main.llRegister.isShown) 0 else 1)
            print("Register", main, ShadowAlertDialog.getLatestDialog())
            val answered = api.answered.get()
            val reopened = start(MainActivity::class.java, api)
            replied(api, answered + if (reopened.btSummary.isShown) 2 else if (reopened.btView.isShown) 1 else 0)
            print("Reopen", reopened)
        }
    }
}
