/*
 * Binds each SummaryData row to a card_summary view, filling six text fields, and makes only the
 * name field clickable. A click passes that row's phone and current adapter position to the
 * OnNameClickListener given at construction. SummaryActivity implements that listener to open the
 * dialer.
 */
package com.norvazo.app.vmmchit1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SummaryAdapter(private val summaryList: ArrayList<SummaryData>,
                             private val clickListener: OnNameClickListener)
    : RecyclerView.Adapter<SummaryAdapter.MyViewHolder>() {

    var RowIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_summary,parent,false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val currentItem = summaryList[position]
        holder.Name.text = currentItem.cname
        holder.Due.text = currentItem.ndue
        holder.Paid.text = currentItem.npaid
        holder.Bal.text = currentItem.nbal
        holder.Months.text = currentItem.cmonths
        holder.Amount.text = currentItem.namount
        // The name listener is set again on every bind, so a recycled holder reports the phone of
        // the row it now shows and not the one it was created for.
        holder.initialize(summaryList[position].cphone,clickListener)
    }
    override fun getItemCount(): Int {
        return summaryList.size
    }
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val Name : TextView = itemView.findViewById(R.id.tvSName)
        val Due : TextView = itemView.findViewById(R.id.tvSDue)
        val Paid : TextView = itemView.findViewById(R.id.tvSPaid)
        val Bal : TextView = itemView.findViewById(R.id.tvSBal)
        val Months : TextView = itemView.findViewById(R.id.tvSSMonths)
        val Amount : TextView = itemView.findViewById(R.id.tvSAmount)
        fun initialize(Phone: String?,action : OnNameClickListener){
            Name.setOnClickListener{
                // adapterPosition is read at click time, so it reflects the row's current place;
                // it is NO_POSITION (-1) if the holder is detached or waiting for a layout pass.
                action.onNameClick(Phone,adapterPosition)
            }
        }
    }
    /**
     * Callback for name taps; phone is nullable, so implementers must handle a row that has no
     * number.
     */
    interface OnNameClickListener {
        fun onNameClick(phone: String?, position: Int)
    }
}
