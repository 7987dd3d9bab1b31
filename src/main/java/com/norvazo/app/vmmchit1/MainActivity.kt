/*
 * Registers the phone with a chitfund server and, once registered, downloads server rows into
 * local SQLite tables. onCreate reads cached registration values from SharedPreferences. If no
 * stored serial and server are found, it hides the feature buttons and waits for btRegister, which
 * saves the phone and customer ID through Registration and checks them through ConnectDevices. A
 * successful check writes the server, database name and user name to the same preferences and
 * restarts the activity, so the next onCreate takes the registered branch. There, one stored
 * serial value selects the summary and payables downloads, and any other selects the member
 * download; each download empties its table and refills it with the server's rows.
 */
package com.norvazo.app.vmmchit1

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity() {


    /**
     * Name of the SharedPreferences file that holds every registration key this activity reads and
     * writes.
     */
    var sharedprofFile = "com.example.firebaserecyclerviewkotlin"
    var preferencesEditor: SharedPreferences.Editor? = null
    var mPreferences: SharedPreferences? = null
    lateinit var edCustomerID: EditText
    lateinit var tvCompanyName: TextView
    lateinit var btPayables: Button
    lateinit var edPhone: EditText
    lateinit var btRegister: Button
    lateinit var btView: Button
    lateinit var btPayment: Button
    lateinit var btSummary: Button
    lateinit var btExit: ImageButton
    var progressBar: ProgressBar? = null
    lateinit var llRegister: LinearLayout
    /**
     * All four endpoints receive POST form parameters and reply with JSON: one object for
     * validation, an array of rows for the three downloads.
     */
    var URL_VALIDATE_DEVICES = "https://chitfund-api.example/php/chitfund/validatedevices.php"
    var URL_MEMBERID = "https://chitfund-api.example/php/chitfund/memberid.php"
    var URL_SUMMARY = "https://chitfund-api.example/php/chitfund/summary.php"
    var URL_PAYABLES = "https://chitfund-api.example/php/chitfund/payables.php"
    lateinit var db: SQLiteDatabase
    private var MemberArrayList: ArrayList<ViewData>? = null
    private var MemberRecyclerView: RecyclerView? = null

    /**
     * These fields cache preference values so getParams can read them when a request is sent; "NO"
     * is the default returned for a key that was never stored.
     */
    var lcDeviceSerialNo :String =""
    var lcStoredDeviceSerialNo :String =""
    var lcStoredCustomerID :String =""
    var lcSignedInDeviceName :String =""
    var lcSignedInDeviceServer :String =""
    var lcSignedInDeviceDBName :String =""
    var lcSignedInDeviceUserName :String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The download handlers below delete from and insert into this handle. Volley delivers
        // their responses on the main thread.
        val helperCompany = MyHelper(applicationContext)
        db = helperCompany.readableDatabase

        progressBar = findViewById(R.id.prograss)
        progressBar!!.visibility = View.GONE

        tvCompanyName = findViewById(R.id.tvCompanyName)
        llRegister = findViewById(R.id.llRegister)
        btRegister = findViewById(R.id.btRegister)
        edPhone = findViewById(R.id.edPhone)
        edCustomerID = findViewById(R.id.edCustomerID)
        btView = findViewById(R.id.btView)
        btPayment = findViewById(R.id.btPayment)
        btSummary = findViewById(R.id.btSummary)
        btPayables = findViewById(R.id.btPayables)
        btExit = findViewById(R.id.btExit)

        // A single editor is kept and reused by Registration and ConnectDevices; each put only
        // reaches the file after apply().
        mPreferences = getSharedPreferences(sharedprofFile, MODE_PRIVATE)
        preferencesEditor = mPreferences!!.edit()
        lcStoredCustomerID=mPreferences!!.getString("CustomerID", "NO").toString()
        lcStoredDeviceSerialNo=mPreferences!!.getString("DeviceSerialNo", "NO").toString()
        lcSignedInDeviceName=mPreferences!!.getString("SignedInDeviceName", "NO").toString()
        lcSignedInDeviceServer=mPreferences!!.getString("SignedInDeviceServer", "NO").toString()
        lcSignedInDeviceDBName=mPreferences!!.getString("SignedInDeviceDBName", "NO").toString()
        lcSignedInDeviceUserName=mPreferences!!.getString("SignedInDeviceUserName", "NO").toString()

        // Both keys are needed. DeviceSerialNo is written as soon as the user registers, but
        // SignedInDeviceServer is written only after ConnectDevices gets success "1". A phone
        // whose validation never succeeded therefore still lands in the else branch.
        if(((lcStoredDeviceSerialNo != "NO") && (lcSignedInDeviceServer != "NO"))){
            // An exact string match on the stored serial. Only that value loads the summary and
            // payables tables and hides View and Payment. Any other serial, for example
            // "9876543210", loads the member table and hides Summary and Payables.
            if(lcStoredDeviceSerialNo == "5550000000") {
                LoadSummaryData()
                LoadPayablesData()
                btView.visibility = View.GONE
                btPayment.visibility = View.GONE
            }
            else {
                LoadMemberData()
                btSummary.visibility = View.GONE
                btPayables.visibility = View.GONE
            }
            tvCompanyName.text = lcSignedInDeviceName
            edPhone.setText(lcStoredDeviceSerialNo)
            // Once registered, the input panel is hidden for good. The else branch leaves
            // llRegister as it is.
            llRegister.visibility = View.GONE
        }
        else {
            // With no completed registration, all four feature buttons are hidden, so only the
            // register panel and Exit remain usable.
            btView.visibility = View.GONE
            btSummary.visibility = View.GONE
            btPayment.visibility = View.GONE
            btPayables.visibility = View.GONE
        }

        btExit.setOnClickListener {
            finishAndRemoveTask()
            System.exit(0)
        }
        // The four navigation buttons each start another activity with a bare Intent that carries
        // no extras.
        btView.setOnClickListener {
            val intent = Intent(this, ViewActivity::class.java)
            startActivity(intent)
        }
        btPayment.setOnClickListener {
            val intent = Intent(this, PaymentActivity::class.java)
            startActivity(intent)
        }
        btSummary.setOnClickListener {
            val intent = Intent(this, SummaryActivity::class.java)
            startActivity(intent)
        }
        btPayables.setOnClickListener {
            val intent = Intent(this, PayablesActivity::class.java)
            startActivity(intent)
        }

//Phone Number Validation
        btRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The only check is a length of exactly 10 characters, so "12345abcde" passes. The
                // customer ID is not checked and may be empty.
                if (edPhone.text.toString().length == 10) {
                    val lcPhone = edPhone.text.toString()
                    val lcCustomerID = edCustomerID.text.toString()
                    Registration(lcPhone,lcCustomerID)
                    // Hides the panel while validation runs. Only ConnectDevices' network-error
                    // listener shows it again.
                    llRegister.visibility = View.GONE
                }
                else {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setTitle("Warning")
                    builder.setMessage("Phone Number is Invalid")
                    builder.show()
                }
            }
        })
    }

    //Function to disable back button
    override fun onBackPressed() {
    }

    /**
     * Downloads this phone's member rows and replaces the local Member table with them. The server
     * is chosen by the server, dbname and username values saved at validation.
     */
    private fun LoadMemberData() {
        progressBar!!.visibility = View.VISIBLE
        // One ContentValues object is reused for every row. Each row puts the same 13 keys, so the
        // previous row's values are all overwritten before the next insert.
        val cv = ContentValues()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            URL_MEMBERID,
            Response.Listener<String> { response ->
                Log.e("anyText", response)
                try {
                    val array = JSONArray(response)
                    // A where clause of "1" matches every row, so the table is emptied before the
                    // new rows go in. An empty array therefore leaves the table empty.
                    db.delete("Member", "1", null)
                    // Every field is read with getString. If a row lacks any key, a JSONException
                    // stops the loop, and only the rows already inserted stay in the now-cleared
                    // table.
                    for (i in 0 until array.length()) {
                        val `object` = array.getJSONObject(i)
                        cv.put("nmemberid", `object`.getString("nmemberid"))
                        cv.put("cmemberid", `object`.getString("cmemberid"))
                        cv.put("cname", `object`.getString("cname"))
                        cv.put("crefno", `object`.getString("crefno"))
                        cv.put("dsdate", `object`.getString("dsdate"))
                        cv.put("ddate", `object`.getString("ddate"))
                        cv.put("namount", `object`.getString("namount"))
                        cv.put("ntype", `object`.getString("ntype"))
                        cv.put("nchitno", `object`.getString("nchitno"))
                        cv.put("dchitdate", `object`.getString("dchitdate"))
                        cv.put("nbefore", `object`.getString("nbefore"))
                        cv.put("nafter", `object`.getString("nafter"))
                        cv.put("ntaken", `object`.getString("ntaken"))
                        db.insert("Member", null, cv)
                    }
                    progressBar!!.visibility = View.GONE
                } catch (e: JSONException) {
                    progressBar!!.visibility = View.GONE
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "Registration Error !2" + error, Toast.LENGTH_LONG)
                    .show()
            }
        ) {
            // Volley calls this when it builds the request body, so it sends the field values
            // current at that moment.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["devicecode"] = lcStoredDeviceSerialNo
                params["server"] = lcSignedInDeviceServer
                params["dbname"] = lcSignedInDeviceDBName
                params["username"] = lcSignedInDeviceUserName
                return params
            }
        }
        // The first attempt may wait up to 100000 ms; retries and backoff use Volley's defaults.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Each download creates its own request queue instead of sharing one.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Same flow as LoadMemberData, but it fills the Summary table with 11 columns per row from the
     * summary endpoint.
     */
    private fun LoadSummaryData() {
        // LoadPayablesData is started right after this and uses the same progressBar. Whichever
        // response arrives first hides it, even if the other is still loading.
        progressBar!!.visibility = View.VISIBLE
        val cv = ContentValues()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            URL_SUMMARY,
            Response.Listener<String> { response ->
                Log.e("anyText", response)
                try {
                    val array = JSONArray(response)
                    // The Summary table is cleared only after the response parses as a JSON array.
                    // A reply that is not an array leaves the old rows in place.
                    db.delete("Summary", "1", null)
                    for (i in 0 until array.length()) {
                        val `object` = array.getJSONObject(i)
                        cv.put("nmemberid", `object`.getString("nmemberid"))
                        cv.put("cmemberid", `object`.getString("cmemberid"))
                        cv.put("cname", `object`.getString("cname"))
                        cv.put("cgroupid", `object`.getString("cgroupid"))
                        cv.put("cphone", `object`.getString("cphone"))
                        cv.put("ndue", `object`.getString("ndue"))
                        cv.put("npaid", `object`.getString("npaid"))
                        cv.put("nbal", `object`.getString("nbal"))
                        cv.put("cmonths", `object`.getString("cmonths"))
                        cv.put("namount", `object`.getString("namount"))
                        cv.put("ddate", `object`.getString("ddate"))
                        db.insert("Summary", null, cv)
                    }
                    progressBar!!.visibility = View.GONE
                } catch (e: JSONException) {
                    progressBar!!.visibility = View.GONE
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "Registration Error !2" + error, Toast.LENGTH_LONG)
                    .show()
            }
        ) {
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["devicecode"] = lcStoredDeviceSerialNo
                params["server"] = lcSignedInDeviceServer
                params["dbname"] = lcSignedInDeviceDBName
                params["username"] = lcSignedInDeviceUserName
                return params
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(
            100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    /**
     * Same flow again for the ChitPlan table: five columns per row, taken from the payables
     * endpoint.
     */
    private fun LoadPayablesData() {
        progressBar!!.visibility = View.VISIBLE
        val cv = ContentValues()
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            URL_PAYABLES,
            Response.Listener<String> { response ->
                Log.e("anyText", response)
                try {
                    val array = JSONArray(response)
                    // As above, clearing happens after a successful array parse and before any
                    // insert.
                    db.delete("ChitPlan", "1", null)
                    for (i in 0 until array.length()) {
                        val `object` = array.getJSONObject(i)
                        cv.put("nid", `object`.getString("nid"))
                        cv.put("cgroupid", `object`.getString("cgroupid"))
                        cv.put("npayable", `object`.getString("npayable"))
                        cv.put("npaid", `object`.getString("npaid"))
                        cv.put("nbalance", `object`.getString("nbalance"))
                        db.insert("ChitPlan", null, cv)
                    }
                    progressBar!!.visibility = View.GONE
                } catch (e: JSONException) {
                    progressBar!!.visibility = View.GONE
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                Toast.makeText(applicationContext, "Registration Error !2" + error, Toast.LENGTH_LONG)
                    .show()
            }
        ) {
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["devicecode"] = lcStoredDeviceSerialNo
                params["server"] = lcSignedInDeviceServer
                params["dbname"] = lcSignedInDeviceDBName
                params["username"] = lcSignedInDeviceUserName
                return params
            }
        }
        stringRequest.retryPolicy = DefaultRetryPolicy(
            100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }

    //Function for Registration
    private fun Registration(lcPhoneRecd: String, lcCustomerIDRecd: String) {
        // apply() writes to disk in the background, but the in-memory values change at once, so
        // the getString calls just below already return the new phone and customer ID.
        preferencesEditor!!.putString("DeviceSerialNo", lcPhoneRecd)
        preferencesEditor!!.putString("CustomerID", lcCustomerIDRecd)
        preferencesEditor!!.apply()
        lcStoredDeviceSerialNo = mPreferences!!.getString("DeviceSerialNo", "NO").toString()
        lcStoredCustomerID = mPreferences!!.getString("CustomerID", "NO").toString()
        // Validation depends on lcStoredCustomerID being set first, because getParams sends it as
        // the serialno parameter.
        ConnectDevices()
    }

    //Function for Post Data Through Post Method
    @SuppressLint("CommitPrefEdits")
    fun ConnectDevices() {
        // Posts the customer ID for validation. On success "1" it stores the returned connection
        // details and restarts the activity.
        val stringRequest: StringRequest = object : StringRequest(
            Method.POST,
            URL_VALIDATE_DEVICES,
            Response.Listener<String> { response ->
                Log.e("anyText", response)
                try {
                    // All eight keys are read before success is checked. A reply missing any one
                    // of them throws, the exception is caught below, and nothing is stored.
                    val jsonObject = JSONObject(response)
                    val success = jsonObject.getString("success")
                    val message = jsonObject.getString("message")
                    val cname = jsonObject.getString("cname")
                    val cserialno = jsonObject.getString("cserialno")
                    val cstatus = jsonObject.getString("cstatus")
                    val cserver = jsonObject.getString("cserver")
                    val cdbname = jsonObject.getString("cdbname")
                    val cusername = jsonObject.getString("cusername")

                    // Only the string "1" counts as success. An integer 1 would still pass,
                    // because getString converts the value to a string.
                    if (success == "1") {
                        lcDeviceSerialNo = cserialno
                        preferencesEditor!!.putString("SignedInDevice", "true")
                        preferencesEditor!!.putString("SignedInDeviceName", cname)
                        preferencesEditor!!.putString("SignedInDeviceStatus", cstatus)
                        preferencesEditor!!.putString("SignedInDeviceServer", cserver)
                        preferencesEditor!!.putString("SignedInDeviceDBName", cdbname)
                        preferencesEditor!!.putString("SignedInDeviceUserName", cusername)
                        preferencesEditor!!.apply()

                        // Reloads the fields from preferences, for the same reason as in
                        // Registration: apply() has already updated the in-memory values.
                        lcStoredDeviceSerialNo = mPreferences!!.getString("DeviceSerialNo", "NO").toString()
                        lcSignedInDeviceName = mPreferences!!.getString("SignedInDeviceName", "NO").toString()
                        lcSignedInDeviceServer = mPreferences!!.getString("SignedInDeviceServer", "NO").toString()
                        lcSignedInDeviceDBName = mPreferences!!.getString("SignedInDeviceDBName", "NO").toString()
                        lcSignedInDeviceUserName = mPreferences!!.getString("SignedInDeviceUserName", "NO").toString()
                        // Opens the app again, which now downloads this phone's data and shows its buttons.
                        startActivity(Intent(this, MainActivity::class.java))
                        // finish() removes this unregistered instance, so the new instance, which
                        // reads the updated preferences, replaces it on the back stack.
                        finish()
                    }
                    if (success == "0") {
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            Response.ErrorListener { error ->
                llRegister.visibility = View.VISIBLE
                // Shown only when the request itself fails. A reply with any other success value
                // shows no message.
                Toast.makeText(applicationContext, "Registration Error !2" + error, Toast.LENGTH_LONG)
                    .show()
            }
        ) {
            // serialno carries the customer ID typed at registration, not the phone number. The
            // other two values are fixed literal strings.
            override fun getParams(): MutableMap<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["serialno"] = lcStoredCustomerID
                params["sqldatetime"] = "lcDeviceSqlDateTime"
                params["otp"] = "lcEnteredOTP"
                return params
            }
        }
        // Same timeout and retry settings as the three downloads.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        val requestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
    }
}
