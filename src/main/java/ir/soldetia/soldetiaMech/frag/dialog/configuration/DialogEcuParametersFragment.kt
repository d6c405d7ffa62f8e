/*
 * Shows a non-cancelable dialog listing an ECU's parameters and returns the user's choice through
 * a callback. newInstance packs the ECU, parameter list, choice limit and callback into the
 * arguments Bundle. onViewCreated unpacks them into a ParametersDialogViewModel and wires a
 * VehicleDataParameterAdapter to it. Saving or closing reports to the callback and dismisses the
 * dialog.
 */
package ir.soldetia.soldetiaMech.frag.dialog.configuration

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.adapter.configuration.VehicleDataParameterAdapter
import ir.soldetia.soldetiaMech.communication.model.EcuResult
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import ir.soldetia.soldetiaMech.databinding.DialogParametersBinding
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParametersDialogViewModel
import java.io.Serializable

class DialogEcuParametersFragment : DialogFragment(), IParametersDialogFragment {
    companion object {
        /**
         * Returns null, and builds nothing, when any of the four arguments is null, so callers
         * must handle a missing dialog.
         */
        fun newInstance(
                parametersDialogCallBack: IParametersDialogCallBack?,
                ecu: EcuResult?,
                parameters: List<ParameterInEcuResult>?,
                limit: Int?
        ): DialogEcuParametersFragment? {
            if (ecu == null || parameters == null || limit == null || parametersDialogCallBack == null)
                return null
            val args = Bundle()
            // The casts throw ClassCastException at runtime unless the EcuResult and the list
            // object really implement Serializable.
            args.putSerializable(ECU, ecu as Serializable)
            args.putSerializable(PARAMETERS, parameters as Serializable)
            args.putInt(PARAMETERS_CHOOSE_LIMIT, limit)
            // This works because IParametersDialogCallBack extends Serializable.
            args.putSerializable(PARAMETERS_DIALOG_CALLBACK_INTERFACE, parametersDialogCallBack)
            val fragment = DialogEcuParametersFragment()
            fragment.arguments = args
            return fragment
        }

        private const val ECU = "ECU"
        private const val PARAMETERS = "PARAMETERS"
        private const val PARAMETERS_CHOOSE_LIMIT = "PARAMETERS_CHOOSE_LIMIT"
        private const val PARAMETERS_DIALOG_CALLBACK_INTERFACE = "PARAMETERS_DIALOG_CALLBACK_INTERFACE"
    }

    private lateinit var parametersDialogCallBack: IParametersDialogCallBack
    private lateinit var parametersDialogViewModel: ParametersDialogViewModel
    private lateinit var dialogEcuParametersBinding: DialogParametersBinding
    private lateinit var vehicleDataParameterAdapter: VehicleDataParameterAdapter


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        dialogEcuParametersBinding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.dialog_parameters,
                container,
                false
        )
        return dialogEcuParametersBinding.root
    }

    /**
     * The order matters: the view model must exist before arguments are copied into it, and bindUI
     * reads the parameters those arguments set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViewModels()
        getDataFromArguments()
        bindUI()
    }

    /**
     * The adapter's currentList is stored in the view model, but the callback gets the parameters
     * argument, so the caller decides what is reported.
     */
    override fun onSaveParametersClicked(dialog: Dialog, parameters: List<ParameterInEcuResult>?) {
        parametersDialogViewModel.setParameters(vehicleDataParameterAdapter.currentList)
        parametersDialogCallBack.onParametersDialogCallBack(parameters)
        dialog.dismiss()
    }

    override fun updateParametersList() {
        vehicleDataParameterAdapter.setParameterList(parametersDialogViewModel.getParameters())
    }

    /**
     * Closing reports null to the callback, which is how a listener can tell it apart from a save.
     */
    override fun onCloseDialogClicked(dialog: Dialog) {
        parametersDialogCallBack.onParametersDialogCallBack(null)
        dialog.dismiss()
    }

    private fun setUpViewModels() {
        parametersDialogViewModel =
                ViewModelProviders.of(this).get(ParametersDialogViewModel::class.java)
    }


    private fun getDataFromArguments() {
        // Each missing value stops the method early and leaves the view model's values unset.
        val arg = arguments ?: return
        if (arg.getSerializable(ECU) as EcuResult? == null)
            return
        val parameters = (arg.getSerializable(PARAMETERS) as List<ParameterInEcuResult>?) ?: return
        parametersDialogCallBack = arg.getSerializable(PARAMETERS_DIALOG_CALLBACK_INTERFACE) as IParametersDialogCallBack
        parametersDialogViewModel.ecu = arg.getSerializable(ECU) as EcuResult
        parametersDialogViewModel.setParameters(parameters)
        // getInt returns 0 if the limit key is absent.
        parametersDialogViewModel.setParametersChooseLimit(arg.getInt(PARAMETERS_CHOOSE_LIMIT))
        // Gives the view model a reference back to this fragment.
        parametersDialogViewModel.iEcuParametersDialog = this
    }

    private fun bindUI() {
        // A transparent window background lets the layout's own shape show. Turning off outside
        // touch and back-press cancel leaves the dialog's own save and close handlers to dismiss
        // it.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false

        dialogEcuParametersBinding.parametersDialogViewModel = parametersDialogViewModel
        // Exposes the dialog to the layout, matching the Dialog argument taken by the
        // IParametersDialogFragment methods.
        dialogEcuParametersBinding.dialog = dialog

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        dialogEcuParametersBinding.dialogParametersRecyclerview.layoutManager = layoutManager

        vehicleDataParameterAdapter = VehicleDataParameterAdapter()
        // The adapter reports item events to the view model, and its first list comes from the
        // view model.
        vehicleDataParameterAdapter.setInterface(parametersDialogViewModel)
        vehicleDataParameterAdapter.setParameterList(parametersDialogViewModel.getParameters())
        dialogEcuParametersBinding.dialogParametersRecyclerview.adapter = vehicleDataParameterAdapter
        dialogEcuParametersBinding.dialogParametersRecyclerview.setNestedScrollingEnabled(false)

        // Bound LiveData follows the view's lifecycle, and executePendingBindings applies the
        // bindings now instead of on the next frame.
        dialogEcuParametersBinding.lifecycleOwner = viewLifecycleOwner
        dialogEcuParametersBinding.executePendingBindings()
    }


}
