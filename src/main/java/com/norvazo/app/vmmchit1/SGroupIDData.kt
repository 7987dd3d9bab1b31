/*
 * One group row as nullable strings; the adapter displays cgroupid and ncounts.
 */
package com.norvazo.app.vmmchit1

data class SGroupIDData(
    var cgroupid: String? = null,
    var ncounts: String? = null,
    var ddate: String? = null
)
