/*
 * Creates the app's SQLite database "AppDBChit" at schema version 1 with three tables, Member,
 * Summary and ChitPlan, when it is first opened.
 */
package com.norvazo.app.vmmchit1

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class MyHelper(context: Context) :
    SQLiteOpenHelper(context, "AppDBChit", null, 1) {
    override fun onCreate(db: SQLiteDatabase?) {
        // SQLite treats declared types such as char(25) or integer(10) as type affinities only, so
        // these lengths are not enforced.
        db?.execSQL(
            "CREATE TABLE Member (nmemberid integer(10), cmemberid char(25), cname char(100), crefno char(25), " +
                    "ddate char(25), namount integer(10), ntype integer(1), nchitno integer(10)," +
                    "dchitdate char(25), nbefore Integer(10), nafter Integer(10), ntaken Integer(10), dsdate char(25))"
        )
        db?.execSQL(
            "CREATE TABLE Summary (nmemberid integer(10), cmemberid char(25), cname char(100), cgroupid char(25), " +
                    "cphone char(25), ndue integer(10), npaid integer(10), nbal integer(10)," +
                    "cmonths char(50), namount Integer(10), ncalled integer(1), ddate char(25))"
        )
        // ChitPlan holds the rows that PayablesActivity lists, ordered by nid.
        db?.execSQL(
            "CREATE TABLE ChitPlan (nid integer(10), cgroupid char(25), npayable integer(12), npaid integer(12), nbalance integer(12))"
        )
    }

    /**
     * No statements run here, so a higher version number leaves existing tables as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }
}
