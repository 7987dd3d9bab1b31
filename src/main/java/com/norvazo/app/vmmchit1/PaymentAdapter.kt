/*
 * Turns a list of PaymentData rows into card_payment cards and reports taps on each card's payment
 * button to an OnPaymentClickListener. onCreateViewHolder inflates a card, and MyViewHolder looks
 * up its views once. onBindViewHolder fills them for one position and attaches the button handler.
 * A tap stores that position in RowIndex and requests a full rebind. Then the holder's initialize
 * hands the item and its layout position to the listener.
 */
package com.norvazo.app.vmmchit1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class PaymentAdapter(private val paymentList: ArrayList<PaymentData>, private val PaymentClickListener: OnPaymentClickListener) : RecyclerView.Adapter<PaymentAdapter.MyViewHolder>() {

    var RowIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):MyViewHolder{

        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_payment,parent,false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int){

        val currentItem = paymentList[position]

        holder.MemberID.text = currentItem.cmemberid
        holder.Name.text = currentItem.cname
        // The amount is joined as given with no formatting, so a null amount reads "Rs.null".
        holder.Amount.text = "Rs."+currentItem.namount
        holder.Months.text = currentItem.cmonths

        // A non-zero chit number is shown as the next chit
        var lnChitNo = currentItem.nchitno!!.toInt()
        // nchitno must be non-null and an integer string, or binding throws; for example "3" shows
        // as Chit No.4, while "0" stays Chit No.0.
        if (lnChitNo!=0){
            lnChitNo++
        }
        holder.ChitNo.text = "Chit No."+lnChitNo.toString()

        // Each bind replaces the button's handler, so a recycled holder reports the row it was
        // last bound to.
        holder.GPay.setOnClickListener{
            RowIndex = position
            notifyDataSetChanged()

            // The item comes from the position captured at bind time, and the listener gets the
            // holder's position in the last layout.
            holder.initialize(paymentList.get(position),PaymentClickListener)
        }

    }
    interface OnPaymentClickListener{
        fun onPaymentClick(payment: PaymentData, position:Int)
    }


    class MyViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){

        val MemberID : TextView = itemView.findViewById(R.id.tvMemberID)
        val Name : TextView = itemView.findViewById(R.id.tvName)
        val Amount : TextView = itemView.findViewById(R.id.tvAmount)
        val Months : TextView = itemView.findViewById(R.id.tvMonths)
        val ChitNo : TextView = itemView.findViewById(R.id.tvChitNo)
        val GPay : Button = itemView.findViewById(R.id.btPayment)

        fun initialize(payment:PaymentData, action:OnPaymentClickListener){

            // layoutPosition, as adapterPosition is NO_POSITION once notifyDataSetChanged has run.
            action.onPaymentClick(payment,layoutPosition)

        }

    }

    override fun getItemCount(): Int {

        return paymentList.size
    }

}
