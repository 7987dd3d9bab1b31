/*
 * Holds one member's summary fields as nullable strings, all defaulting to null.
 */
package com.norvazo.app.vmmchit1

data class SummaryData(
    var cname: String? = null,
    var ndue: String? = null,
    var npaid: String? = null,
    var nbal: String? = null,
    var cmonths: String? = null,
    var namount: String? = null,
    var cphone: String? = null
)
