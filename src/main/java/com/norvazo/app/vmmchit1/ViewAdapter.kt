/*
 * Binds member ids and names into rows, highlights the last tapped row in pink and passes the tap
 * on to the listener. A tap records the row's position in RowIndex, rebinds every row with
 * notifyDataSetChanged so only that row stays coloured, then calls onMemberClick through the
 * holder.
 */
package com.norvazo.app.vmmchit1

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class ViewAdapter(private val memberidList: ArrayList<ViewData>, private  val clickListener: OnMemberNameClickListener) : RecyclerView.Adapter<ViewAdapter.MyViewHolder>() {

    /**
     * -1 means no row is highlighted until the first tap.
     */
    var RowIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_memberid, parent, false)
        return MyViewHolder(itemView)
    }
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val currentItem = memberidList[position]
        holder.MemberID.text = currentItem.cmemberid
        holder.Name.text = currentItem.cname
        holder.itemView.setOnClickListener {
            // position is the value captured at bind time; rebinding every row is what clears the
            // old highlight.
            RowIndex = position
            notifyDataSetChanged()
            holder.initialize(memberidList.get(position),clickListener)
        }
        // Reset to black first, since a recycled holder may still carry the highlight colour.
        holder.MemberID.setTextColor(Color.parseColor("#000000"))
        holder.Name.setTextColor(Color.parseColor("#000000"))
        if(RowIndex == position){
            holder.MemberID.setTextColor(Color.parseColor("#E91E63"))
            holder.Name.setTextColor(Color.parseColor("#E91E63"))
        }
    }

    override fun getItemCount(): Int {
        return memberidList.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val MemberID: TextView = itemView.findViewById(R.id.tvMemberID)
        val Name: TextView = itemView.findViewById(R.id.tvMemberName)

        fun initialize(memberid: ViewData, action: OnMemberNameClickListener ){
            // layoutPosition, as adapterPosition is NO_POSITION once notifyDataSetChanged has run.
            action.onMemberClick(memberid, layoutPosition)
        }
    }

    interface OnMemberNameClickListener {
            fun onMemberClick(memberid: ViewData, position: Int)
    }

}
