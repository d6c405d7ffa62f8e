/*
 * Edits the vehicle configured for a device, or adds one when no vehicle id is given.
 * onViewCreated runs its steps in a fixed order: it creates the view model, attaches observers to
 * its LiveData, copies the ids from the argument model and starts the lookups, then wires the
 * listeners and the layout binding. Lookup results fill the spinners. Once cars, colours and
 * engine volumes are all loaded, the view model fills the form, and each new
 * VehicleConfigurationViewData value is pushed into the views by showViewData. Saving copies the
 * form into that view data and hands off to the view model. Its add or edit result hides the
 * loading bar and shows success or failure.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel
import ir.soldetia.soldetiaMech.communication.model.configuration.VehicleConfigurationModel
import ir.soldetia.soldetiaMech.communication.model.viewData.configuration.VehicleConfigurationViewData
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleBinding
import ir.soldetia.soldetiaMech.frag.configuration.core.ConfigurationCoreFragment
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.SpinnerTextView
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleConfigurationViewModel

/**
 * Bundle key shared by newInstance and getDataFromArguments; both must use the same string.
 */
private const val VEHICLE_CONFIGURATION_DATA = "configurationData"

/**
 * Vehicle page: maker, car, plate, built year, engine volume, VIN and colour of the device's
 * vehicle. With a vehicleId the vehicle is edited, otherwise a new one is added.
 */
class VehicleConfigurationFragment : ConfigurationCoreFragment(), VehicleConfigurationInterface {

    /**
     * Assigned in setupViewModel, which onViewCreated runs before anything here reads it.
     */
    private lateinit var vehicleConfigurationViewModel: VehicleConfigurationViewModel
    /**
     * Assigned in onCreateView, which runs before onViewCreated uses it.
     */
    private lateinit var vehicleConfigurationBinding: FragmentConfigurationVehicleBinding

    companion object {
        /**
         * The model is stored as a Serializable, and getDataFromArguments casts it back to
         * VehicleConfigurationModel, so it must be of that subtype.
         */
        fun newInstance(vehicleConfigurationModel: ConfigurationBaseModel) =
                VehicleConfigurationFragment().apply {
                    arguments = Bundle().apply {
                        this.putSerializable(VEHICLE_CONFIGURATION_DATA, vehicleConfigurationModel)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment's container receives the returned root view,
        // not this call.
        vehicleConfigurationBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_configuration_vehicle, container, false)
        return vehicleConfigurationBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. The view model must exist first, and the observers must be attached
        // before getDataFromArguments starts the requests.
        setupViewModel()
        observeOnApi()
        getDataFromArguments()
        bindUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the title is set again each time this page comes back into
        // view.
        setUpActionBar(activity, R.string.str_vehicle_configuration)
    }

    /**
     * Returns true unconditionally, without checking for unsaved input.
     */
    override fun handleUserExitingFragment(): Boolean = true

    override fun onSaveClicked(vehicle: VehicleRequest) {
        // Hidden again when the add or edit result arrives.
        showLoadingBar(0)
    }

    private fun setupViewModel() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it and its
        // LiveData values outlive a recreated view.
        vehicleConfigurationViewModel = ViewModelProviders.of(this).get(VehicleConfigurationViewModel::class.java)
    }

