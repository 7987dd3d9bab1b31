// Stand-in for the chit fund company's PHP API (php/chitfund/*.php), which can't be had here: an
// HTTP server on 127.0.0.1 that answers the app's form POSTs in JSON, computed from the companies
// and databases in stubs/chitfund.json. Vouchers it saves last as long as the server runs.
package chitfund

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

class ChitFundApi(dataFile: File = File("stubs/chitfund.json")) : AutoCloseable {
    private val data = JSONObject(dataFile.readText())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** How many requests it has answered. */
    val answered = AtomicInteger()

    init {
        server.createContext("/php/chitfund/") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString().split("&").filter { "=" in it }
                .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
            val body = answer(exchange.requestURI.path.substringAfterLast("/"), form)?.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            exchange.responseBody.use { if (body != null) it.write(body) }
            answered.incrementAndGet()
        }
        server.start()
    }

    /** The app's [appUrl] with its scheme and host replaced by this server's. */
    fun url(appUrl: String) = "http://127.0.0.1:${server.address.port}" + URI(appUrl).path

    override fun close() = server.stop(0)

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun answer(page: String, form: Map<String, String>): String? {
        val db = data.getJSONObject("databases").optJSONObject(form["dbname"] ?: "") ?: JSONObject()
        return when (page) {
            "validatedevices.php" -> validateDevice(form["serialno"])
            "memberid.php" -> JSONArray(rows(db, "vouchers").filter { it.getString("cphone") == form["devicecode"] }).toString()
            "summary.php" -> JSONArray(rows(db, "summary")).toString()
            "payables.php" -> JSONArray(rows(db, "chitplan")).toString()
            "savevoucher2.php" -> saveVoucher(db, form["memberid"], form["namount"])
            else -> null
        }
    }

    private fun rows(db: JSONObject, table: String): List<JSONObject> {
        val array = db.optJSONArray(table) ?: JSONArray()
        return (0 until array.length()).map { array.getJSONObject(it) }
    }

    /** The company whose serial no. is the customer ID that the user typed. */
    private fun validateDevice(serialNo: String?): String {
        val company = rows(data, "companies").find { it.getString("cserialno") == serialNo }
        val reply = JSONObject().put("success", if (company == null) "0" else "1")
            .put("message", if (company == null) "Customer ID not found" else "Device registered")
        for (field in listOf("cname", "cserialno", "cstatus", "cserver", "cdbname", "cusername")) {
            reply.put(field, company?.getString(field) ?: "")
        }
        return reply.toString()
    }

    /** A voucher of [amount] for the member's next chit, dated today, under a new reference no. */
    private fun saveVoucher(db: JSONObject, memberId: String?, amount: String?): String {
        val vouchers = rows(db, "vouchers")
        val last = vouchers.filter { it.getString("cmemberid") == memberId }
            .maxByOrNull { it.getString("nchitno").toInt() } ?: return "[]"
        val saved = JSONObject(last.toString())
            .put("crefno", "R" + (vouchers.maxOf { it.getString("crefno").filter(Char::isDigit).toInt() } + 1))
            .put("ddate", SimpleDateFormat("dd/MM/yyyy").format(Date()))
            .put("namount", amount)
            .put("ntype", "2")
            .put("nchitno", (last.getString("nchitno").toInt() + 1).toString())
        db.getJSONArray("vouchers").put(saved)
        return JSONArray().put(saved).toString()
    }
}
