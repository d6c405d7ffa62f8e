/*
 * Feeds a RecyclerView of diagnostic comments. A DiagnosticCommentRequest with every field null
 * marks a loading row. getItemViewType picks the holder by whether comment is null, and
 * addLoadingItem and deleteLoadingItem append and strip that entry around loads. Like and dislike
 * taps go to the supplied listeners, and updateCommentLikeDislike changes the counts in place so
 * the row shows the vote at once.
 */
package ir.soldetia.soldetiaMech.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest
import ir.soldetia.soldetiaMech.viewholder.CommentViewHolder
import ir.soldetia.soldetiaMech.viewholder.LoadingCommentViewHolder

class CommentAdapter(
    private val likeListener: LikeListener, private val disLikeListener: DisLikeListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * setCommentList replaces this list as a whole; the other methods change it in place.
     */
    private var commentList = mutableListOf<DiagnosticCommentRequest>()
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            CommentViewHolder.from(
                parent
            )
        } else {
            LoadingCommentViewHolder.from(
                parent
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_ITEM) {
            (holder as CommentViewHolder).bind(
                commentList[position],
                likeListener,
                disLikeListener, position
            )
        } else if (holder.itemViewType == VIEW_TYPE_LOADING) {
            (holder as LoadingCommentViewHolder).bind()
        }
    }

    override fun getItemCount(): Int {
        return commentList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only comment is checked, so any entry with a null comment shows as a loading row, not
        // just the one addLoadingItem appends.
        return if (commentList[position].comment == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    fun deleteLoadingItem() {
        // Removes every entry whose diagnosticItemId is null or empty, which includes the all-null
        // loading entry.
        commentList.removeAll { it.diagnosticItemId.isNullOrEmpty() }
        notifyDataSetChanged()
    }

    fun setCommentList(commentList: List<DiagnosticCommentRequest>?) {
        if (commentList != null) {
            // toMutableList makes a new list, so later adds and removes here do not touch the
            // caller's list.
            this.commentList = commentList.toMutableList()
            notifyDataSetChanged()
        } else {
            this.commentList.clear()
            notifyDataSetChanged()
        }
    }

    fun addLoadingItem() {
        commentList.add(
            DiagnosticCommentRequest(
                null, null, null,
                null, null, null,
                null, null, null
            )
        )
        notifyDataSetChanged()
    }

    /**
     * A first vote (hasBeenLiked null) adds one to the chosen count, and switching the vote moves
     * one from the other count. Repeating the same vote matches no branch and changes nothing.
     * Example: likeCount 5, dislikeCount 2, hasBeenLiked false, status true gives 6 and 1, with
     * hasBeenLiked true. Null counts stay null through the safe calls, and plus or minus returns
     * Int, hence toShort.
     */
    fun updateCommentLikeDislike(position: Int, status: Boolean) {
        if (commentList[position].hasBeenLiked == null) {
            commentList[position].hasBeenLiked = status
            if (status) {
                commentList[position].likeCount =
                    (commentList[position].likeCount?.plus(1))?.toShort()
            } else {
                commentList[position].dislikeCount =
                    (commentList[position].dislikeCount?.plus(1))?.toShort()
            }
            notifyItemChanged(position)
        } else if (!commentList[position].hasBeenLiked!! && status) {
            commentList[position].likeCount =
                (commentList[position].likeCount?.plus(1))?.toShort()
            commentList[position].dislikeCount =
                (commentList[position].dislikeCount?.minus(1))?.toShort()
            commentList[position].hasBeenLiked = status
            notifyItemChanged(position)
        } else if (commentList[position].hasBeenLiked!! && !status) {
            commentList[position].likeCount =
                (commentList[position].likeCount?.minus(1))?.toShort()
            commentList[position].dislikeCount =
                (commentList[position].dislikeCount?.plus(1))?.toShort()
            commentList[position].hasBeenLiked = status
            notifyItemChanged(position)
        }
    }

    fun getCommentsCount(): Int {
        return commentList.size
    }
}
