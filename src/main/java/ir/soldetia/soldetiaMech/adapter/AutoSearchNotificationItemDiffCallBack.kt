package ir.soldetia.soldetiaMech.adapter

import androidx.recyclerview.widget.DiffUtil

import ir.soldetia.soldetiaMech.communication.dto.AutoSearchNotificationItem

class AutoSearchNotificationItemDiffCallBack: DiffUtil.ItemCallback<AutoSearchNotificationItem>() {

    override fun areItemsTheSame(oldItem: AutoSearchNotificationItem, newItem: AutoSearchNotificationItem): Boolean {
        return oldItem.systemId == newItem.systemId
    }

    override fun areContentsTheSame(oldItem: AutoSearchNotificationItem, newItem: AutoSearchNotificationItem): Boolean {
      // Always false, as in SystemDifferenceCallBack: items are changed in place, so every item
      // of the same system is rebound on each submitted list.
      return false
    }
}
