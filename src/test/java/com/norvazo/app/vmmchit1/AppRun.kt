package com.norvazo.app.vmmchit1

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import chitfund.ChitFundApi
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts [type] as Android would, with its URL_* values pointed at [api]. */
fun <T : Activity> start(type: Class<T>, api: ChitFundApi? = null): T {
    val controller = Robolectric.buildActivity(type)
    val activity = controller.get()
    if (api != null && activity is MainActivity) activity.apply {
        URL_VALIDATE_DEVICES = api.url(URL_VALIDATE_DEVICES)
        URL_MEMBERID = api.url(URL_MEMBERID)
        URL_SUMMARY = api.url(URL_SUMMARY)
        URL_PAYABLES = api.url(URL_PAYABLES)
    }
    if (api != null && activity is PaymentActivity) activity.URL_SAVE_VOUCHER = api.url(activity.URL_SAVE_VOUCHER)
    return controller.setup().get()
}

/** Types [phone] and [customerId] into the register form and taps Register. */
fun MainActivity.register(phone: String, customerId: String) {
    edPhone.setText(phone)
    edCustomerID.setText(customerId)
    btRegister.performClick()
}

/** Runs the main thread until [api] has answered [count] requests in all and their replies have run. */
fun replied(api: ChitFundApi, count: Int) {
    val looper = shadowOf(Looper.getMainLooper())
    val end = System.currentTimeMillis() + 20_000
    var quiet = 0
    while (quiet < 25 && System.currentTimeMillis() < end) {
        quiet = if (api.answered.get() >= count && looper.isIdle) quiet + 1 else 0
        looper.idle()
        Thread.sleep(10)
    }
}

/** The visible texts of [view] and what is under it; buttons in brackets, fields as hint: text. */
fun shown(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    view is Button -> listOf("[${view.text}]")
    view is ImageButton -> listOf("[${view.contentDescription}]")
    view is EditText -> listOf("${view.hint}: ${view.text}")
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}

fun shown(activity: Activity) = shown(activity.window.decorView)

fun preferences(): SharedPreferences = RuntimeEnvironment.getApplication()
    .getSharedPreferences("com.example.firebaserecyclerviewkotlin", Context.MODE_PRIVATE)

/** The state a registration with the stand-in's company leaves, for [phone]. */
fun registered(phone: String) {
    preferences().edit().putString("DeviceSerialNo", phone).putString("CustomerID", "VMM01")
        .putString("SignedInDeviceName", "VMM Chit Funds").putString("SignedInDeviceServer", "localhost")
        .putString("SignedInDeviceDBName", "vmmchit").putString("SignedInDeviceUserName", "vmmapp").commit()
}

/** Puts [rows] into a MyHelper table as the downloads do; [columns] and each row comma-separated. */
fun insert(table: String, columns: String, vararg rows: String) {
    MyHelper(RuntimeEnvironment.getApplication()).writableDatabase.use { db ->
        for (row in rows) {
            val values = ContentValues()
            columns.split(",").zip(row.split(",")).forEach { (column, value) -> values.put(column, value) }
            db.insert(table, null, values)
        }
    }
}

/** The rows of a MyHelper table, each as its [columns] comma-separated. */
fun rows(table: String, columns: String): List<String> {
    MyHelper(RuntimeEnvironment.getApplication()).readableDatabase.use { db ->
        return db.query(table, columns.split(",").toTypedArray(), null, null, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) (0 until cursor.columnCount).joinToString(",") { cursor.getString(it) } else null }.toList()
        }
    }
}
