/*
 * Recycler view holder for a diagnostic error row whose detail section expands and collapses when
 * the arrow icon is tapped. The title, content and comments button are exposed for the adapter to
 * fill. The open state lives only in the container's visibility, which stays with the view when it
 * is recycled.
 */
package ir.soldetia.soldetiaMech.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.util.ui.behaviour.ViewBehaviour
import ir.soldetia.soldetiaMech.view.TextViewIranYekan

open class DiagnosticErrorsViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val expand: ImageView  = view.findViewById(R.id.diagnostic_errors_item_expand)
    private  val expandableContainer: ConstraintLayout = view.findViewById(R.id.diagnostic_errors_open_expandable)

    val title: TextViewIranYekan = view.findViewById(R.id.diagnostic_errors_title)
    val content: TextView = view.findViewById(R.id.diagnostic_errors_content)
    val showComments: Button = view.findViewById(R.id.diagnostic_errors_comments)

    init {
        // Each tap reads the current visibility. GONE rotates the arrow 180 degrees and shows the
        // container. Any other state resets the arrow and hides the container.
        expand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val behaviour = ViewBehaviour()
                if (expandableContainer.visibility == View.GONE) {
                    behaviour.rotate180(mutableListOf(expand))
                    behaviour.transitionOn(mutableListOf(expandableContainer))
                } else {
                    behaviour.resetRotation(mutableListOf(expand))
                    behaviour.transitionOff(mutableListOf(expandableContainer))
                }
            }
        })
        // Runs once per holder, so rebinding new text keeps the marquee setting.
        title.enableMarqueeEffect()
    }
}
