/*
 * Shows AutoSearchNotificationItem entries in a RecyclerView. ListAdapter compares submitted lists
 * with AutoSearchNotificationItemDiffCallBack, and getItem reads from the differ's current list.
 * EcuConnectionStatusViewHolder does all the row creation and binding.
 */
package ir.soldetia.soldetiaMech.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem
import ir.soldetia.soldetiaMech.viewholder.EcuConnectionStatusViewHolder

class EcuConnectionStatusAdapter :
    ListAdapter<AutoSearchNotificationItem, EcuConnectionStatusViewHolder>(
        AutoSearchNotificationItemDiffCallBack()
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EcuConnectionStatusViewHolder {
        return EcuConnectionStatusViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: EcuConnectionStatusViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}
