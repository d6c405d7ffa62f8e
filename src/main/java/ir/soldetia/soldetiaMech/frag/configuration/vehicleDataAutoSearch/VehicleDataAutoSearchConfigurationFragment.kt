/*
 * Lets the user build, review and save the list of ECUs (electronic control units) for the
 * favourite car, either from the server, by auto-searching a connected vehicle, or from fixed demo
 * data. Each onResume runs initialize, which loads the car and any matching stored ECUs and wires
 * observers and views. It then posts fillData, which waits for CarManager to finish loading before
 * asking the server for the device's ECU configuration. The first server payload is compared with
 * the local list, and a conflict dialog lets the user pick one. Saving goes through the view
 * model, and the message observer then moves the pager to the next page.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicleDataAutoSearch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.CarProfileListActivity
import ir.soldetia.soldetiaMech.act.DiagActivity
import ir.soldetia.soldetiaMech.act.MyCarAutoSearchECUActivity
import ir.soldetia.soldetiaMech.act.configuration.ConfigurationActivity
import ir.soldetia.soldetiaMech.adapter.MyCarSystemAdapter
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.communication.services.models.SetEcuRequest
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationVehicleDataAutoSearchBinding
import ir.soldetia.soldetiaMech.frag.base.BaseBluetoothButtonFragment
import ir.soldetia.soldetiaMech.frag.configuration.parent.IConfigurationPagerHandler
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.presenter.EcuPresenter
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView
import ir.soldetia.soldetiaMech.view.ButtonEx
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataAutoSearchConfigurationViewModel
import java.util.ArrayList

class VehicleDataAutoSearchConfigurationFragment : BaseBluetoothButtonFragment() {

    /**
     * Nullable because every view access goes through binding?, so calls made after the view is
     * gone do nothing.
     */
    private var binding: FragmentConfigurationVehicleDataAutoSearchBinding? = null
    /**
     * Scoped to the host activity, so it is shared with the other configuration pages; this
     * fragment's own view model below is scoped to the fragment.
     */
    private lateinit var parentConfigurationViewModel: ParentConfigurationViewModel
    private lateinit var vehicleDataAutSearchConfigurationViewModel: VehicleDataAutoSearchConfigurationViewModel

    /**
     * Chooses where initialize sends the user when no favourite car exists: back to the Vehicle
     * page when true, otherwise to the car profile list.
     */
    var isDeviceActivationConfiguration: Boolean = false
    /**
     * When true, the next selectedEcusPayload emission is handled once and then ignored until
     * fillData sets it true again.
     */
    private var isFirstRun = false
    /**
     * Guards observeOnEcuApi, because initialize runs on every resume and would otherwise add
     * duplicate observers.
     */
    private var isEcuApiObserved = false
    var iConfigurationPagerHandler: IConfigurationPagerHandler? = null
    private var car: CarDto? = null
    /**
     * Working ECU list shown in the list view; showMyCarListItems turns a null or empty value into
     * an empty ArrayList.
     */
    private var myCarSystemListItems: List<CarProfileSystemECU?>? = null
    var carIndex: Int = 0
    var onSaveClicked: Boolean = false
    /**
     * Set by onActivityResult so the fillData run that follows skips the server fetch and keeps
     * the list just reloaded locally.
     */
    private var isReturnedFromResultActivity: Boolean = false
    private var manufactureIndex: Int = 0
    private var myCarSystemAdapter: MyCarSystemAdapter<CarProfileSystemECU>? = null

    /**
     * Sets onSaveClicked first so that handleNavigationAfterSave, reached through the message
     * observer or saveMyCarDetails, advances the pager.
     */
    var onOkClicked: View.OnClickListener = View.OnClickListener {

        onSaveClicked = true
        if (myCarSystemListItems?.any() == true) {
            binding?.getVehicleDataAutoSearchConfigurationViewModel()?.setEcus()
            showLoadingBar(0)
        } else {
            // No ECUs yet, so the user is offered auto-search; "no" saves anyway, and with an
            // empty list setMyCarDetails stores nothing.
            val autoSearchECUDialog = AlertDialog.Builder(activity!!, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.str_note)))
                    .setMessage(applyFontToItem(getString(R.string.str_unknown_systems_let_soldetia_identify_systems)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_yes) { _, _ ->
                        val imgSearchButton = view!!.findViewById<ImageView>(R.id.img_search_button)
                        // Reuses the search button's listener, so the demo and Bluetooth checks
                        // there still apply.
                        imgSearchButton?.performClick()
                    }
                    .setNeutralButton(R.string.str_no) { _, _ ->
                        saveMyCarDetails()
                    }
                    .create()

            setDialogUiDesign(autoSearchECUDialog)
        }
    }

    //region - Base class implementationions
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A new view means a new viewLifecycleOwner, so observers must be attached again and the
        // first payload handled again.
        isFirstRun = true
        isEcuApiObserved = false
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_configuration_vehicle_data_auto_search, container, false)

        // The activity scope is what lets this view model carry state between configuration pages.
        parentConfigurationViewModel = ViewModelProviders.of(activity!!).get(ParentConfigurationViewModel::class.java)
        vehicleDataAutSearchConfigurationViewModel = ViewModelProviders.of(this@VehicleDataAutoSearchConfigurationFragment).get(VehicleDataAutoSearchConfigurationViewModel::class.java)
        binding?.setVehicleDataAutoSearchConfigurationViewModel(vehicleDataAutSearchConfigurationViewModel)

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        hideKeyboard(activity!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            isReturnedFromResultActivity = true
            if (REQUEST_ID_CAR_PROFILE_AUTO_SEARCH_SYSTEM == requestCode) {
                car = SystemPrefs.getInstance().getFavoriteCar()
                myCarSystemListItems = EcuPresenter.getEcusByCarId(car!!.id)
                setEcusToCar(myCarSystemListItems, false)
                showMyCarListItems()

            } else if (REQUEST_ID_CAR_PROFILE_EDIT_SYSTEM == requestCode) {

                car = SystemPrefs.getInstance().getFavoriteCar()
                myCarSystemListItems = EcuPresenter.getEcusByCarId(car!!.id)
                setEcusToCar(myCarSystemListItems, false)
                showMyCarListItems()
            }
        }
    }
    //endregion

    //region - Base class implementation. Dependent to its sub class
    override fun setModeEnabled() {
        binding?.imgBluetoothConnection?.setModeEnabled()
    }

    override fun setModeDisabled() {
        binding?.imgBluetoothConnection?.setModeDisabled()
    }

    /**
     * Goes through the icon's click listener, so the result depends on the icon's current status.
     */
    override fun trackerBluetoothTurnedOn() {
        binding?.imgBluetoothConnection?.performClick()
    }
    //endregion

    @SuppressLint("ClickableViewAccessibility")
    fun initLayout() {
        // Fails with a NullPointerException if the factory has no Bluetooth connection.
        val connection1 = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)
        if (connection1!!.connectionStatus) {
            binding?.imgBluetoothConnection?.setModeEnabled()
        } else {
            binding?.imgBluetoothConnection?.setModeDisabled()
        }

        binding?.imgBluetoothConnection?.setOnClickListener(View.OnClickListener {
            // Only the disconnected and connected states act; any other status makes a click do
            // nothing.
            if (binding?.imgBluetoothConnection?.status == BluetoothConnectionView.STATUS_DISCONNECT) {
                binding?.imgBluetoothConnection?.setModeEnabling()
                val connection = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)
                connection!!.enable()
                showToastMessage(getString(R.string.connecting_to_bluetooth), 1)
                return@OnClickListener
            }

            if (binding?.imgBluetoothConnection?.status == BluetoothConnectionView.STATUS_CONNECTED) {
                val connection = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)
                connection!!.disconnect(onBluetoothDisConnectListener)
            }
        })

        showMyCarListItems()

        // Stops the parent from taking the touch so the list can scroll inside it; returning false
        // keeps normal list handling.
        binding?.listCarSystems?.setOnTouchListener { v, _ ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }

        binding?.listCarSystems?.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->

            val connection = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)
            if (!connection!!.connectionStatus) {
                showToastMessage(getString(R.string.str_connect_to_bluetooth), Toast.LENGTH_LONG)
                return@OnItemClickListener
            }

            // Stores the current list locally before diagnosis, so the result handler reloads the
            // same ECUs.
            setMyCarDetails(false)

            var myIntent = Intent(activity, DiagActivity::class.java)

            SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(4)

            // The system key, not the row position, is stored and passed to DiagActivity; its
            // result comes back under REQUEST_ID_CAR_PROFILE_EDIT_SYSTEM.
            val systemKey = myCarSystemListItems!![i]?.getSystemInfo()?.key as Int?
            SystemPrefs.getInstance().setSelectedEcuSystemIndex(systemKey!!)

            myIntent.putExtra(CAR_ID, car!!.id)
            myIntent.putExtra(MY_CAR_SYSTEM_IN_LIST_EXTRA, systemKey)
            startActivityForResult(myIntent, REQUEST_ID_CAR_PROFILE_EDIT_SYSTEM)
        }

        binding?.imgSearchButton?.setOnClickListener(View.OnClickListener {
            val connection = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)
            // In demo mode only the selected car whose fullID equals the compared literal can be
            // searched; any other car gets a toast.
            if (!connection!!.isDemo) {
                findComponentsOnUserCar()

            } else {

                val demoCar = CarManager.getInstance().getSelectedCar(manufactureIndex, carIndex)
                if (demoCar.fullID != "0101") {
                    showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG)
                    return@OnClickListener
                }
                findComponentsOnDemoCar()
            }
        })

        // Stays visible until the payload or message observer, or fillData after a returned
        // result, calls hideLoadingBar.
        showLoadingBar(0)
    }

    private fun setUpActionBar() {
        val activity = activity as ConfigurationActivity
        LocaleUtil.updateLang(activity)
        activity.showActionbarTitle(true)
        activity.setActionbarTitle(R.string.title_configuration_vehicle_data_Auto_Search)
        activity.showActionbarLeftIcon(true)
    }

    private fun setEcusToCar(carSystems: List<CarProfileSystemECU?>?, shouldBeSavedOnServer: Boolean) {
        // Null entries would throw in the map; a null list is passed through, which resetEcus uses
        // to clear the stored ECUs.
        EcuPresenter.addOrEditEcu(car!!.id, carSystems?.map { it!! }, shouldBeSavedOnServer)
    }

    /**
     * The action runs only after the user confirms the warning; no second button action is given.
     */
    private fun resetEcus(action: () -> Unit) {
        showMessageDialog(R.drawable.warning, R.string.str_warning, R.string.auto_search_ecu_warning, R.string.got_it,
                { dialog ->
                    dialog.dismiss()
                    // Clearing here and then calling showMyCarListItems leaves an empty ArrayList,
                    // which the demo loop needs because plus on a null list stays null.
                    myCarSystemListItems = null
                    setEcusToCar(null, false)
                    showMyCarListItems()
                    action.invoke()
                }, null)
    }

    private fun showMyCarListItems() {

        // An empty list hides the view, but it is still passed to the adapter and the save
        // request.
        if (myCarSystemListItems.isNullOrEmpty()) {
            myCarSystemListItems = ArrayList()
            binding?.listCarSystems?.visibility = View.GONE
        } else {
            binding?.listCarSystems?.visibility = View.VISIBLE
        }

        // Keeps the save request's ECUs in step with the displayed list, so setEcus sends what the
        // user sees.
        binding?.getVehicleDataAutoSearchConfigurationViewModel()?.setEcuRequest
                ?.ecus = myCarSystemListItems?.map { it!! }

        myCarSystemAdapter = MyCarSystemAdapter<CarProfileSystemECU>(activity, R.layout.fragment_configuration_vehicle_data_auto_search_item, myCarSystemListItems?.map { it!! })
        binding?.listCarSystems?.adapter = myCarSystemAdapter
    }

    /**
     * Builds three demo entries, one for each of the first three systems; each takes the first
     * ECU's name from CarManager's selected car and its system info from the favourite car's
     * model.
     */
    private fun findComponentsOnDemoCar() {

        resetEcus {

            setMyCarDetails(false)

            for (i in 0 until 3) {
                val selectedCar = CarManager.getInstance().getSelectedCar()
                val selectedECU = selectedCar.systems[i].ecus[0]
                val ecuName = selectedECU.name
                val carSystem = CarProfileSystemECU()

                carSystem.setSystemInfo(i, car!!.carModelInfo.systems[i].name)
                carSystem.systemFullId = car!!.carModelInfo.systems[i].fullID
                // Every pass records ECU index 0, which matches the first ECU's name taken above.
                carSystem.setEcuInfo(0, ecuName)
                generateECUFullId(i, carSystem)?.let { carSystem.ecuFullId = it }
                carSystem.carSelectedID = carIndex
                carSystem.mnfrSelectedID = manufactureIndex
                // plus returns a new list, so the field is replaced on every pass.
                myCarSystemListItems = myCarSystemListItems?.plus(carSystem)

                // Both indexes are reset to 0 on every pass.
                val prefs = SystemPrefs.getInstance()
                prefs.setSelectedEcuSystemIndex(0)
                val prefs1 = SystemPrefs.getInstance()
                prefs1.setSelectedEcuIndex(0)

                // Refreshes the view once, after the third entry is added.
                if (i == 3 - 1) {
                    showMyCarListItems()
                }
            }
            // Saved locally only; the server is updated later through the OK button.
            setEcusToCar(myCarSystemListItems, false)
        }
    }

    /**
     * Needs a live connection; after the reset warning is confirmed, the auto-search activity
     * starts, and its result reloads the list in onActivityResult.
     */
    private fun findComponentsOnUserCar() {

        val connection = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)

        if (!connection!!.connectionStatus) {
            showToastMessage(getString(R.string.str_connect_to_bluetooth), Toast.LENGTH_LONG)
            return
        }

        resetEcus {

            setMyCarDetails(false)

            val myIntent = Intent(activity, MyCarAutoSearchECUActivity::class.java)
            SystemPrefs.getInstance().setCarEcuSystemInListIndex(0)
            SystemPrefs.getInstance().setSelectedEcuSystemIndex(0)
            startActivityForResult(myIntent, REQUEST_ID_CAR_PROFILE_AUTO_SEARCH_SYSTEM)
        }
    }

    /**
     * Looks up the ECU key as an index into the model system's ECU list, for example key 0 gives
     * the first ECU's full ID; no model info, no systems, no ECUs, no ECU info or a negative key
     * all return null.
     */
    private fun generateECUFullId(index: Int, profileSystemECU: CarProfileSystemECU): String? {
        if (car!!.carModelInfo == null ||
                car!!.carModelInfo!!.systems == null ||
                car!!.carModelInfo!!.systems.isEmpty())
            return null

        val ecusInfos = car!!.carModelInfo!!.systems[index].ecus

        if (ecusInfos != null && ecusInfos.isNotEmpty()) {
            val ecuInfo = profileSystemECU.ecuInfo
            if (ecuInfo != null) {
                val ecuKey = ecuInfo.key as Int
                if (ecuKey >= 0) {
                    val selectedEcuInfo = ecusInfos[ecuKey]
                    return selectedEcuInfo.getFullID()
                }
            }
        }

        return null
    }

    /**
     * In demo mode a car other than the matching demo car is refused before anything is saved.
     */
    private fun saveMyCarDetails() {

        hideKeyboard(activity!!)
        val connection = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)

        if (connection!!.isDemo) {
            val carDto = CarManager.getInstance().getSelectedCar(manufactureIndex, carIndex)
            if ((carDto).fullID != "0101") {
                showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG)
                return
            }
        }

        // Passes true so the stored ECUs are also saved to the server, then reports RESULT_OK to
        // the host activity.
        setMyCarDetails(true)
        activity?.setResult(Activity.RESULT_OK)
        handleNavigationAfterSave()
    }

    /**
     * Does nothing unless an OK click started the save; the flag is cleared so that later messages
     * do not navigate again.
     */
    private fun handleNavigationAfterSave() {

        if (onSaveClicked) {
            onSaveClicked = false

            // The note is shown, but callPagerHandler runs at once without waiting for the dialog.
            if (parentConfigurationViewModel.isVehicleDataConfigurationAvailable) {
                showMessageDialog(R.drawable.ic_warning, R.string.str_warning, R.string.recommended_ecus_can_be_modified_in_ecu_config, null, { dialog -> dialog.dismiss() }, { dialog -> dialog.dismiss() })
            }

            callPagerHandler()
        }
    }

    private fun callPagerHandler() = iConfigurationPagerHandler?.autoPagerHandler()

    /**
     * A null or empty list is never written, so earlier stored ECUs stay as they are.
     */
    private fun setMyCarDetails(shouldBeSavedOnServer: Boolean) {

        if (!myCarSystemListItems.isNullOrEmpty()) {
            setEcusToCar(myCarSystemListItems, shouldBeSavedOnServer)
        }
    }

    private fun observeOnEcuApi() {

        if (isEcuApiObserved) return
        isEcuApiObserved = true

        // Handles only the first payload after a fetch; isFirstRun is cleared at the end.
        binding?.getVehicleDataAutoSearchConfigurationViewModel()?.selectedEcusPayload?.observe(
                viewLifecycleOwner,
                Observer<List<CarProfileSystemECU>?> { serverEcus ->

                    if (isFirstRun) {
                        hideLoadingBar()

                        val vm = binding?.getVehicleDataAutoSearchConfigurationViewModel()

                        // A null view model, or a compareToLocal result of true or null, takes the
                        // server list; only false opens the conflict dialog.
                        if (vm == null || vm.compareToLocal(serverEcus) != false) {
                            myCarSystemListItems = vm?.makeEcuList(car, serverEcus, getString(R.string.unknown)) ?: mutableListOf()
                            showMyCarListItems()

                        } else {

                            // Cannot be cancelled, so the user must choose between the online list
                            // (serverEcus) and the view model's local ECUs.
                            val dialog = SoldeTiaDialogBuilder().setIcon(R.drawable.ic_warning).setContentResource(R.string.conflict_in_ecus).setTitleResource(R.string.str_warning).setPositiveButtonResource(R.string.conflict_in_ecu_load_online).setPositiveButtonAction {
                                it.dismiss()
                                myCarSystemListItems = vm.makeEcuList(car, serverEcus, getString(R.string.unknown)) ?: mutableListOf()
                                showMyCarListItems()

                            }.setNegativeButtonResource(R.string.conflict_in_ecu_load_offline).setNegativeButtonAction {
                                it.dismiss()
                                myCarSystemListItems = vm.makeEcuList(car, vm.getLocalEcus(), getString(R.string.unknown)) ?: mutableListOf()
                                showMyCarListItems()
                            }.isCancelable(false).build()

                            dialog.show(activity!!.supportFragmentManager, "SoldeTiaDialogFragment")
                        }
                        isFirstRun = false
                    }
                })

        binding?.getVehicleDataAutoSearchConfigurationViewModel()?.message?.observe(viewLifecycleOwner, Observer<String?> { message ->

            hideLoadingBar()

            if (StringExtension.isNullOrEmpty(message))
                return@Observer

            try {
                // Treats the message as a string resource name; if no resource matches,
                // getIdentifier gives 0 and getString throws, so the raw text is shown instead.
                val id = resources.getIdentifier(message, "string", activity?.packageName)
                showToastMessage(getString(id), Toast.LENGTH_SHORT)
                // Navigation after a save happens only when the message names a resource.
                handleNavigationAfterSave()
            } catch (t: Exception) {
                message?.let {
                    showToastMessage(it, Toast.LENGTH_SHORT)
                }
            }
        })
    }

    private fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
            view.clearFocus()
        }
    }

    /**
     * Always lets the user leave this page.
     */
    fun handleUserExitingFragment(): Boolean = true

    private fun initialize() {

        // Read again on every resume, so a favourite car changed elsewhere is picked up.
        car = SystemPrefs.getInstance().getFavoriteCar()

        car.let {
            if (it == null) {
                if (isDeviceActivationConfiguration) {
                    showToastMessage(getString(R.string.str_please_set_default_car_systems_short_2), Toast.LENGTH_LONG)
                    iConfigurationPagerHandler?.goToPage(ConfigurationType.Vehicle)
                } else {
                    showToastMessage(getString(R.string.str_please_set_default_car_systems_short), Toast.LENGTH_LONG)
                    activity?.finish()
                    startActivity(Intent(context, CarProfileListActivity::class.java))
                }
            } else {

                // A new request is created on every resume and filled with the favourite device
                // and car, so values from an earlier car are dropped.
                binding?.getVehicleDataAutoSearchConfigurationViewModel()?.setEcuRequest = SetEcuRequest()
                binding?.getVehicleDataAutoSearchConfigurationViewModel()?.setEcuRequest.also {
                    it?.deviceId = SystemPrefs.getInstance().getFavoriteDeviceId()
                    it?.serial = SystemPrefs.getInstance().getFavoriteDevice().serial
                    it?.vehicleId = car!!.id
                }

                // These indexes drive the demo car lookup and are stamped on every demo entry.
                manufactureIndex = car!!.manufacturer
                carIndex = car!!.car

                // Reuse the stored ECUs only when they belong to the same manufacturer and car model
                val ecus = EcuPresenter.getEcusByCarId(car!!.id)
                if (ecus.isNotEmpty() && ecus[0].mnfrSelectedID == car!!.manufacturer && ecus[0].carSelectedID == car!!.car) {
                    myCarSystemListItems = ecus
                }

                // Must run before initLayout, and before fillData triggers the fetch, so that the
                // first payload is caught.
                observeOnEcuApi()
                initLayout()
                setUpActionBar()
            }
        }
    }

    /**
     * Polls every 500 ms until CarManager has loaded; it stops without rescheduling if there is no
     * car.
     */
    private val fillData = object : Runnable {

        override fun run() {

            if (car != null) {
                val cm = CarManager.getInstance()
                if (cm.isFinishedLoading()) {

                    // The OK button is wired only here, so it does nothing until CarManager has
                    // loaded.
                    val btnOKClick = view!!.findViewById<ButtonEx>(R.id.btnOK)
                    btnOKClick.setOnClickListener(onOkClicked)

                    if (isReturnedFromResultActivity) {
                        isReturnedFromResultActivity = false
                        hideLoadingBar()

                    } else {
                        // isFirstRun is set after the request; this works only if the payload
                        // arrives later on the main thread.
                        binding?.getVehicleDataAutoSearchConfigurationViewModel()
                                ?.getEcuConfigByDeviceId(car!!.deviceId)
                        isFirstRun = true
                    }
                } else {
                    handler.postDelayed(this, 500)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        initialize()
        // Posted, not run directly, so it runs after initialize has set up the car and observers.
        handler.post(fillData)
    }

    //region - Constant values
    companion object {

        /**
         * Intent extra keys that DiagActivity reads as the car ID and the system key.
         */
        const val CAR_ID = "Car"
        const val MY_CAR_SYSTEM_IN_LIST_EXTRA = "my_car_system_position_in_list"
        /**
         * Request codes that tell the two result sources apart in onActivityResult; both currently
         * reload the same way.
         */
        const val REQUEST_ID_CAR_PROFILE_AUTO_SEARCH_SYSTEM = 1004
        const val REQUEST_ID_CAR_PROFILE_EDIT_SYSTEM = 1005


        fun newInstance() = VehicleDataAutoSearchConfigurationFragment()
    }
    //endregion
}
