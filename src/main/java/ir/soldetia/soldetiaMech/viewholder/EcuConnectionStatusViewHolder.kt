/*
 * Recycler view holder for one ECU connection status row. The adapter inflates it with from, then
 * bind hands an AutoSearchNotificationItem to the data-bound ecu_connection_status_item layout.
 */
package ir.soldetia.soldetiaMech.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem
import ir.soldetia.soldetiaMech.databinding.EcuConnectionStatusItemBinding

class EcuConnectionStatusViewHolder(var ecuConnectionStatusItemBinding: EcuConnectionStatusItemBinding) :
    RecyclerView.ViewHolder(ecuConnectionStatusItemBinding.root) {



    /**
     * Flushing pending bindings immediately keeps a recycled row from briefly showing the previous
     * item.
     */
    fun bind(item: AutoSearchNotificationItem) {
        ecuConnectionStatusItemBinding.item = item
        ecuConnectionStatusItemBinding.executePendingBindings()
    }

    companion object {
        /**
         * Passing the parent supplies its layout params without attaching the view, which
         * RecyclerView does itself.
         */
        fun from(parent: ViewGroup): EcuConnectionStatusViewHolder {
            val binding = DataBindingUtil.inflate(
                LayoutInflater.from(
                    parent.context
                ), R.layout.ecu_connection_status_item, parent, false
            ) as EcuConnectionStatusItemBinding
            return EcuConnectionStatusViewHolder(binding)
        }
    }
}
