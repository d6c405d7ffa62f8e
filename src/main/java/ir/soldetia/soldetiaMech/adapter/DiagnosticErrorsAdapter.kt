/*
 * Lists diagnostic trouble code results, with each code as the title and its resultId as the
 * content. setErrorCodes passes lists through ListAdapter's differ, but binding reads the
 * errorCodes field, which is assigned in the commit callback. A show-comments button is hidden
 * when resultId equals the code; otherwise a tap passes the resultId to diagnosticErrorsInterface.
 */
package ir.soldetia.soldetiaMech.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.DiagnosticErrorsInterface
import ir.soldetia.soldetiaMech.communication.dto.DtcCommandResult
import ir.soldetia.soldetiaMech.viewholder.DiagnosticErrorsViewHolder

class DiagnosticErrorsAdapter : ListAdapter<DtcCommandResult, DiagnosticErrorsViewHolder>(ErrorDifferenceCallBack()) {
    private var errorCodes: List<DtcCommandResult> = listOf()
    /**
     * Must be assigned before any show-comments tap, or the lateinit access throws.
     */
    lateinit var diagnosticErrorsInterface: DiagnosticErrorsInterface

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiagnosticErrorsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.activity_diagnostic_errors_item, parent, false)
        return DiagnosticErrorsViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiagnosticErrorsViewHolder, position: Int) {
        holder.title.text = errorCodes[position].code
        holder.content.text = errorCodes[position].resultId
        if (errorCodes[position].resultId == errorCodes[position].code) {
            holder.showComments.visibility = View.GONE
        } else {
            holder.showComments.visibility = View.VISIBLE
        }
        holder.showComments.setOnClickListener {
            // The position is read at click time because the bound position can be stale after the
            // list changes. NO_POSITION or an empty resultId makes the tap do nothing.
            val current = holder.adapterPosition
            if (current != RecyclerView.NO_POSITION && !errorCodes[current].resultId.isNullOrEmpty()) {
                diagnosticErrorsInterface.onShowCommentsCLicked(errorCodes[current].resultId!!)
            }
        }
    }

    fun setErrorCodes(errorCodes: List<DtcCommandResult>) {
        submitList(errorCodes) { this.errorCodes = errorCodes }
    }
}
