/*
 * Binds PayablesData items to card_payables rows in a RecyclerView. onCreateViewHolder inflates a
 * card, and MyViewHolder looks up its five TextViews once. onBindViewHolder then copies the item
 * at each position into those views. The click interface is reached only through
 * MyViewHolder.initialize.
 */
package com.norvazo.app.vmmchit1

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PayablesAdapter(private val payablesList:ArrayList<PayablesData>) :
    RecyclerView.Adapter<PayablesAdapter.MyViewHolder> () {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.card_payables,parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView passes positions below getItemCount, which is the list size.
        val currentItem = payablesList[position]
        holder.GroupID.text = currentItem.cgroupid
        holder.Payables.text = currentItem.npayable
        holder.Paid.text = currentItem.npaid
        holder.Balance.text = currentItem.nbalance
        holder.SlNo.text = currentItem.nslno
    }

    override fun getItemCount(): Int {
        return payablesList.size
    }

    // On Payables Click Listener
    interface OnPayablesClickListener {
        fun onPayablesClick(payables: PayablesData, position: Int)
    }

    class MyViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
        val GroupID:TextView=itemView.findViewById(R.id.tvPGroupID)
        val Payables:TextView=itemView.findViewById(R.id.tvPPayable)
        val Paid:TextView=itemView.findViewById(R.id.tvPPaid)
        val Balance:TextView=itemView.findViewById(R.id.tvPBalance)
        val SlNo:TextView=itemView.findViewById(R.id.tvPSlNo)

        /**
         * Calls the listener immediately with the holder's current adapter position; nothing here
         * ties the call to a view click.
         */
        fun initialize(payables:PayablesData,action:OnPayablesClickListener) {
            // On Payables Click Listener
            action.onPayablesClick(payables,adapterPosition)
        }
    }

}
