/*
 * Shows SGroupIDData rows as card_smemberid cards with a group ID and member count. It highlights
 * the last tapped row and reports taps to an OnSGroupIDClickListener. A tap stores the position in
 * RowIndex and requests a full rebind, which recolours every row's ID. Then initialize passes the
 * item and its layout position to the listener.
 */
package com.norvazo.app.vmmchit1

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SGroupIDAdapter(private val groupidList: ArrayList<SGroupIDData>, private val clickListener: OnSGroupIDClickListener) : RecyclerView.Adapter<SGroupIDAdapter.MyViewHolder>() {

    /**
     * -1 means no row is selected, so nothing is highlighted until the first tap.
     */
    var RowIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):MyViewHolder{

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_smemberid,parent,false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int){

        val currentItem = groupidList[position]

        holder.SGroupID.text = currentItem.cgroupid
        holder.SGCounts.text = "Members : "+currentItem.ncounts

        holder.itemView.setOnClickListener {

            RowIndex = position
            notifyDataSetChanged()

            holder.initialize(groupidList.get(position),clickListener)
        }

        // Reset to black on every bind, because a recycled holder may still carry the highlight
        // from a previously selected row.
        holder.SGroupID.setTextColor(Color.parseColor("#000000"))
        if (RowIndex == position){
            holder.SGroupID.setTextColor(Color.parseColor("#E91E63"))
        }

    }
    interface OnSGroupIDClickListener{
        fun onSGroupIDClick(sgroupid: SGroupIDData, position:Int)
    }


    class MyViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        val SGroupID : TextView = itemView.findViewById(R.id.tvSGroupID)
        val SGCounts : TextView = itemView.findViewById(R.id.tvSGCounts)

        fun initialize(sgroupid:SGroupIDData, action:OnSGroupIDClickListener){

            // layoutPosition, as adapterPosition is NO_POSITION once notifyDataSetChanged has run.
            action.onSGroupIDClick(sgroupid,layoutPosition)

        }

    }

    override fun getItemCount(): Int {

        return groupidList.size
    }

}
