/*
 * Recycler view holder for one comment row, built on the data-bound dialog_comment_item layout.
 * The adapter creates it through from and fills it through bind, which passes the comment, both
 * listeners and the row position to the binding.
 */
package ir.soldetia.soldetiaMech.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.adapter.DisLikeListener
import ir.soldetia.soldetiaMech.adapter.LikeListener
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest
import ir.soldetia.soldetiaMech.databinding.DialogCommentItemBinding

class CommentViewHolder(var commentItemBinding: DialogCommentItemBinding) :
    RecyclerView.ViewHolder(commentItemBinding.root) {

    companion object {
        fun from(parent: ViewGroup): CommentViewHolder {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            val binding = DataBindingUtil.inflate(
                LayoutInflater.from(
                    parent.context
                ), R.layout.dialog_comment_item, parent, false
            ) as DialogCommentItemBinding
            return CommentViewHolder(binding)
        }
    }

    /**
     * Position is captured at bind time, so it becomes stale if rows shift without this holder
     * being rebound.
     */
    fun bind(item: DiagnosticCommentRequest, likeListener: LikeListener, disLikeListener: DisLikeListener, position: Int) {
        commentItemBinding.likeListener = likeListener
        commentItemBinding.dislikeListener = disLikeListener
        commentItemBinding.comments = item
        commentItemBinding.itemPosition = position
        // Applies the new variables now instead of on the next frame, so a recycled row never
        // shows the previous comment's data.
        commentItemBinding.executePendingBindings()
    }
}
