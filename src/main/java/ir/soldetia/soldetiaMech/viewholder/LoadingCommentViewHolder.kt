/*
 * Recycler view holder for the placeholder row shown while comments load. It is built on
 * dialog_comment_item_loading and carries no item data.
 */
package ir.soldetia.soldetiaMech.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.databinding.DialogCommentItemLoadingBinding

class LoadingCommentViewHolder(var commentItemLoadingBinding: DialogCommentItemLoadingBinding) :
    RecyclerView.ViewHolder(commentItemLoadingBinding.root) {

    companion object {
        fun from(parent: ViewGroup): LoadingCommentViewHolder {
            val binding = DataBindingUtil.inflate(
                LayoutInflater.from(
                    parent.context
                ), R.layout.dialog_comment_item_loading, parent, false
            ) as DialogCommentItemLoadingBinding
            return LoadingCommentViewHolder(binding)
        }
    }

    /**
     * No variables are set; this only applies pending binding changes so the placeholder draws at
     * once.
     */
    fun bind() {
        commentItemLoadingBinding.executePendingBindings()
    }
}
