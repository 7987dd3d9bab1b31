/*
 * Holds one voucher row as nullable strings, each defaulting to null.
 */
package com.norvazo.app.vmmchit1

data class VoucherData(
    var cchitno: String ?= null,
    var ddate: String ?= null,
    var cvochno: String ?= null,
    var ndebit: String ?= null,
    var ncredit: String ?= null
)
