/*
 * Shows the user's devices in a searchable list and carries a tapped device through to activation.
 * A tap goes to onDeviceSelected: the demo serial gets an info dialog, and any other device gets a
 * configuration check whose observer either proceeds or hands off to DeviceSelectionFactory.
 * Proceeding means initiateUserSelectedDevice, which requests vehicle config and registers the
 * device in DeviceListViewModel; the next vehicles emission finishes the activity. The list
 * reloads on resume, after any activity result and after the retry dialog. A broadcast receiver
 * lives from just before super.onCreate until onDestroy and can select the demo device from
 * outside.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.DeviceSelectionFactory
import ir.soldetia.soldetiaMech.act.base.BaseConnectionActivity
import ir.soldetia.soldetiaMech.act.devicemanagement.contracts.SelectionArgs
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationResult
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceType
import ir.soldetia.soldetiaMech.frag.dialog.message.IDialogListener
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder
import ir.soldetia.soldetiaMech.util.FontManager
import ir.soldetia.soldetiaMech.util.builder.configuration.ConfigurationActivityBuilder
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.TextViewIranYekan
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel
import ir.soldetia.soldetiaMech.viewmodel.DeviceManagementViewModel
import ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel
import java.util.Locale

class DeviceListActivity : BaseConnectionActivity(), IDialogListener {

    /**
     * Non-null while the configuration dialog is up; it stops a second copy from stacking and is
     * cleared by baseConfigurationNeededDialogAction.
     */
    private var configurationNeededDialog: DialogFragment? = null
    private var deviceList: RecyclerView? = null
    private var deviceAdapter: DeviceAdapter? = null
    /**
     * The list last handed to the adapter; each loadData call replaces it.
     */
    var items: List<DeviceDto>? = null
    /**
     * Request code for the add-device screen; its result only reloads the list, while code 66 is
     * used for the configuration screen.
     */
    private val requestCode = 1
    private var progressDialog: ProgressDialog? = null
    private lateinit var deviceManagementViewModel: DeviceManagementViewModel
    private lateinit var deviceListViewModel: DeviceListViewModel
    private lateinit var vehicleListViewModel: VehicleListViewModel
    private lateinit var deviceSearch: SearchView
    /**
     * Captured once in onCreate; non-null only when this screen was started for a result, which
     * decides whether finishing reports RESULT_OK.
     */
    private var calledByActivityForResult: ComponentName? = null
    private lateinit var busyIndicator: View
    private var demoSelectedMessageDialog: DialogFragment? = null
    /**
     * Set only by the broadcast receiver and never reset here; once true, configuration results
     * are ignored and a near-empty list no longer opens the add-device screen.
     */
    private var hasUserChosenDemoDevice: Boolean = false

    /**
     * Every returning result reloads the list, but only an OK from the configuration screen (code
     * 66) goes on to activate the device stored in deviceListViewModel.selectedDevice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loadDevices()
        if (requestCode == 66)
            if (resultCode == Activity.RESULT_OK) {
                deviceListViewModel.selectedDevice?.let {
                    initiateUserSelectedDevice(it)
                }
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The receiver object is a property initialised at construction, so it exists before this
        // call even though the views and view models do not yet.
        registerEventReceiver()
        super.onCreate(savedInstanceState)
        // callingActivity is null when the screen was opened with plain startActivity.
        calledByActivityForResult = callingActivity
        setContentView(R.layout.activity_device_list)
        initializeViewModels()
        setTitle()
        fillControls()
        observers()
    }

    override fun onResume() {
        super.onResume()
        loadDevices()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(deviceListEventReceiver)
    }

    /**
     * Listener for the no-internet dialog, which passes this activity as its listener, so its
     * retry button dismisses and fetches again.
     */
    override fun onClick(dialog: Dialog) {
        dialog.dismiss()
        loadDevices()
    }

    /**
     * The busy indicator is hidden again only when a non-null payload arrives or vehicles load.
     */
    private fun loadDevices() {
        busyIndicator.visibility = View.VISIBLE
        deviceListViewModel.getDevices()
    }

    private fun initializeViewModels() {
        deviceManagementViewModel = ViewModelProviders.of(this).get(DeviceManagementViewModel::class.java)
        deviceListViewModel = ViewModelProviders.of(this).get(DeviceListViewModel::class.java)
        vehicleListViewModel = ViewModelProviders.of(this).get(VehicleListViewModel::class.java)
    }

    private fun observers() {
        // A demo device chosen through the broadcast skips the configuration verdict entirely;
        // otherwise both device and vehicle must be FullyConfigured, and any other pair lets the
        // type-specific handler from DeviceSelectionFactory decide using the full result.
        deviceManagementViewModel.checkConfigForPayload.observe(this, Observer { result ->
            val selectedDevice = deviceListViewModel.selectedDevice
            selectedDevice?.let {
                if (hasUserChosenDemoDevice) {
                    initiateUserSelectedDevice(selectedDevice)
                } else {
                    if (result.deviceConfigurationResult == ConfigurationResult.FullyConfigured
                            && result.vehicleConfigResult == ConfigurationResult.FullyConfigured) {
                        initiateUserSelectedDevice(selectedDevice)
                    } else {
                        DeviceSelectionFactory.generate(
                                selectedDevice.deviceTypeId
                        ).onSelected(SelectionArgs(this@DeviceListActivity, supportFragmentManager, selectedDevice, result))
                    }
                }
            }
        })
        // More than one device fills the list; zero or one leaves the list untouched and, with a
        // stable connection and no demo choice, opens the add-device screen. A null payload only
        // toasts a failure and leaves the busy indicator showing.
        deviceListViewModel.payload.observe(this, Observer {
            if (it != null) {
                if (it.size > 1)
                    loadData(it)
                else {
                    // A connection state not yet reported counts as unstable, so the add-device
                    // screen is not opened.
                    val isConnectionStablePayLoad = deviceListViewModel.isConnectionStable.value ?: false
                    if (!hasUserChosenDemoDevice && isConnectionStablePayLoad) {
                        startActivityForResult(DeviceManagementSelectDeviceActivity::class.java, requestCode)
                    }
                }
                busyIndicator.visibility = View.GONE
            } else {
                showToastMessage(getString(R.string.connection_failed), Toast.LENGTH_SHORT)
            }
        })

        // Only an explicit false raises the no-internet dialog; null and true do nothing.
        deviceListViewModel.isConnectionStable.observe(this, Observer {
            if (it != null) {
                if (!it) {
                    showMessageDialog(
                            R.drawable.ic_warning,
                            R.string.status_msg_no_internet,
                            R.string.device_management_internet_connection_message,
                            R.string.retry,
                            this
                    )
                }
            }
        })

        // The message is first treated as a string resource name, so "connection_failed" shows the
        // localized text. An unknown name makes getIdentifier return 0, getString throws, and the
        // raw message is shown instead.
        deviceListViewModel.message.observe(this, Observer {
            if (StringExtension.isNullOrEmpty(it)) return@Observer
            try {
                val int = resources.getIdentifier(it, "string", packageName)
                showToastMessage(getString(int), Toast.LENGTH_SHORT)
            } catch (e: Exception) {
                showToastMessage(it, Toast.LENGTH_SHORT)
            }
        })

        // Any vehicles emission ends this screen, which is how a completed selection returns to
        // the caller.
        vehicleListViewModel.vehicles.observe(this, Observer {
            busyIndicator.visibility = View.INVISIBLE
            if (calledByActivityForResult != null) {
                setResult(Activity.RESULT_OK)
            }
            finish()
        })
    }

    /**
     * A null list becomes an empty ArrayList because the adapter casts its list to ArrayList. A
     * fresh layout manager and adapter are built every call, so an active search filter is not
     * reapplied until the query text changes.
     */
    private fun loadData(items: List<DeviceDto>?) {
        this.items = items ?: ArrayList()
        deviceList?.layoutManager = GridLayoutManager(this, 1)
        deviceAdapter = DeviceAdapter(
                this,
                this.items!!
        )
        deviceList?.adapter = deviceAdapter
        deviceAdapter?.notifyDataSetChanged()
    }

    /**
     * The selection is stored before the null check, so a null tap also clears any earlier
     * selection read by the observers and onActivityResult.
     */
    internal fun onDeviceSelected(device: DeviceDto?) {
        deviceListViewModel.selectedDevice = device
        if (device == null)
            return
        if (device.serial == resources.getString(R.string.demo_device_serial)) {
            showDemoSelectedMessageDialog(device)
        } else {
            deviceManagementViewModel.checkConfigFor(device.id)
        }
    }

    /**
     * The vehicle request completes the flow through the vehicles observer; the demo serial is
     * passed so the view model can treat the demo device differently.
     */
    private fun initiateUserSelectedDevice(device: DeviceDto) {
        vehicleListViewModel.getVehicleConfig(device.id)
        val demoDeviceSerial = resources.getString(R.string.demo_device_serial)
        deviceListViewModel.setNewDevice(device, demoDeviceSerial)
        busyIndicator.visibility = View.VISIBLE
    }

    /**
     * Repeated taps on the demo row cannot stack dialogs; both the positive and close buttons
     * continue with activation.
     */
    private fun showDemoSelectedMessageDialog(device: DeviceDto) {
        if (demoSelectedMessageDialog != null)
            return
        demoSelectedMessageDialog = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.ic_info)
                .setTitleResource(R.string.watch_demo)
                .setContentResource(R.string.watch_demo_content)
                .setPositiveButtonResource(R.string.got_it)
                .setPositiveButtonAction { baseDemoSelectedMessageDialogAction(it, device) }
                .setCloseButtonAction { baseDemoSelectedMessageDialogAction(it, device) }
                .build()
        if (demoSelectedMessageDialog != null)
            demoSelectedMessageDialog!!.show(supportFragmentManager, "SoldeTiaDialogFragment")
    }

    /**
     * Clearing the field lets the demo dialog be shown again on a later tap.
     */
    private fun baseDemoSelectedMessageDialogAction(dialog: Dialog, device: DeviceDto) {
        dialog.dismiss()
        demoSelectedMessageDialog = null
        initiateUserSelectedDevice(device)
    }

    /**
     * Only used when the screen was started for a result; otherwise back simply finishes it.
     */
    var doubleBackToExitPressedOnce = false
    override fun onBackPressed() {
        if (callingActivity != null) {
            // A second back press within two seconds exits the app
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed()
                exitApp()
                return
            }

            doubleBackToExitPressedOnce = true
            showToastMessage(getString(R.string.ExitMsg), Toast.LENGTH_SHORT)

            // handler comes from the base activity; after 2000 ms the flag drops and the next
            // press starts over.
            handler.postDelayed({ doubleBackToExitPressedOnce = false }, 2000L)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * finishAffinity closes this task's activities, then the process itself is terminated.
     */
    private fun exitApp() {
        finishAffinity()
        System.exit(0)
    }

    /**
     * The add button uses requestCode 1, so returning from it only triggers a reload in
     * onActivityResult.
     */
    private fun fillControls() {
        progressDialog = ProgressDialog(this)
        deviceList = findViewById(R.id.list_my_devices)
        initSearchView()
        busyIndicator = findViewById(R.id.busy_indicator_device_list_container)
        val btnAddNewDevice = findViewById<View>(R.id.fab_add_device)
        btnAddNewDevice.setOnClickListener {
            startActivityForResult(DeviceManagementSelectDeviceActivity::class.java, requestCode)
        }
    }

    private fun initSearchView() {
        deviceSearch = findViewById(R.id.device_search)
        // Each keystroke runs the adapter's filter; before the first loadData there is no adapter
        // and typing does nothing. Returning false keeps SearchView's default handling.
        deviceSearch.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                deviceAdapter?.filter?.filter(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
        deviceSearch.queryHint = getString(R.string.please_enter_serial_to_search)
        // search_src_text is the appcompat SearchView's inner text field, reached directly to
        // restyle its colours and font.
        val searchEditText = deviceSearch.findViewById(R.id.search_src_text) as TextView
        searchEditText.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.textColorHint))
        val font = FontManager.getInstance().load(getString(R.string.FontPrimary))
        // The font is applied only when FontManager returns one.
        font?.let { searchEditText.typeface = font }
    }


    private fun registerEventReceiver() {
        val myIntentFilter = IntentFilter()
        myIntentFilter.addAction("ir.soldetia.soldetiaMech.act.devicemanagement.EVENT")
        // The action must match the sender's exactly; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to it.
        ContextCompat.registerReceiver(
                this,
                deviceListEventReceiver,
                myIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private val deviceListEventReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val receivedData = intent?.extras?.getString("Broadcast_Data_Key")
            // Any other broadcast value is ignored. The demo flag is set before selection so the
            // configuration observer goes straight to activation.
            if (receivedData == "Launch_Demo_Device") {
                hasUserChosenDemoDevice = true
                // Treats the last item of the loaded device list as the one to open. Nothing is
                // opened if the list hasn't loaded or is empty.
                deviceListViewModel.payload.value?.let {
                    if (it.isNotEmpty())
                        onDeviceSelected(it[it.size - 1])
                }
            }
        }
    }

    private fun setTitle() {
        setActionbarTitle(getString(R.string.device_management))
    }

    /**
     * items holds the full list and deviceFilterList the subset currently shown; count and binding
     * use only the subset.
     */
    private class DeviceAdapter(
            val context: DeviceListActivity,
            private var items: List<DeviceDto>) : RecyclerView.Adapter<DeviceHolder>(), Filterable {

        /**
         * Starts as the same list object as items, so unfiltered the two are identical.
         */
        var deviceFilterList = this.items as ArrayList<DeviceDto>

        override fun getItemCount(): Int {
            return deviceFilterList.size
        }

        override fun getItemId(position: Int): Long {
            return items[position].hashCode().toLong()
        }

        /**
         * Returning the position gives every row its own view type, so holders are never reused
         * across positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceHolder {
            val layoutId = R.layout.item_device
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return DeviceHolder(view)
        }

        override fun onBindViewHolder(holder: DeviceHolder, position: Int) {
            holder.bindCarProfileModel(deviceFilterList[position], context)
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * An empty query restores the full list. A null query becomes the text "null"
                 * through toString. Names match case-sensitively but serials do not: query "alp"
                 * misses name "Alpha" yet matches serial "ALP-9".
                 */
                override fun performFiltering(charSequence: CharSequence?): FilterResults {
                    val charSearch = charSequence.toString()
                    val resultFilterList = if (charSearch.isEmpty()) {
                        items as ArrayList<DeviceDto>
                    } else {
                        val resultList = ArrayList<DeviceDto>()
                        for (row in items) {
                            if (row.name?.contains(charSearch) == true) {
                                resultList.add(row)
                            } else if (row.serial?.lowercase(Locale.ROOT)?.contains(charSearch.lowercase(Locale.ROOT)) == true) {
                                resultList.add(row)
                            }
                        }
                        resultList
                    }
                    val filterResults = FilterResults()
                    filterResults.values = resultFilterList
                    return filterResults

                }

                override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                    // Replaces the visible subset and redraws every row.
                    deviceFilterList = filterResults?.values as ArrayList<DeviceDto>
                    notifyDataSetChanged()
                }
            }
        }
    }

    private class DeviceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val deviceName: TextViewIranYekan = itemView.findViewById(R.id.device_id)
        private val deviceId: TextViewIranYekan = itemView.findViewById(R.id.device_name)
        private val deviceType: ImageView = itemView.findViewById(R.id.img_device_type)
        private val layoutContainerDevice: ConstraintLayout = itemView.findViewById(R.id.layout_container_device)
        private val lytContainer: ConstraintLayout = itemView.findViewById(R.id.lytContainer)
        private val tick: ImageView = itemView.findViewById(R.id.img_tick)
        private val setting: ImageView = itemView.findViewById(R.id.img_setting)

        /**
         * The device name is written to the view with id device_id and the serial to device_name;
         * empty values hide their view.
         */
        fun bindCarProfileModel(device: DeviceDto, context: DeviceListActivity) {
            deviceName.text = device.name
            deviceId.text = device.serial
            deviceName.enableMarqueeEffect()
            deviceId.enableMarqueeEffect()

            // Rows hide an empty name or serial here and show them otherwise.
            this.deviceName.visibility = if (device.name.isNullOrEmpty()) View.GONE else View.VISIBLE

            this.deviceId.visibility = if (device.serial.isNullOrEmpty()) View.GONE else View.VISIBLE

            deviceType.setImageResource(setImage(device))

            // The tick marks the favourite device stored in SystemPrefs.
            tick.visibility = if (SystemPrefs.getInstance().favoriteDeviceId == device.id)
                View.VISIBLE
            else
                View.GONE

            // This container is hidden for the device whose id equals
            // SoldeTiaApplication.demoDeviceId.
            layoutContainerDevice.visibility = if (device.id == SoldeTiaApplication.demoDeviceId) View.GONE else View.VISIBLE

            lytContainer.setOnClickListener {
                context.onDeviceSelected(device)
            }

            // The settings icon opens device configuration with plain startActivity; the list
            // refreshes afterwards through onResume.
            setting.setOnClickListener {
                val intent = ConfigurationActivityBuilder()
                        .setCallerContext(context)
                        .addDeviceConfiguration(device)
                        .build()
                context.startActivity(intent)
            }
        }

        /**
         * Only Diag devices get the mechanic icon; every other type id, including unknown ones,
         * gets the other icon.
         */
        private fun setImage(car: DeviceDto): Int {
            return when (car.deviceTypeId) {
                DeviceType.Diag.id -> R.drawable.mechanic_type
                else -> R.drawable.traccar_type
            }
        }
    }

    /**
     * Three outcomes: settings opens configuration for result 66, continue activates the device as
     * it is, and close only dismisses. The guard field blocks a second copy while one is open.
     */
    private fun showConfigurationNeededDialog(device: DeviceDto) {
        if (configurationNeededDialog != null)
            return
        configurationNeededDialog = SoldeTiaDialogBuilder()
                .setIcon(R.drawable.ic_warning)
                .setTitleResource(R.string.device_configuration_needed_title)
                .setContentResource(R.string.device_configuration_needed_message)
                .setPositiveButtonResource(R.string.settings)
                .setPositiveButtonAction { baseConfigurationNeededDialogPositiveAction(it, device) }
                .setAbortButtonResource(R.string._continue)
                .setAbortButtonAction { baseConfigurationNeededDialogNegativeAction(it, device) }
                .setCloseButtonAction { baseConfigurationNeededDialogAction(it) }
                .build()
        if(configurationNeededDialog != null)
            configurationNeededDialog!!.show(supportFragmentManager, "deviceActivationConfigurations")
    }

    /**
     * Configures device and vehicle with vehicle auto-search as an activation. On return,
     * onActivityResult activates deviceListViewModel.selectedDevice rather than this parameter.
     */
    private fun baseConfigurationNeededDialogPositiveAction(dialog: Dialog, device: DeviceDto?) {
        baseConfigurationNeededDialogAction(dialog)
        if (device == null)
            return
        val intent = ConfigurationActivityBuilder()
                .setCallerContext(this)
                .addDeviceConfiguration(device)
                .addVehicleConfiguration(device)
                .addVehicleDataAutoSearchConfiguration()
                .isDeviceActivationConfiguration(true)
                .build()
        startActivityForResult(intent, 66)
    }

    /**
     * Continue skips configuration and activates the device directly.
     */
    private fun baseConfigurationNeededDialogNegativeAction(dialog: Dialog, device: DeviceDto?) {
        baseConfigurationNeededDialogAction(dialog)
        if (device == null)
            return
        initiateUserSelectedDevice(device)
    }

    /**
     * The guard is cleared before dismissing so a later call can show a new dialog; a null dialog
     * is tolerated.
     */
    private fun baseConfigurationNeededDialogAction(dialog: Dialog?) {
        configurationNeededDialog = null
        dialog?.dismiss()
    }
}
