/*
 * Shows a diagnostic's comments in a dialog with paged loading, like and dislike voting, and a way
 * to open a dialog for adding a comment. Lifecycle callbacks set up the view models, the list and
 * the observers, and each resume requests a page of comments. Reaching the bottom of the list sets
 * a loading flag that makes the next request ask for the following page. Two view model payloads
 * feed the adapter: one carries comment pages and the other vote results. The loading flag, the
 * page counter and the last vote target are shared between the request code and these observers.
 */
package ir.soldetia.soldetiaMech.fragment.dialog.comment.showComments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.adapter.CommentAdapter
import ir.soldetia.soldetiaMech.adapter.DisLikeListener
import ir.soldetia.soldetiaMech.adapter.LikeListener
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticVoteRequest
import ir.soldetia.soldetiaMech.databinding.DialogCommentBinding
import ir.soldetia.soldetiaMech.frag.dialog.comment.addComment.DialogAddCommentCallBackInterface
import ir.soldetia.soldetiaMech.frag.dialog.comment.addComment.DialogAddCommentFragment
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.viewmodel.DiagnosticCommentViewModel
import ir.soldetia.soldetiaMech.viewmodel.VoteDiagnosticCommentViewModel

class DialogShowCommentsFragment: DialogFragment(),
    DialogShowCommentsInterface, DialogAddCommentCallBackInterface
{
    companion object {

        /**
         * Stores the id under the "DiagnosticId" key, which getComments and bindUI read back; if
         * the argument is missing, toString on the null value yields the text "null".
         */
        fun newInstance(diagnosticId: String): DialogShowCommentsFragment {
            val bundle: Bundle = Bundle()
            bundle.putString("DiagnosticId", diagnosticId)
            val diagnosticDetailsFragment: DialogShowCommentsFragment =
                DialogShowCommentsFragment()
            diagnosticDetailsFragment.arguments = bundle
            return diagnosticDetailsFragment
        }

        private const val DIALOG_ADD_COMMENTS = "Dialog Add Comments"
    }

    private lateinit var dialogCommentBinding: DialogCommentBinding
    private lateinit var diagnosticCommentViewModel: DiagnosticCommentViewModel
    private lateinit var voteDiagnosticCommentViewModel: VoteDiagnosticCommentViewModel

    private var dialogAddComment: DialogAddCommentFragment? = null
    private var dialogResult: DialogFragment? = null

    private lateinit var commentAdapter: CommentAdapter

    private val dialogTag: String = "Dialog Result"

    // Position and direction of the most recent vote, saved so the vote observer knows which row
    // to update when the result arrives.
    private var currentCommentPosition = 0
    private var currentCommentVote = false

    // True from the moment the list bottom is reached until a page response is handled, so
    // scrolling cannot start a second page request.
    private var loadingComments = false
    // Counts the pages already handled and advances only when a paged response arrives while
    // loading is set.
    private var commentsPage = 1

    private var baseActivity: BaseActionbarActivity? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        dialogCommentBinding =
            DataBindingUtil.inflate(layoutInflater, R.layout.dialog_comment, container, false)
        baseActivity = activity as? BaseActionbarActivity
        return dialogCommentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: bindUI needs the view models, and observeOnApi touches
        // commentAdapter, which bindUI creates.
        initiateViewModels()
        bindUI()
        observeOnApi()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog requests the current page again.
        getComments()
    }

    override fun onAddCommentClick() {
        showAddCommentDialog()
    }

    override fun userCommentInserted(newComments: List<DiagnosticCommentRequest>) {
        // Called back by the add-comment dialog; the list is redrawn by the commentsNeedUpdate
        // observer, which rebuilds the adapter from comments.
        diagnosticCommentViewModel.addToComments(newComments)
    }

    private fun observeOnApi() {
        diagnosticCommentViewModel.payload.observe(viewLifecycleOwner, Observer {
            baseActivity?.hideLoadingBar()
            // An empty page counts as "no comments" only when nothing was loaded before. Otherwise
            // it takes the normal path, so the page counter still advances if a load was pending.
            if (it == null || it.isEmpty()) {
                if (diagnosticCommentViewModel.comments == null || diagnosticCommentViewModel.comments!!.isEmpty()) {
                    commentAdapter.deleteLoadingItem()
                    loadingComments = false
                    diagnosticCommentViewModel.setMessageVisibility(true)
                    return@Observer
                }
            }
            diagnosticCommentViewModel.setMessageVisibility(false)

            commentAdapter.setCommentList(diagnosticCommentViewModel.comments)
            if (loadingComments) {
                // For example, after page 1 is shown, a bottom-of-list load asks for page 2, and
                // this line sets commentsPage to 2 once that page arrives.
                commentsPage++
                loadingComments = false
                commentAdapter.deleteLoadingItem()
            }

            dialogCommentBinding.executePendingBindings()
        })

        diagnosticCommentViewModel.commentsNeedUpdate.observe(viewLifecycleOwner, Observer<Boolean>{
            commentAdapter.setCommentList(diagnosticCommentViewModel.comments)
        })

        voteDiagnosticCommentViewModel.payload.observe(viewLifecycleOwner, Observer {
            // A false payload opens the error dialog; any other value applies the stored vote to
            // the stored row.
            if (it == false)
                showRequestResultDialog()
            else
                commentAdapter.updateCommentLikeDislike(
                    currentCommentPosition,
                    currentCommentVote
                )
        })
    }

    private fun getComments() {
        // While paging, request the page after the last loaded one
        if (loadingComments)
            // Page size is fixed at ten. With commentsPage at 3 and loading set, this requests
            // page 4; otherwise it requests page 3.
            diagnosticCommentViewModel.getDiagnosticComments(
                arguments?.getString("DiagnosticId").toString(),
                (commentsPage + 1).toString(),
                "10"
            )
        else
            diagnosticCommentViewModel.getDiagnosticComments(
                arguments?.getString("DiagnosticId").toString(),
                commentsPage.toString(),
                "10"
            )
        baseActivity?.showLoadingBar(0)
    }

    private fun initiateViewModels() {
        diagnosticCommentViewModel =
            ViewModelProviders.of(this)[DiagnosticCommentViewModel::class.java]
        voteDiagnosticCommentViewModel =
            ViewModelProviders.of(this)[VoteDiagnosticCommentViewModel::class.java]
    }

    private fun bindUI() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        val params = dialog?.window?.attributes
        // Needs the fragment view to exist, which holds because bindUI runs from onViewCreated.
        params?.width = view!!.width
        params?.height = view!!.height

        val diagnosticId = String.format("%s", arguments?.getString("DiagnosticId").toString())
        diagnosticCommentViewModel.setDiagnosticId(diagnosticId)
        diagnosticCommentViewModel.dialogShowCommentsInterface = this

        val commentDialogRecyclerView = dialogCommentBinding.commentDialogRecyclerView
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.reverseLayout
        commentDialogRecyclerView.layoutManager = layoutManager
        commentDialogRecyclerView.setHasFixedSize(true)

        // Both listeners send a vote request and then redraw every row; the row itself changes
        // only when the vote observer applies the result.
        commentAdapter = CommentAdapter(LikeListener { commentItem, commentPosition ->
            likeOrDislikeComment(isLiked = true,commentItem,commentPosition)
            commentAdapter.notifyDataSetChanged()
        },
            DisLikeListener { commentItem, commentPosition ->
                likeOrDislikeComment(isLiked = false,commentItem,commentPosition)
                commentAdapter.notifyDataSetChanged()
            })

        commentDialogRecyclerView.adapter = commentAdapter
        commentDialogRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) returns false once the list cannot move further down,
                // which is taken as the signal to load another page.
                if (!recyclerView.canScrollVertically(1) && !loadingComments) {
                    if (!loadingComments) {
                        commentAdapter.addLoadingItem()
                        loadingComments = true
                    }
                    getComments()
                }
            }
        })

        // Starts from an empty list so the payload observer's emptiness checks have a non-null
        // list to test.
        diagnosticCommentViewModel.comments = emptyList()

        dialogCommentBinding.lifecycleOwner = viewLifecycleOwner
        dialogCommentBinding.dialog = dialog
        dialogCommentBinding.diagnosticCommentViewModel = diagnosticCommentViewModel
        dialogCommentBinding.executePendingBindings()
    }

    private fun likeOrDislikeComment(isLiked: Boolean, commentItem: DiagnosticCommentRequest, commentPosition: Int) {
        // The vote is tied to the comment id and the phone number held by ProfilePresenter.
        val request = DiagnosticVoteRequest(
            null,
            isLiked,
            commentItem.id,
            ProfilePresenter.get().phone
        )
        voteDiagnosticCommentViewModel.vote(request)

        currentCommentPosition = commentPosition
        currentCommentVote = isLiked
    }

    private fun showRequestResultDialog() {
        // The null check keeps at most one error dialog open at a time; dialogResultActOnClick
        // clears the field so the next failure can show it again.
        if (dialogResult == null) {
            dialogResult = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.ic_warning)
                .setTitleResource(R.string.like_error)
                .setPositiveButtonResource(R.string.got_it)
                .setPositiveButtonAction { dialog -> dialogResultActOnClick(dialog) }
                .setCloseButtonAction { dialog -> dialogResultActOnClick(dialog) }
                .build()
            fragmentManager?.let {
                dialogResult?.show(it, dialogTag)
            }
        }
    }

    private fun dialogResultActOnClick(dialog: Dialog) {
        dialog.dismiss()
        // Clearing the reference lets showRequestResultDialog build a fresh dialog on the next
        // failed vote.
        dialogResult = null
    }

    private fun showAddCommentDialog() {
        val viewData = diagnosticCommentViewModel.viewData.value

        // The add-comment dialog opens only when viewData holds a diagnostic id; it receives this
        // fragment as its callback, so inserted comments come back through userCommentInserted.
        if (viewData != null) {
            val diagnosticId = viewData.diagnosticId
            if (diagnosticId != null) {
                dialogAddComment =
                    DialogAddCommentFragment.newInstance(diagnosticId, this)
                dialogAddComment!!.show(fragmentManager!!, DIALOG_ADD_COMMENTS)
            }
        }
    }
}
