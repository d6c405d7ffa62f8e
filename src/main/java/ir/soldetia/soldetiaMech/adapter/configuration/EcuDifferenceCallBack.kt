package ir.soldetia.soldetiaMech.adapter.configuration

import androidx.recyclerview.widget.DiffUtil

import ir.soldetia.soldetiaMech.communication.model.EcuResult

class EcuDifferenceCallBack: DiffUtil.ItemCallback<EcuResult>() {

    override fun areItemsTheSame(oldItem: EcuResult, newItem: EcuResult): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: EcuResult, newItem: EcuResult): Boolean {
      // Always false, as in SystemDifferenceCallBack: every item whose id matches is rebound on
      // each submitted list.
      return false
    }
}
