/*
 * Lists chit members from the local SQLite Member table and posts a payment voucher for the member
 * the user taps. onCreate reads the signed-in server, database name and user name from
 * SharedPreferences and opens the database before getPaymentData runs. getPaymentData builds one
 * PaymentData per member, with a chosen amount and, on newer Android versions, a due-month name
 * from GetDueMonths. It then hands the list to PaymentAdapter with this activity as listener. A
 * tap reaches onPaymentClick, which sends the member, amount and stored sign-in values to a remote
 * endpoint through Volley.
 */
package com.norvazo.app.vmmchit1

import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PaymentActivity : AppCompatActivity(), PaymentAdapter.OnPaymentClickListener {

    private var lnAndroidVersion = 0
    /**
     * Any key missing from this preferences file reads back as the literal "NO" in onCreate.
     */
    var sharedprofFile = "com.example.firebaserecyclerviewkotlin"
    var mPreferences: SharedPreferences? = null
    var preferencesEditor: SharedPreferences.Editor? = null
    lateinit var btPaymentBack:ImageButton
    private lateinit var PaymentRecyclerView: RecyclerView
    /**
     * Cleared and refilled on each getPaymentData call, so rows never pile up.
     */
    private lateinit var PaymentArrayList: ArrayList<PaymentData>
    lateinit var rsPayment: Cursor
    lateinit var db: SQLiteDatabase
    var progressBar: ProgressBar? = null
    var URL_SAVE_VOUCHER = "https://payments.example/php/chitfund/savevoucher2.php"
    var lcStoredDeviceSerialNo = ""
    /**
     * These three values are filled in onCreate and sent with every voucher post in getParams.
     */
    var lcSignedInDeviceServer = ""
    var lcSignedInDeviceDBName = ""
    var lcSignedInDeviceUserName = ""

    fun getLnAndroidVersion(): Int {
        return lnAndroidVersion
    }

    fun setLnAndroidVersion(lnAndroidVersion: Int) {
        this.lnAndroidVersion = lnAndroidVersion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        mPreferences = getSharedPreferences(sharedprofFile, MODE_PRIVATE)
        preferencesEditor = mPreferences!!.edit()

        lcStoredDeviceSerialNo = mPreferences!!.getString("DeviceSerialNo", "NO").toString()

        lcSignedInDeviceServer = mPreferences!!.getString("SignedInDeviceServer", "NO").toString()
        lcSignedInDeviceDBName = mPreferences!!.getString("SignedInDeviceDBName", "NO").toString()
        lcSignedInDeviceUserName = mPreferences!!.getString("SignedInDeviceUserName", "NO").toString()

        // Local database
        val helperCompany = MyHelper(applicationContext)
        // db must be assigned before getPaymentData runs below, because the query uses it.
        db = helperCompany.readableDatabase

        btPaymentBack = findViewById(R.id.btPaymentBack)

        PaymentRecyclerView = findViewById(R.id.recyclerViewPayment)
        PaymentRecyclerView.setLayoutManager(LinearLayoutManager(this,RecyclerView.VERTICAL,false))
        PaymentRecyclerView.setHasFixedSize(true)
        PaymentArrayList = arrayListOf()

        getPaymentData()

        btPaymentBack.setOnClickListener {
            CloseApp()
        }
    }

    /**
     * The system back press is swallowed, so the activity is left only through btPaymentBack and
     * CloseApp.
     */
    override fun onBackPressed() {
    }

    private fun CloseApp() {
        // API 16 to 20 use finishAffinity, and API 21 and up also drop the task from recents;
        // below API 16 neither branch runs and nothing closes.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.JELLY_BEAN..Build.VERSION_CODES.KITKAT_WATCH) {
            finishAffinity()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask()
        }
    }

    private fun getPaymentData() {
        PaymentArrayList.clear()
        setLnAndroidVersion(Build.VERSION.SDK_INT)

            // There is one row per member id and name. With a bare MAX, SQLite takes ntaken,
            // nbefore, nafter and dsdate from the row holding the highest nchitno, so the row
            // shows that member's latest chit.
            rsPayment = db.rawQuery(
                "SELECT Member.cmemberid,Member.cname,Member.ntaken, Member.nbefore, Member.nafter, MAX(Member.nchitno) As nchitno, Member.dsdate FROM Member " +
                        "GROUP BY cmemberid,cname", null
            )

        if (rsPayment.moveToFirst()) {
            do {
                // Column 5 is nchitno, so chit 4 adds 3 months to the start date; a non-numeric
                // value throws here.
                val lnAddMonths = (rsPayment.getString(5)).toInt() - 1
                var lcMonths:String = ""

                // On API 27 and below the month text stays empty, so GetDueMonths and its
                // LocalDate calls run only on API 28 and up.
                if (lnAndroidVersion <= Build.VERSION_CODES.O_MR1) {
                    lcMonths = ""
                } else {
                    lcMonths = "Month : " + GetDueMonths(rsPayment.getString(6).toString(), lnAddMonths)
                }

                var lcAmount:String = ""

                // If ntaken is 0, the row shows nbefore (column 3); any other value shows nafter
                // (column 4).
                if ((rsPayment.getString(2)).toInt() == 0) {
                    lcAmount = rsPayment.getString(3)
                } else {
                    lcAmount = rsPayment.getString(4)
                }
                PaymentArrayList.add(PaymentData(rsPayment.getString(0), rsPayment.getString(1),
                    lcAmount,rsPayment.getString(5), lcMonths))
            } while (rsPayment.moveToNext())
        }
        // The cursor is closed once all rows are copied into PaymentArrayList, before the adapter
        // gets that list.
        rsPayment.close()

        // Passing this as the listener sends row taps back to onPaymentClick.
        val adapter = PaymentAdapter(PaymentArrayList, this)
        PaymentRecyclerView.setAdapter(adapter)

    }

    private fun GetDueMonths(lcDateRecd: String, lnMonthsReceived: Int): String {

        // dsdate must split into day/month/year on "/"; fewer than three parts or non-numbers
        // throw.
        val items1: List<String> = lcDateRecd.split(Regex("/"))
        val d = items1[0].toInt()
        val m = items1[1].toInt()
        val y = items1[2].toInt()

        Log.d("Date:", d.toString() + "," + m.toString() + "," + y.toString())

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TODO("VERSION.SDK_INT < O")
        }

        val baseMonth: LocalDate = LocalDate.of(y, m, d)

        // plusMonths clamps to the month's last valid day, so day 31 plus one month in a 30-day
        // month lands on day 30.
        var nextMonth: LocalDate? = baseMonth.plusMonths(lnMonthsReceived.toLong())
        Log.e("Month=", nextMonth.toString() + "," + lnMonthsReceived.toString() + "," + baseMonth.toString())

        val inputPattern = "yyyy-MM-dd"
        val outputPattern = "yyyy/MM/dd"

        // A round trip from ISO yyyy-MM-dd to yyyy/MM/dd; if parsing failed, the null here makes
        // the !! below throw.
        val formattedDate = changeDateFormat(nextMonth.toString(), inputPattern, outputPattern)
        Log.d("Changed date =", formattedDate!!)

        val items2: List<String> = formattedDate.split(Regex("/"))
        val year = items2[0].toInt()
        val month = items2[1].toInt()
        val day = items2[2].toInt()

        Log.d("Date3:", year.toString() + "," + month.toString() + "," + day.toString())

        val cal = Calendar.getInstance()
        // The month name uses the default locale's full form.
        val month_date = SimpleDateFormat("MMMM")
        // Day 1 first, or on the 29th to 31st a shorter month rolls over into the next one.
        cal[Calendar.DAY_OF_MONTH] = 1
        // Calendar.MONTH counts from 0, so a parsed month 3 selects the name of the fourth month.
        cal[Calendar.MONTH] = month
        val month_name = month_date.format(cal.time)
        Log.d("Monthname=", month_name)

        return month_name

    }

    /**
     * Returns null instead of throwing when the input does not match inputPattern, since the
     * exception is swallowed.
     */
    private fun changeDateFormat(dateString: String, inputPattern: String, outputPattern: String): String? {

        val inputFormat = SimpleDateFormat(inputPattern, Locale.getDefault())
        val outputFormat = SimpleDateFormat(outputPattern, Locale.getDefault())

        var date: Date? = null
        var str: String? = null

        try {
            date = inputFormat.parse(dateString)
            str = outputFormat.format(date)
        } catch (e: Exception) {
        }

        return str

    }

    /**
     * The member id and amount are captured here so getParams can read them when Volley builds the
     * body.
     */
    override fun onPaymentClick(payment: PaymentData, position: Int) {
        var lcSelectedMemberID = payment.cmemberid
        var lcSelectedAmount = payment.namount
        val stringRequest: StringRequest = object : StringRequest(Request.Method.POST, URL_SAVE_VOUCHER,
            { response ->
                Log.e("anyText2", response)
                //converting response to json array
                try {
                    val jsonArr: JSONArray = JSONArray(response)
                    // One toast appears per array element with a non-empty cmemberid. A missing
                    // key throws JSONException, which skips the rest of the elements.
                    for (i in 0..jsonArr.length() - 1) {
                        val serverresponse: JSONObject = jsonArr.getJSONObject(i)
                        val lcrecd = serverresponse.getString("cmemberid")
                        if (lcrecd != "") {
                            Toast.makeText(this, "Payment Starting...", Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            },
            { error ->
                Toast.makeText(applicationContext, "Registration Error !2" + error, Toast.LENGTH_LONG)
                    .show()
            }
        ) {
            // Volley sends these pairs as a form-encoded POST body.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["memberid"] = lcSelectedMemberID.toString()
                params["namount"] = lcSelectedAmount.toString()
                params["server"] = lcSignedInDeviceServer
                params["dbname"] = lcSignedInDeviceDBName
                params["username"] = lcSignedInDeviceUserName

                return params
            }
        }
        // The timeout is 100000 ms per attempt, with Volley's default retry count and backoff.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            100000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each tap creates a new request queue for this single request.
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

}
