/*
 * Tells ListAdapter how to diff CarSystemResult lists: entries with equal id count as the same
 * item. Because contents never compare equal, every matching item is rebound on each submit.
 */
package ir.soldetia.soldetiaMech.adapter.configuration

import androidx.recyclerview.widget.DiffUtil

import ir.soldetia.soldetiaMech.communication.model.CarSystemResult

class SystemDifferenceCallBack: DiffUtil.ItemCallback<CarSystemResult>() {

    override fun areItemsTheSame(oldItem: CarSystemResult, newItem: CarSystemResult): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CarSystemResult, newItem: CarSystemResult): Boolean {
      return false
    }
}
