/*
 * Builds a message dialog from values given to the constructor and routes its clicks to
 * SoldetiaDialogViewModel. onCreateView inflates the layout and adds one button for each
 * positive-button entry and one text view for each link entry. onViewCreated then makes the window
 * transparent, gets the view model, copies every constructor value into it and binds it to the
 * layout. Each dynamic view reports its list position to the view model when clicked. Cancel and
 * dismiss events are passed on to the optional DialogInterface.
 */
package ir.soldetia.soldetiaMech.frag.dialog.message

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.databinding.DialogSoldetiaBinding
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder.DialogClickableData
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.view.ButtonYekan
import ir.soldetia.soldetiaMech.view.TextViewIranYekan
import ir.soldetia.soldetiaMech.viewmodel.SoldetiaDialogViewModel

/**
 * Message dialog whose icon, texts, buttons and links come in through the constructor and are
 * handed to SoldetiaDialogViewModel once the view exists.
 */
class SoldeTiaDialogFragment(
    private val icon: Int,
    private val title: Int,
    private val titleText: String?,
    private val contentResource: Int,
    private val contentText: String?,
    private val positiveButtonList: List<DialogClickableData> = emptyList(),
    private val negativeButtonResource: Int,
    private val abortButtonResource: Int,
    private val linkList: List<DialogClickableData>,
    private val negativeButtonAction: ((Dialog) -> Unit)?,
    private val abortButtonAction: ((Dialog) -> Unit)?,
    private val ourCloseAction: ((Dialog) -> Unit)?,
    private val isCancelable: Boolean?,
    private val dialogInterface: DialogInterface?
) : DialogFragment() {

    /**
     * Assigned in onCreateView before the two factories run, because they read the negative
     * button's typeface from it.
     */
    private lateinit var soldetiaDialogBinding: DialogSoldetiaBinding
    /**
     * Assigned only in onViewCreated through setUpViewModels, and scoped to this fragment.
     */
    private lateinit var soldetiaDialogViewModel: SoldetiaDialogViewModel

    /**
     * Used only when the system restores the dialog, for example after a rotation. Its content and
     * actions belonged to the old screen, so onCreate closes it at once.
     */
    constructor() : this(0, 0, null, 0, null, emptyList(), 0, 0, emptyList(), null, null, null, null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system recreated this fragment through the empty
        // constructor. dismissAllowingStateLoss is used because the state may already be saved at
        // this point.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment hands back the root view and lets the dialog
        // attach it.
        soldetiaDialogBinding =
            DataBindingUtil.inflate(layoutInflater, R.layout.dialog_soldetia, container, false)
        // These views are built before the view model is assigned; that holds only because their
        // click listeners read soldetiaDialogViewModel later, on click.
        createPositiveButtons()
        createLink()
        return soldetiaDialogBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: setViewModelVariables passes the dialog to the view model and applies
        // cancelability, so it must run after the view model exists.
        setUpDialog()
        setUpViewModels()
        setViewModelVariables()
    }

    override fun onResume() {
        super.onResume()
        LocaleUtil.updateLang(context)
    }

    /**
     * commitAllowingStateLoss keeps show from throwing when it is called after the host has saved
     * its state. In that case the transaction can be lost on restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Passes a cancel, such as a back press, on to the caller's interface when one was given.
        dialogInterface?.let { it.cancel() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // DialogFragment calls onDismiss after a cancel as well, so a cancel reaches the external
        // interface as both cancel() and dismiss().
        dialogInterface?.let { it.dismiss() }
    }

    private fun setUpDialog() {
        // Clears the window's default background so that only the inflated layout is drawn.
        if (dialog?.window != null) dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Touches outside never close the dialog, whatever isCancelable says. That flag governs
        // only back-press cancelling.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun setUpViewModels() {
        soldetiaDialogViewModel =
            ViewModelProviders.of(this)[SoldetiaDialogViewModel::class.java]
    }

    private fun setViewModelVariables() {
        soldetiaDialogViewModel.dialog = dialog
        soldetiaDialogViewModel.icon = icon
        soldetiaDialogViewModel.title = title
        soldetiaDialogViewModel.titleText = titleText
        soldetiaDialogViewModel.contentResource = contentResource
        soldetiaDialogViewModel.contentText = contentText
        soldetiaDialogViewModel.positiveButtonList = positiveButtonList
        soldetiaDialogViewModel.negativeButtonResource = negativeButtonResource
        soldetiaDialogViewModel.abortButtonResource = abortButtonResource
        soldetiaDialogViewModel.negativeButtonAction = negativeButtonAction
        soldetiaDialogViewModel.linkList = linkList
        soldetiaDialogViewModel.abortButtonAction = abortButtonAction
        soldetiaDialogViewModel.ourCloseAction = ourCloseAction
        // A null value counts as cancelable. For example, null gives setCancelable(true), and
        // false blocks the back press.
        isCancelable?.let { setCancelable(it) } ?: setCancelable(true)
        // Sets a lifecycle owner so the binding can observe LiveData exposed by the view model.
        soldetiaDialogBinding.lifecycleOwner = this
        soldetiaDialogBinding.setSoldetiaDialogViewModel(soldetiaDialogViewModel)
        // Applies the bindings at once rather than on the next frame, so the dialog first appears
        // with its content filled in.
        soldetiaDialogBinding.executePendingBindings()
    }

    private fun createPositiveButtons() {
        // Views are added in list order, so on-screen order follows the list. Each view gets the
        // index that indexOf finds for its entry.
        for (button in positiveButtonList) {
            soldetiaDialogBinding.dialogPositiveButtonContainer.addView(
                positiveButtonFactory(
                    button,
                    positiveButtonList.indexOf(button)
                )
            )
        }
    }

    private fun createLink() {
        for (link in linkList) {
            soldetiaDialogBinding.dialogLinkContainer.addView(
                linkFactory(
                    link,
                    linkList.indexOf(link)
                )
            )
        }
    }

    /**
     * Builds one full-width button of height _40sdp with _5sdp vertical margins, styled like the
     * layout's own buttons.
     */
    private fun positiveButtonFactory(button: DialogClickableData, position: Int): ButtonYekan {
        val insertPoint = ButtonYekan(context!!)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            resources.getDimension(R.dimen._40sdp).toInt()
        )
        params.topMargin = resources.getDimension(R.dimen._5sdp).toInt()
        params.bottomMargin = resources.getDimension(R.dimen._5sdp).toInt()
        insertPoint.layoutParams = params
        // getString resolves the entry's string resource. The "%s" format returns that text
        // unchanged.
        insertPoint.text = String.format("%s", getString(button.resource))
        insertPoint.background =
            ContextCompat.getDrawable(
                context!!,
                R.drawable.bg_round_dark
            )
        insertPoint.setPadding(
            resources.getDimensionPixelSize(R.dimen._30sdp),
            0,
            resources.getDimensionPixelSize(R.dimen._30sdp),
            0
        )
        insertPoint.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.textColorPrimary
            )
        )
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        insertPoint.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen._14ssp)
        )
        // Copies the typeface of the layout's negative button so that dynamic buttons match it.
        insertPoint.typeface = soldetiaDialogBinding.dialogNegativeButton.typeface
        // View elevation exists only from API 21, so older devices skip the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            insertPoint.elevation = resources.getDimension(R.dimen._5sdp)
        }
        insertPoint.setOnClickListener {
            // The lambda captures position, and the view model uses it to pick the matching
            // positive-button entry.
            soldetiaDialogViewModel.positiveButtonOnClick(position)
        }
        return insertPoint
    }

    /**
     * Builds one full-width, content-height, single-line link text centered horizontally, with
     * _5sdp vertical margins.
     */
    private fun linkFactory(link: DialogClickableData, position: Int): TextViewIranYekan {
        val insertPoint = TextViewIranYekan(context!!)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = resources.getDimension(R.dimen._5sdp).toInt()
        params.bottomMargin = resources.getDimension(R.dimen._5sdp).toInt()
        insertPoint.layoutParams = params
        insertPoint.text = String.format("%s", getString(link.resource))
        insertPoint.isSingleLine = true
        // TEXT_ALIGNMENT_GRAVITY makes the gravity set on the next line control text placement.
        insertPoint.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
        insertPoint.gravity = Gravity.CENTER_HORIZONTAL
        insertPoint.setTextColor(
            ContextCompat.getColor(
                context!!,
                R.color.text_color_orange
            )
        )
        insertPoint.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen._12ssp)
        )
        insertPoint.typeface = soldetiaDialogBinding.dialogNegativeButton.typeface
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            insertPoint.elevation = resources.getDimension(R.dimen._5sdp)
        }
        insertPoint.setOnClickListener {
            // The lambda captures position, and the view model uses it to pick the matching link
            // entry.
            soldetiaDialogViewModel.linkOnClick(position)
        }
        return insertPoint
    }

    companion object {

        /**
         * Tag that callers can pass to show to identify this dialog in the FragmentManager.
         */
        const val TAG = "SoldeTiaDialogFragment"
    }
}
