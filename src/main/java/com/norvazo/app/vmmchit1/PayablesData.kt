/*
 * Holds one ChitPlan row and its serial number as nullable strings for display.
 */
package com.norvazo.app.vmmchit1

data class PayablesData(var cgroupid:String? = null,
                        var npayable:String? = null,
                        var npaid:String? = null,
                        var nbalance:String? = null,
                        var nslno:String? = null) {
}