    private fun observeOnApi() {
        vehicleConfigurationViewModel.manufacturersPayload.observe(viewLifecycleOwner, Observer {
            spinner(R.id.vehicle_spinner_manufacturer).setItems(it?.map { company -> localName(company.nameEnglish, company.namePersian) } ?: emptyList())
            // Covers the case where the vehicle config arrived before the makers list; the
            // observer on vehicleConfigPayload covers the opposite order.
            vehicleConfigurationViewModel.vehicleConfigPayload.value?.let { vehicle -> vehicleConfigurationViewModel.updateManufacturerIndexFor(vehicle) }
        })
        vehicleConfigurationViewModel.carsPayload.observe(viewLifecycleOwner, Observer {
            spinner(R.id.vehicle_spinner_car).setItems(it?.map { car -> localName(car.nameEnglish, car.namePersian) } ?: emptyList())
            // Each of the three lists calls updateConfiguredVehicle, so the form fills after
            // whichever list arrives last.
            updateConfiguredVehicle()
        })
        vehicleConfigurationViewModel.engineVolumes.observe(viewLifecycleOwner, Observer {
            spinner(R.id.vehicle_spinner_engine_volume).setItems(it ?: emptyList())
            updateConfiguredVehicle()
        })
        vehicleConfigurationViewModel.colors.observe(viewLifecycleOwner, Observer {
            // A colour with a null name still gets an empty entry, which keeps spinner positions
            // aligned with the colour list.
            spinner(R.id.vehicle_spinner_color).setItems(it?.map { color -> color.name.orEmpty() } ?: emptyList())
            updateConfiguredVehicle()
        })
        vehicleConfigurationViewModel.vehicleConfigPayload.observe(viewLifecycleOwner, Observer {
            if (it != null && vehicleConfigurationViewModel.manufacturersPayload.value != null)
                vehicleConfigurationViewModel.updateManufacturerIndexFor(it)
        })
        vehicleConfigurationViewModel.vehicleConfigurationViewData.observe(viewLifecycleOwner, Observer {
            showViewData(it)
        })

        // One observer serves both add and edit, since both deliver a VehicleConfigResult.
        val onVehicleSaved = Observer<VehicleConfigResult?> {
            hideLoadingBar()
            if (it != null) {
                showMessageDialog(R.drawable.round_thick, R.string.operation_success)
                // A saved vehicle marks the mandatory configuration as done on the parent view
                // model before the pager handler, if any, is called.
                parentConfigurationViewModel.hasUserCompletedMandatoryConfigurations = true
                iConfigurationPagerHandler?.autoPagerHandler()
            } else {
                // A null result from add or edit counts as a failure.
                showMessageDialog(R.drawable.ic_warning, R.string.operation_failed)
            }
        }
        vehicleConfigurationViewModel.addVehicleConfigPayload.observe(viewLifecycleOwner, onVehicleSaved)
        vehicleConfigurationViewModel.editVehicleConfigPayload.observe(viewLifecycleOwner, onVehicleSaved)

        vehicleConfigurationViewModel.message.observe(viewLifecycleOwner, Observer<String?> {
            if (!it.isNullOrEmpty()) {
                try {
                    // The message may name a string resource; otherwise the raw text is shown.
                    val id = resources.getIdentifier(it, "string", activity?.packageName)
                    showToastMessage(getSafeString(id), Toast.LENGTH_SHORT)
                } catch (e: Exception) {
                    showToastMessage(it, Toast.LENGTH_SHORT)
                }
            }
        })
    }

    private fun getDataFromArguments() {
        // arguments!! throws if the fragment was not built with newInstance; the cast requires a
        // VehicleConfigurationModel.
        val model = arguments!!.getSerializable(VEHICLE_CONFIGURATION_DATA) as VehicleConfigurationModel
        vehicleConfigurationViewModel.device = model.device
        vehicleConfigurationViewModel.deviceId = model.deviceId
        vehicleConfigurationViewModel.vehicleId = model.vehicleId
        // Only a fresh view model gets empty view data; a retained one keeps the values entered
        // before the view was recreated.
        if (vehicleConfigurationViewModel.vehicleConfigurationViewData.value == null)
            vehicleConfigurationViewModel.setVehicleConfigurationViewData(VehicleConfigurationViewData())

        // The lookups start for both add and edit, and their results arrive through the observers
        // set in observeOnApi.
        vehicleConfigurationViewModel.getCompanies()
        vehicleConfigurationViewModel.getColors()
        vehicleConfigurationViewModel.getEngineVolumes()
        // An edited vehicle is read back to fill the form.
        if (model.vehicleId != null && model.deviceId != null)
            vehicleConfigurationViewModel.getVehicleConfig(model.deviceId!!)
    }

