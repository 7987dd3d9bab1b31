/*
 * One member row for the adapter: its id and name.
 */
package com.norvazo.app.vmmchit1

data class ViewData (
    var cmemberid: String? = null,
    var cname: String? = null
)
