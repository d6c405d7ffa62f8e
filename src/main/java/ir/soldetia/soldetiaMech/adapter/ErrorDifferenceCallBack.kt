package ir.soldetia.soldetiaMech.adapter

import androidx.recyclerview.widget.DiffUtil

import ir.soldetia.soldetiaMech.communication.dto.DtcCommandResult

class ErrorDifferenceCallBack: DiffUtil.ItemCallback<DtcCommandResult>() {

    /**
     * A fault code has no id of its own, so the same code from the same ECU counts as the same
     * item.
     */
    override fun areItemsTheSame(oldItem: DtcCommandResult, newItem: DtcCommandResult): Boolean {
        return oldItem.code == newItem.code && oldItem.ecuId == newItem.ecuId
    }

    override fun areContentsTheSame(oldItem: DtcCommandResult, newItem: DtcCommandResult): Boolean {
      // Always false, as in SystemDifferenceCallBack: every matching item is rebound on each
      // submitted list.
      return false
    }
}
