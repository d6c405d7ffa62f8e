/*
 * A dialog fragment lets the user add a comment to a diagnostic item. newInstance stores the
 * diagnostic id and a serializable callback in the arguments. onViewCreated creates the view
 * model, observes its payload, then binds the UI, which hands the id and this fragment to the view
 * model. A null payload shows a warning result dialog. A non-null payload shows a success dialog,
 * passes a copy of the comment to the callback, and dismisses this dialog.
 */
package ir.soldetia.soldetiaMech.frag.dialog.comment.addComment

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

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest
import ir.soldetia.soldetiaMech.databinding.DialogCommentAddCommentBinding
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.viewmodel.AddDiagnosticCommentViewModel

private const val DIAGNOSTIC_ID = "DiagnosticId"

private const val CALL_BACK_INTERFACE = "UserCommentInterface"

private const val DIALOG_RESULT = "Dialog Result"

class DialogAddCommentFragment : DialogFragment(), DialogAddCommentInterface {

    companion object {
        /**
         * The callback goes in through putSerializable, so it must be Serializable; bindUI reads
         * both values back from these arguments.
         */
        fun newInstance(diagnosticId: String, callBackInterface: DialogAddCommentCallBackInterface): DialogAddCommentFragment {
            val args = Bundle()
            args.putString(DIAGNOSTIC_ID, diagnosticId)
            args.putSerializable(CALL_BACK_INTERFACE, callBackInterface)
            val fragment = DialogAddCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var addDiagnosticCommentViewModel: AddDiagnosticCommentViewModel
    private lateinit var dialogAddCommentBinding: DialogCommentAddCommentBinding
    private var baseActivity: BaseActionbarActivity? = null
    /**
     * Holds the result dialog currently shown; while it is non-null, showResultDialog shows no
     * other, and dialogResultAct resets it.
     */
    private var dialogResult: DialogFragment? = null
    private lateinit var dialogAddCommentCallBackInterface: DialogAddCommentCallBackInterface

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialogAddCommentBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.dialog_comment_add_comment, container, false
        )
        // Stays null if the host is not a BaseActionbarActivity, and loading-bar calls then do
        // nothing.
        baseActivity = activity as? BaseActionbarActivity
        return dialogAddCommentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setUpViewModel must run first, because observeOnApi and bindUI both read the lateinit
        // view model and would throw if it were unset.
        setUpViewModel()
        observeOnApi()
        bindUI()
    }

    override fun onSendCommentClicked() {
        // The loading bar is hidden in observeOnApi once a payload arrives.
        baseActivity?.showLoadingBar(0)
    }

    private fun setUpViewModel() {
        addDiagnosticCommentViewModel =
            ViewModelProviders.of(this).get(AddDiagnosticCommentViewModel::class.java)
    }

    private fun observeOnApi() {
        addDiagnosticCommentViewModel.payload.observe(this, Observer {
            when (it) {
                // A null payload is treated as the comment being rejected for this error code, so
                // the user sees a warning and this dialog stays open.
                null -> {
                    baseActivity?.hideLoadingBar()
                    showResultDialog(
                        R.drawable.ic_warning,
                        R.string.you_cant_send_comment_on_this_error_code
                    )
                }
                else -> {
                    showResultDialog(
                        R.drawable.round_thick,
                        R.string.your_comment_successfully_inserted
                    )
                    // The caller gets the comment before this dialog is dismissed, so it receives
                    // the result whether or not the result dialog is closed.
                    sendInsertedCommentBackToCaller(it)
                    baseActivity?.hideLoadingBar()
                    dialog?.dismiss()
                }
            }
        })
    }

    private fun bindUI() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        // The dialog window takes the width and height of the inflated root view as laid out at
        // this point.
        val params = dialog?.window?.attributes
        params?.width = view?.width!!
        params?.height = view?.height!!

        // arguments!! assumes the fragment was built through newInstance; without arguments this
        // line throws.
        addDiagnosticCommentViewModel.diagnosticId = arguments!!.getString(DIAGNOSTIC_ID)
        addDiagnosticCommentViewModel.dialogAddCommentInterface = this
        dialogAddCommentCallBackInterface =
            arguments!!.getSerializable(CALL_BACK_INTERFACE) as DialogAddCommentCallBackInterface
        dialogAddCommentBinding.setAddCommentViewModel(addDiagnosticCommentViewModel)
        dialogAddCommentBinding.setDialog(this.dialog)
    }

    private fun showResultDialog(icon: Int, message: Int) {
        // Only one result dialog at a time: if a payload arrives while one is open, no new message
        // is shown.
        if (dialogResult == null) {
            dialogResult = SoldeTiaDialogBuilder()
                .setIcon(icon)
                .setTitleResource(message)
                .setPositiveButtonResource(R.string.got_it)
                .setCloseButtonAction {
                    dialogResultAct(it)
                }
                .setPositiveButtonAction {
                    dialogResultAct(it)
                }
                .build()
            fragmentManager?.let { dialogResult?.show(it, DIALOG_RESULT) }
        }
    }

    /**
     * Both the close and the positive button end here: the dialog is dismissed and the reference
     * is cleared, so the next payload can show a result again.
     */
    private fun dialogResultAct(dialog: android.app.Dialog?) {
        dialog?.dismiss()
        dialogResult = null
    }

    /**
     * Builds a new DiagnosticCommentRequest from the payload's constructor fields, then copies id,
     * parentId and hasBeenLiked by assignment, and passes it as a one-element list.
     */
    private fun sendInsertedCommentBackToCaller(diagnosticCommentRequest: DiagnosticCommentRequest) {
        val comment =
            DiagnosticCommentRequest(
                diagnosticCommentRequest.diagnosticItemId,
                diagnosticCommentRequest.comment,
                diagnosticCommentRequest.parentDiagnosticCommentId,
                diagnosticCommentRequest.likeCount,
                diagnosticCommentRequest.dislikeCount,
                diagnosticCommentRequest.userId,
                diagnosticCommentRequest.date,
                diagnosticCommentRequest.name,
                diagnosticCommentRequest.lastName
            )
        comment.id = diagnosticCommentRequest.id
        comment.parentId = diagnosticCommentRequest.parentId
        comment.hasBeenLiked = diagnosticCommentRequest.hasBeenLiked

        dialogAddCommentCallBackInterface.userCommentInserted(listOf(comment))
    }
}
