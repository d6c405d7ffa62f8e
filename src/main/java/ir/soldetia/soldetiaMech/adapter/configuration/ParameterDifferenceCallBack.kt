package ir.soldetia.soldetiaMech.adapter.configuration

import androidx.recyclerview.widget.DiffUtil

import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult

class ParameterDifferenceCallBack: DiffUtil.ItemCallback<ParameterInEcuResult>() {

    override fun areItemsTheSame(oldItem: ParameterInEcuResult, newItem: ParameterInEcuResult): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: ParameterInEcuResult, newItem: ParameterInEcuResult): Boolean {
      // Always false, as in SystemDifferenceCallBack: every item whose id matches is rebound on
      // each submitted list.
      return false
    }
}
