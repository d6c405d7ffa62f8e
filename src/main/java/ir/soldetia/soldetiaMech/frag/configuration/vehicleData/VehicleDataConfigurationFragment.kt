/*
 * Runs the page where the user picks vehicle systems, their ECUs and each ECU's parameters, and
 * chooses which selected ECU collects data. The fragment owns the views and dialogs, while an
 * activity-scoped VehicleDataConfigurationViewModel holds the payloads and selections.
 * setUpViewModels must run before observeOnApi and bindUI, since both use the view models. The
 * observers touch the adapters created later in bindUI; LiveData only delivers once the view
 * lifecycle is started, which is after onViewCreated returns. On each resume the serialized
 * arguments seed or fetch configurationPayload, whose observer refreshes the collector spinner and
 * requests systems by carId; further observers fill the ECU list, open the parameters dialog and
 * report the save result.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicleData

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.adapter.configuration.VehicleDataEcuAdapter
import ir.soldetia.soldetiaMech.adapter.configuration.VehicleDataSystemAdapter
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel
import ir.soldetia.soldetiaMech.communication.model.configuration.VehicleDataConfigurationModel
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleDataBinding
import ir.soldetia.soldetiaMech.frag.configuration.core.ConfigurationCoreFragment
import ir.soldetia.soldetiaMech.frag.dialog.configuration.DialogEcuParametersFragment
import ir.soldetia.soldetiaMech.frag.dialog.configuration.IParametersDialogCallBack
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel
import java.io.Serializable

class VehicleDataConfigurationFragment : ConfigurationCoreFragment(),
    IVehicleDataConfiguration,
    IParametersDialogCallBack {

    /**
     * Keeps showEcuConfigurationNeededDialog to one visible instance;
     * closeEcuConfigurationNeededDialog sets it back to null when the dialog is dismissed.
     */
    private var dialogEcuConfigurationNeededFragment: DialogFragment? = null
    /**
     * Single-instance guard for the unsaved-changes dialog, reset by
     * baseDialogVehicleConfigurationExitWithoutSaveAction.
     */
    private var dialogExitWithoutSave: DialogFragment? = null
    /**
     * Obtained from the activity, so its payloads, selections and flags outlive this fragment's
     * view and survive the fragment being recreated within the same activity.
     */
    private lateinit var vehicleDataConfigurationViewModel: VehicleDataConfigurationViewModel
    private lateinit var vehicleDataConfigurationBinding: FragmentConfigurationVehicleDataBinding
    /**
     * Non-null while a parameters dialog exists, which blocks showDialogEcuParameters from opening
     * another; onParametersDialogCallBack clears it.
     */
    private var parametersDialogFragment: DialogEcuParametersFragment? = null
    private lateinit var vehicleDataSystemAdapter: VehicleDataSystemAdapter
    private lateinit var vehicleDataEcuAdapter: VehicleDataEcuAdapter
    /**
     * Scoped to this fragment, unlike vehicleDataConfigurationViewModel.
     */
    private lateinit var deviceConfigurationViewModel: DeviceConfigurationViewModel
    /**
     * The spinner position is used directly as an index into configurationPayload.selectedECUs;
     * for example, position 2 with a two-element list stores null through getOrNull instead of
     * throwing, and nothing is stored while the payload or its list is null.
     */
    private val onCollectDataFromEcuSelected = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            vehicleDataConfigurationViewModel.configurationPayload.value?.selectedECUs?.let {
                vehicleDataConfigurationViewModel.selectedDataCollectorEcu = it.getOrNull(position)
            }
        }

        // Puts back the index held by the view model so the spinner does not stay without a
        // selection.
        override fun onNothingSelected(parent: AdapterView<*>?) {
            vehicleDataConfigurationBinding.vehicleSpinnerEcus.setSelectedIndex(vehicleDataConfigurationViewModel.getSelectedDataCollectorEcuIndex())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes attachToRoot false because the fragment manager adds the returned root view to
        // the container itself.
        vehicleDataConfigurationBinding =
            DataBindingUtil.inflate(
                layoutInflater,
                R.layout.fragment_configuration_vehicle_data,
                container,
                false
            )
        return vehicleDataConfigurationBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViewModels()
        observeOnApi()
        bindUI()
    }

    override fun onDestroyView() {
        // Compared by identity, so a newer fragment that has already registered on the shared view
        // model is not unhooked, while this fragment stops being referenced once its view is gone.
        if (vehicleDataConfigurationViewModel.vehicleDataConfigurationInterface === this) {
            vehicleDataConfigurationViewModel.vehicleDataConfigurationInterface = null
        }
        super.onDestroyView()
    }

    /**
     * Arguments are read again on every resume rather than once, so a resume with
     * autoSearchInitiated set leads getDataFromArguments to fetch the configuration anew.
     */
    override fun onResume() {
        super.onResume()
        setUpActionBar(
            activity,
            R.string.ecu_configuration
        )
        getDataFromArguments()
        // The dialog field guard keeps repeated resumes from stacking copies while one is still
        // open.
        if (isDeviceActivationConfiguration) {
            showEcuConfigurationNeededDialog()
        }
    }

    override fun onAutoSearchClicked() {
        this.iConfigurationPagerHandler?.goToPage(ConfigurationType.EcuAutoSearch)
    }

    override fun onSystemClicked(systemId: String) {
        // Scrolls the horizontal systems list to the adapter position that
        // VehicleDataSystemAdapter reports for systemId.
        vehicleDataConfigurationBinding.vehicleDataSystemRecyclerview.smoothScrollToPosition(vehicleDataSystemAdapter.getPositionOfSystem(systemId))
    }

    override fun onChooseSystemInfoClicked() {
        showMessageDialog(
            R.drawable.ic_info,
            R.string.ecu_info_system
        )
    }

    override fun onChooseEcuInfoClicked() {
        showMessageDialog(
            R.drawable.ic_info,
            R.string.ecu_info_ecu
        )
    }

    override fun onCollectEcuDataInfoClicked() {
        showMessageDialog(
            R.drawable.ic_info,
            R.string.ecu_info_collector
        )
    }

    override fun updateData() {
        updateEcuData()
    }

    /**
     * Only shows the loading bar; it is hidden again when configurationUpdateStatus emits.
     */
    override fun onSaveClicked() {
        showLoadingBar(R.string.ecu_configuration_loading)
    }

    /**
     * The reference is cleared first so a later parametersPayload emission can open a new dialog;
     * a null or empty result leaves the stored parameter selection untouched.
     */
    override fun onParametersDialogCallBack(parameters: List<ParameterInEcuResult>?) {
        parametersDialogFragment = null
        if (!parameters.isNullOrEmpty()) {
            vehicleDataConfigurationViewModel.saveSelectedParameters(parameters)
        }
    }

    /**
     * Returning false vetoes leaving and shows the unsaved-changes dialog instead; leaving then
     * happens only through that dialog's positive action, which goes to the previous page.
     */
    override fun handleUserExitingFragment(): Boolean {
        return if (vehicleDataConfigurationViewModel.areThereAnyChanges()) {
            showVehicleConfigurationExitWithoutSaveDialog()
            false
        } else
            true
    }

    private fun setUpViewModels() {
        vehicleDataConfigurationViewModel =
            ViewModelProviders.of(activity!!).get(VehicleDataConfigurationViewModel::class.java)
        // Scoped to this fragment, so a new instance is created for each fragment instance.
        deviceConfigurationViewModel = ViewModelProviders.of(this).get(DeviceConfigurationViewModel::class.java)
    }

    private fun observeOnApi() {
        // A non-null configuration refreshes the spinner and requests systems for its carId, which
        // leads to a systemsPayload emission; null is treated as a failed connection.
        vehicleDataConfigurationViewModel.configurationPayload.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null)
                    updateEcuData()
                else
                    showMessageDialog(
                        R.drawable.ic_warning,
                        R.string.connection_failed
                    )
            }
        )

        vehicleDataConfigurationViewModel.systemsPayload.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null)
                    vehicleDataSystemAdapter.setSystemList(systems = it)
                else
                    showMessageDialog(
                        R.drawable.ic_warning,
                        R.string.connection_failed
                    )
            }
        )

        // On null the ECU list is emptied before the warning, so ECUs from an earlier request are
        // not left on screen.
        vehicleDataConfigurationViewModel.ecusPayload.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null)
                    vehicleDataEcuAdapter.setEcuList(ecus = it)
                else {
                    vehicleDataEcuAdapter.setEcuList(ecus = emptyList())
                    showMessageDialog(
                        R.drawable.ic_warning,
                        R.string.connection_failed
                    )
                }
            }
        )

        // The emission only triggers the dialog; showDialogEcuParameters reads
        // parametersPayload.value again to build it.
        vehicleDataConfigurationViewModel.parametersPayload.observe(
            viewLifecycleOwner,
            Observer {
                if (it != null)
                    showDialogEcuParameters()
                else
                    showMessageDialog(
                        R.drawable.ic_warning,
                        R.string.connection_failed
                    )
            }
        )

        // Any emission ends the loading started by onSaveClicked. Only a Boolean true counts as
        // success: it marks the optional configurations as completed on the parent view model and
        // lets the pager advance. Null or false shows the failure message.
        vehicleDataConfigurationViewModel.configurationUpdateStatus.observe(
            viewLifecycleOwner,
            Observer {
                hideLoadingBar()
                if (true == it) {
                    showMessageDialog(
                        R.drawable.round_thick,
                        R.string.ecu_config_success
                    )
                    this.parentConfigurationViewModel.hasUserCompletedOptionalConfigurations = true
                    iConfigurationPagerHandler?.autoPagerHandler()
                } else
                    showMessageDialog(
                        R.drawable.ic_warning,
                        R.string.ecu_config_fail
                    )
            }
        )

        // Scrolls the page back to its top whenever the view model makes the hint visible; a false
        // value does nothing.
        vehicleDataConfigurationViewModel.configurationHintVisibilityLiveData.observe(
            viewLifecycleOwner,
            Observer {
                if(it) {
                    vehicleDataConfigurationBinding.vehicleDataScrollView.smoothScrollTo(0, 0)
                }

            }
        )

        vehicleDataConfigurationViewModel.message.observe(
            viewLifecycleOwner,
            Observer {
                // Null or empty messages are ignored. getIdentifier looks up a string resource by
                // name in the app package and yields 0 when none matches; the catch covers
                // exceptions raised by the lookup or the display.
                if (!it.isNullOrEmpty()) {
                    // The message may be the name of a string resource; otherwise it is shown as is
                    try {
                        val messageResId = resources.getIdentifier(
                            it,
                            "string",
                            activity?.packageName
                        )
                        showToastMessage(
                            getSafeString(messageResId),
                            0
                        )
                    } catch (e: Exception) {
                        showToastMessage(
                            it,
                            0
                        )
                    }
                }
            }
        )
    }

    private fun getEcuConfig(deviceId: String) {
        vehicleDataConfigurationViewModel.getEcuConfigByDeviceId(deviceId)
    }

    /**
     * The spinner is refreshed from the current payload before systems are requested; without a
     * carId no request is made and the systems list keeps its previous contents.
     */
    private fun updateEcuData() {
        updateSelectedEcusSpinner()
        vehicleDataConfigurationViewModel.configurationPayload.value?.carId?.let {
            vehicleDataConfigurationViewModel.getSystems(carId = it)
        }
    }

    private fun updateSelectedEcusSpinner() {
        // Items are replaced before the stored collector index is applied, so the index refers to
        // the new list.
        vehicleDataConfigurationBinding.vehicleSpinnerEcus.setItems(vehicleDataConfigurationViewModel.getSelectedEcusList())
        vehicleDataConfigurationBinding.vehicleSpinnerEcus.setSelectedIndex(vehicleDataConfigurationViewModel.getSelectedDataCollectorEcuIndex())
    }

    private fun bindUI() {
        // Registers this fragment as the view model's callback; onDestroyView undoes it.
        vehicleDataConfigurationViewModel.vehicleDataConfigurationInterface = this
        vehicleDataConfigurationBinding.vehicleDataViewModel = vehicleDataConfigurationViewModel
        vehicleDataConfigurationBinding.parentViewModel = this.parentConfigurationViewModel

        // Horizontal list of systems. When the stored language is "fa" the layout is reversed, so
        // the items run right to left.
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        manager.isAutoMeasureEnabled = true
        if (SystemPrefs.getInstance().language == "fa") {
            manager.reverseLayout = true
        }
        vehicleDataConfigurationBinding.vehicleDataSystemRecyclerview.layoutManager = manager
        vehicleDataSystemAdapter = VehicleDataSystemAdapter()
        vehicleDataSystemAdapter.setViewModel(vehicleDataConfigurationViewModel)
        vehicleDataConfigurationBinding.vehicleDataSystemRecyclerview.adapter =
            vehicleDataSystemAdapter
        // With nested scrolling off, the enclosing scroll view handles the page's vertical
        // scrolling rather than this list.
        vehicleDataConfigurationBinding.vehicleDataSystemRecyclerview.isNestedScrollingEnabled =
            false

        // On any move, the parent is asked not to intercept, and that request passes up to every
        // ancestor, so a drag that starts on this list stays with it instead of scrolling the
        // page. Returning false still lets RecyclerView handle the event itself.
        vehicleDataConfigurationBinding.vehicleDataSystemRecyclerview.addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    if (e.action == MotionEvent.ACTION_MOVE)
                        rv.parent.requestDisallowInterceptTouchEvent(true);
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    // Not needed
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    // Not needed
                }
            })


        // Vertical list of ECUs, given the same setup as the systems list: auto-measure, no nested
        // scrolling and the move-gesture handling below.
        val ecuManager = LinearLayoutManager(context)
        ecuManager.orientation = LinearLayoutManager.VERTICAL
        ecuManager.isAutoMeasureEnabled = true
        vehicleDataConfigurationBinding.vehicleDataEcuRecyclerview.layoutManager =
            ecuManager
        vehicleDataEcuAdapter = VehicleDataEcuAdapter()
        vehicleDataEcuAdapter.setViewModel(vehicleDataConfigurationViewModel)
        vehicleDataConfigurationBinding.vehicleDataEcuRecyclerview.adapter = vehicleDataEcuAdapter
        vehicleDataConfigurationBinding.vehicleDataEcuRecyclerview.isNestedScrollingEnabled = false
        // Moves inside the ECU list keep the ancestors, including the page's scroll view, from
        // taking over the gesture.
        vehicleDataConfigurationBinding.vehicleDataEcuRecyclerview.addOnItemTouchListener(
            object : RecyclerView.OnItemTouchListener {
                override fun onInterceptTouchEvent(
                    rv: RecyclerView,
                    e: MotionEvent
                ): Boolean {
                    if (e.action == MotionEvent.ACTION_MOVE)
                        rv.parent.requestDisallowInterceptTouchEvent(true);
                    return false
                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                    // Not needed
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                    // Not needed
                }
            })
        // The system title scrolls as a marquee when its text is too long.
        vehicleDataConfigurationBinding.vehicleDataSystemTitle.enableMarqueeEffect()
        vehicleDataConfigurationBinding.vehicleSpinnerEcus.setOnItemSelectedListener(
            onCollectDataFromEcuSelected
        )
        // The lifecycle owner lets the layout's binding expressions observe LiveData from both
        // view models; executePendingBindings applies the bound values right away instead of on
        // the next frame.
        vehicleDataConfigurationBinding.setLifecycleOwner(viewLifecycleOwner)
        vehicleDataConfigurationBinding.executePendingBindings()
    }

    private fun getDataFromArguments() {

        // Expects newInstance to have stored a VehicleDataConfigurationModel under
        // "configurationData"; the cast throws if the arguments are missing or hold another type.
        val config = arguments?.getSerializable("configurationData")
                as VehicleDataConfigurationModel
        vehicleDataConfigurationViewModel.deviceId = config.deviceId
        // A supplied ecuConfig seeds the payload only when none is loaded yet, then returns so no
        // fetch by device id happens. postValue applies on a later main-thread pass, and at that
        // point the configurationPayload observer calls updateEcuData again with the new value.
        config.ecuConfig?.let { request ->
            if (vehicleDataConfigurationViewModel.configurationPayload.value == null) {
                vehicleDataConfigurationViewModel.configurationPayload.postValue(request)
                updateEcuData()
                return
            }
        }
        // Fetches when deviceId is non-empty and either nothing is loaded yet or auto search was
        // initiated. The flag is cleared before the request so the next resume does not fetch
        // again. For example, with a payload loaded and the flag false, no request is made.
        if ((!config.deviceId.isNullOrEmpty() && vehicleDataConfigurationViewModel.configurationPayload.value == null)
            || (!config.deviceId.isNullOrEmpty() && vehicleDataConfigurationViewModel.autoSearchInitiated)
        ) {
            config.deviceId?.let { deviceId ->
                vehicleDataConfigurationViewModel.autoSearchInitiated = false
                getEcuConfig(deviceId = deviceId)
            }
        }
    }

    /**
     * While a dialog reference exists, further parametersPayload emissions are ignored. The dialog
     * receives the current ECU, the fetched parameters and the view model's parameterChooseLimit,
     * and reports back through onParametersDialogCallBack.
     */
    private fun showDialogEcuParameters() {
        if (parametersDialogFragment == null) {
            parametersDialogFragment = DialogEcuParametersFragment.newInstance(
                    parametersDialogCallBack = this,
                    ecu = vehicleDataConfigurationViewModel.currentEcu,
                    parameters = vehicleDataConfigurationViewModel.parametersPayload.value,
                    limit = vehicleDataConfigurationViewModel.parameterChooseLimit
                )
            if (parametersDialogFragment != null && fragmentManager != null) {
                parametersDialogFragment?.show(fragmentManager!!, "Dialog Parameters Fragment")
            } else {
                showMessageDialog(
                    R.drawable.ic_warning,
                    R.string.error_on_reading
                )
            }
        }
    }

    private fun showEcuConfigurationNeededDialog() {
        if (dialogEcuConfigurationNeededFragment == null) {
            // Both the positive and the close buttons just dismiss the dialog and leave the user
            // on this page; only the negative button leaves.
            dialogEcuConfigurationNeededFragment = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.warning)
                .setContentResource(R.string.configuration_vehicle_data_start_message)
                .setPositiveButtonResource(R.string.doing_settings)
                .setPositiveButtonAction { closeEcuConfigurationNeededDialog(it) }
                .setNegativeButtonResource(R.string.cancel)
                .setNegativeButtonAction { onEcuConfigurationNeededDialogNegativeClicked(it) }
                .setCloseButtonAction { closeEcuConfigurationNeededDialog(it) }
                .build()
            if (fragmentManager != null)
                dialogEcuConfigurationNeededFragment?.show(
                    fragmentManager!!,
                    "Dialog_Ecu_Configuration_Needed"
                )
        }
    }

    /**
     * Dismisses the dialog, records the home tab as the bottom-navigation item to show, and then
     * leaves configuration altogether.
     */
    private fun onEcuConfigurationNeededDialogNegativeClicked(dialog: Dialog) {
        closeEcuConfigurationNeededDialog(dialog)
        SystemPrefs.getInstance().homeBottomNavigationIndex = R.id.navigation_home
        iConfigurationPagerHandler?.exitConfiguration()
    }

    private fun closeEcuConfigurationNeededDialog(dialog: Dialog) {
        dialog.dismiss()
        dialogEcuConfigurationNeededFragment = null
    }

    private fun showVehicleConfigurationExitWithoutSaveDialog() {
        if (dialogExitWithoutSave == null) {
            // Positive leaves without saving; the negative and close buttons only dismiss the
            // dialog, so the user stays and can save.
            dialogExitWithoutSave = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.warning)
                .setContentResource(R.string.vehicle_data_configuraiton_exiting_with_usaved_data)
                .setPositiveButtonResource(R.string.str_exit)
                .setPositiveButtonAction { actOnDialogVehicleConfigurationExitWithoutSavePositive(it) }
                .setNegativeButtonResource(R.string.settings)
                .setNegativeButtonAction { baseDialogVehicleConfigurationExitWithoutSaveAction(it) }
                .setCloseButtonAction { baseDialogVehicleConfigurationExitWithoutSaveAction(it) }
                .build()
            if (fragmentManager != null)
                dialogExitWithoutSave?.show(
                    fragmentManager!!,
                    "vehicleDataParametersNeedSaving"
                )
        }
    }

    private fun baseDialogVehicleConfigurationExitWithoutSaveAction(dialog: Dialog) {
        dialog.dismiss()
        dialogExitWithoutSave = null
    }

    /**
     * Flags on the parent view model that unsaved data for this page was ignored, and only then
     * moves the pager back one page.
     */
    private fun actOnDialogVehicleConfigurationExitWithoutSavePositive(dialog: Dialog) {
        baseDialogVehicleConfigurationExitWithoutSaveAction(dialog)
        this.parentConfigurationViewModel.hasUserIgnoredUnSaveDataForCurrentPage = true
        iConfigurationPagerHandler?.goToPreviousPage()
    }

    companion object {
        /**
         * The argument is cast to Serializable for the bundle; getDataFromArguments later casts it
         * to VehicleDataConfigurationModel, so callers must pass that type.
         */
        fun newInstance(vehicleDataConfigurationModel: ConfigurationBaseModel):
                VehicleDataConfigurationFragment {
            val bundle = Bundle()
            bundle.putSerializable(
                "configurationData",
                vehicleDataConfigurationModel as Serializable
            )
            val fragment = VehicleDataConfigurationFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
