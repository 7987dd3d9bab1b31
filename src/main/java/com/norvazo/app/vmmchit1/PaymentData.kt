/*
 * One payment row, all nullable strings; the adapter parses nchitno as an integer.
 */
package com.norvazo.app.vmmchit1

data class PaymentData(
    var cmemberid: String? = null,
    var cname: String? = null,
    var namount: String? = null,
    var nchitno: String? = null,
    var cmonths: String? = null
)