    private fun bindUI() {
        // The view model keeps this fragment as its callback; the reference is set again for each
        // new view.
        vehicleConfigurationViewModel.vehicleConfigurationInterface = this

        spinner(R.id.vehicle_spinner_manufacturer).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                vehicleConfigurationViewModel.vehicleConfigurationViewData.value?.let { viewData ->
                    // Another maker drops the chosen car and loads that maker's cars.
                    if (viewData.selectedManufacturerIndex != position) {
                        viewData.selectedManufacturerIndex = position
                        // Example: the stored index is 0 and the user picks position 2, so index 2
                        // is stored, the car is cleared to -1, and maker 2's cars are requested.
                        // Reselecting the stored position does nothing.
                        viewData.selectedCarIndex = -1
                        vehicleConfigurationViewModel.getCarsForSelectedManufacturer(position)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        vehicleConfigurationBinding.root.findViewById<View>(R.id.save_vehicle_configuration).setOnClickListener {
            vehicleConfigurationViewModel.vehicleConfigurationViewData.value?.let { viewData ->
                viewData.firstPlateNumber = text(R.id.vehicle_plate_first)
                viewData.plateLetter = text(R.id.vehicle_plate_letter)
                viewData.secondPlateNumber = text(R.id.vehicle_plate_second)
                viewData.regionPlateNumber = text(R.id.vehicle_plate_region)
                viewData.builtYear = text(R.id.vehicle_built_year)
                viewData.vinNumber = text(R.id.vehicle_vin)
                viewData.selectedCarIndex = spinner(R.id.vehicle_spinner_car).selectedIndex
                viewData.selectedEngineVolumeIndex = spinner(R.id.vehicle_spinner_engine_volume).selectedIndex
                viewData.selectedColorIndex = spinner(R.id.vehicle_spinner_color).selectedIndex
            }
            // Called even when there is no view data to copy the form into.
            vehicleConfigurationViewModel.onSaveClicked()
        }

        // Setting lifecycleOwner lets layout expressions follow LiveData, and
        // executePendingBindings applies them now instead of on the next frame.
        vehicleConfigurationBinding.vehicleConfigurationViewModel = vehicleConfigurationViewModel
        vehicleConfigurationBinding.lifecycleOwner = viewLifecycleOwner
        vehicleConfigurationBinding.executePendingBindings()
    }

    /**
     * Fills the form once every list an edited vehicle's fields index into is loaded.
     */
    private fun updateConfiguredVehicle() {
        // Example: cars arrive while colours are still null, so nothing happens; when the last of
        // the three lists arrives, its observer fills the form.
        if (vehicleConfigurationViewModel.carsPayload.value != null && vehicleConfigurationViewModel.colors.value != null
                && vehicleConfigurationViewModel.engineVolumes.value != null)
            vehicleConfigurationViewModel.updateDataForConfiguredVehicle()
    }

    private fun showViewData(viewData: VehicleConfigurationViewData) {
        // setText skips null values and text that is already equal, so an update does not replace
        // what the user is typing or reset the cursor.
        setText(R.id.vehicle_plate_first, viewData.firstPlateNumber)
        setText(R.id.vehicle_plate_letter, viewData.plateLetter)
        setText(R.id.vehicle_plate_second, viewData.secondPlateNumber)
        setText(R.id.vehicle_plate_region, viewData.regionPlateNumber)
        setText(R.id.vehicle_built_year, viewData.builtYear)
        setText(R.id.vehicle_vin, viewData.vinNumber)
        select(R.id.vehicle_spinner_manufacturer, viewData.selectedManufacturerIndex)
        select(R.id.vehicle_spinner_car, viewData.selectedCarIndex)
        select(R.id.vehicle_spinner_engine_volume, viewData.selectedEngineVolumeIndex)
        select(R.id.vehicle_spinner_color, viewData.selectedColorIndex)
        // A hint shows only when its flag is true; null or false hides it.
        showHint(R.id.vehicle_plate_hint, viewData.plateNumberHintVisibility)
        showHint(R.id.vehicle_manufacturer_hint, viewData.manufacturerHintVisibility)
        showHint(R.id.vehicle_car_hint, viewData.carHintVisibility)
        showHint(R.id.vehicle_built_year_hint, viewData.builtYearHintVisibility)
        showHint(R.id.vehicle_engine_volume_hint, viewData.engineVolumeHintVisibility)
    }

    private fun localName(nameEnglish: String?, namePersian: String?): String =
            (if (SystemPrefs.getInstance().language == "fa") namePersian else nameEnglish).orEmpty()

    private fun spinner(id: Int): SpinnerTextView = vehicleConfigurationBinding.root.findViewById(id)

    private fun text(id: Int): String = vehicleConfigurationBinding.root.findViewById<EditText>(id).text.toString().trim()

    private fun setText(id: Int, value: String?) {
        val editText = vehicleConfigurationBinding.root.findViewById<EditText>(id)
        if (value != null && editText.text.toString() != value) editText.setText(value)
    }

    private fun select(id: Int, index: Int) {
        // An index outside the list, such as -1 after a maker change or 5 in a three-item list,
        // leaves the current selection unchanged.
        if (index >= 0 && index < spinner(id).itemsCount) spinner(id).selectedIndex = index
    }

    private fun showHint(id: Int, visible: Boolean?) {
        // GONE rather than INVISIBLE, so a hidden hint takes no space in the layout.
        vehicleConfigurationBinding.root.findViewById<View>(id).visibility = if (visible == true) View.VISIBLE else View.GONE
    }
}
