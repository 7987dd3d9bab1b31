/*
 * Shows a list of voucher records in a RecyclerView. onCreateViewHolder inflates one card per row,
 * MyViewHolder caches its five text views, and onBindViewHolder copies the matching record's
 * strings into them. Tapping a row stores its position and redraws the whole list.
 */
package com.norvazo.app.vmmchit1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class VoucherAdapter (private val voucherList : ArrayList<VoucherData>,viewActivity: ViewActivity)
        : RecyclerView.Adapter<VoucherAdapter.MyViewHolder>() {
    /**
     * Position of the last tapped row; it stays -1 until a row is tapped.
     */
    var RowIndex   = -1
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val ChitNo: TextView = itemView.findViewById(R.id.tvChitNo)
        val VochDate: TextView = itemView.findViewById(R.id.tvDate)
        val VochNo: TextView = itemView.findViewById(R.id.tvVochNo)
        val Debit: TextView = itemView.findViewById(R.id.tvDebit)
        val Credit: TextView = itemView.findViewById(R.id.tvCredit)

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.card_voucher, parent,
                false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val currentItem = voucherList[position]

        holder.ChitNo.text = currentItem.cchitno
        holder.VochDate.text = currentItem.ddate
        holder.VochNo.text = currentItem.cvochno
        holder.Debit.text = currentItem.ndebit
        holder.Credit.text = currentItem.ncredit
        // The listener keeps the position given at bind time, so a tap on the row bound at 3
        // stores 3 until that row is bound again.
        holder.itemView.setOnClickListener {
            RowIndex = position
            notifyDataSetChanged()
        }

    }
    override fun getItemCount(): Int {
        return voucherList.size

    }
}
