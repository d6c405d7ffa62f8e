/*
 * Shows and edits one device's configuration as a page of the configuration pager. On view
 * creation it gets its view model, attaches observers, loads the device from the serialized
 * argument, and binds the layout. The fragment registers itself as the view model's
 * DeviceConfigurationInterface, so onSaveClicked can build an EditDeviceInfoRequest and start the
 * edit. The editDeviceConfigPayload observer closes the loading bar, shows the outcome, and on
 * success asks the pager handler to move on.
 */
package ir.soldetia.soldetiaMech.frag.configuration.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.model.EditDeviceInfoRequest
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel
import ir.soldetia.soldetiaMech.communication.model.configuration.DeviceConfigurationModel
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationDeviceBinding
import ir.soldetia.soldetiaMech.frag.configuration.core.ConfigurationCoreFragment
import ir.soldetia.soldetiaMech.viewmodel.configuration.DeviceConfigurationViewModel

/**
 * Bundle key shared by newInstance, which writes the model, and getDataFromArguments, which reads
 * it back.
 */
private const val DEVICE_CONFIGURATION_DATA = "configurationData"

class DeviceConfigurationFragment : ConfigurationCoreFragment(), DeviceConfigurationInterface {

    private lateinit var deviceConfigurationViewModel: DeviceConfigurationViewModel
    private lateinit var deviceConfigurationBinding: FragmentConfigurationDeviceBinding

    companion object {
        /**
         * The parameter is typed as ConfigurationBaseModel, but getDataFromArguments casts it to
         * DeviceConfigurationModel. Any other subtype fails with a ClassCastException when the
         * view is created.
         */
        fun newInstance(deviceConfigurationModel: ConfigurationBaseModel) =
                DeviceConfigurationFragment().apply {
                    arguments = Bundle().apply {
                        this.putSerializable(DEVICE_CONFIGURATION_DATA, deviceConfigurationModel)
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        deviceConfigurationBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_configuration_device, container, false)

        return deviceConfigurationBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViewModel must run first because every later step reads the lateinit view model
        // field. Observers are attached before getDataFromArguments pushes data into the view
        // model.
        setupViewModel()
        observeOnApi()
        getDataFromArguments()
        bindUI()
    }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, so it is restored whenever this page becomes visible
        // again.
        setUpActionBar(activity, R.string.device_configuration)
    }

    /**
     * Always true, so the parent's onBackPressed moves to the previous page without any check for
     * unsaved data.
     */
    override fun handleUserExitingFragment(): Boolean = true

    /**
     * The view model reaches this method through the interface set in bindUI. The loading bar
     * shown here is hidden by the editDeviceConfigPayload observer once a result arrives.
     */
    override fun onSaveClicked(deviceId: String, deviceName: String, deviceSerial: String, deviceSimCard: String) {
        val request = EditDeviceInfoRequest(deviceId, deviceName, deviceSerial, deviceSimCard)
        deviceConfigurationViewModel.edit(request)
        showLoadingBar(R.string.device_configuration_loading)
    }


    private fun setupViewModel() {
        deviceConfigurationViewModel = ViewModelProviders.of(this).get(DeviceConfigurationViewModel::class.java)
    }

    private fun observeOnApi() {
        deviceConfigurationViewModel.editDeviceConfigPayload.observe(viewLifecycleOwner, Observer<Boolean> {
            hideLoadingBar()
            // A null payload takes the failure branch, because only a literal true counts as
            // success.
            if (it == true) {
                showMessageDialog(R.drawable.round_thick, R.string.device_config_success)
                // The handler is injected by the parent pager. If it is null, the success dialog
                // still shows but the page does not advance.
                iConfigurationPagerHandler?.autoPagerHandler()
            } else {
                showMessageDialog(R.drawable.ic_warning, R.string.device_config_fail)
            }
        })

        // A message is treated first as the name of a string resource. getIdentifier returns 0
        // when no resource has that name.
        deviceConfigurationViewModel.message.observe(viewLifecycleOwner, Observer<String?> {
            if (!it.isNullOrEmpty()) {
                try {
                    val id = resources.getIdentifier(it, "string", activity?.packageName)
                    showToastMessage(getSafeString(id), Toast.LENGTH_SHORT)
                } catch (e: Exception) {
                    showToastMessage(it, Toast.LENGTH_SHORT)
                }
            }
        })
    }

    private fun getDataFromArguments() {

        // arguments!! throws if the fragment was not created through newInstance. If the key is
        // missing, neither setDeviceDataFor nor checkDeviceType runs.
        if (arguments!!.getSerializable(DEVICE_CONFIGURATION_DATA) != null) {
            val model = arguments!!.getSerializable(DEVICE_CONFIGURATION_DATA) as DeviceConfigurationModel
            val device = model.device

            // A null device skips setDeviceDataFor, but checkDeviceType below still runs.
            if (device != null) {
                deviceConfigurationViewModel.setDeviceDataFor(device)
            }

            deviceConfigurationViewModel.checkDeviceType()
        }
    }


    private fun bindUI() {

        // Registering the fragment here is what lets the save action in the layout reach
        // onSaveClicked.
        deviceConfigurationViewModel.deviceConfigurationInterface = this

        deviceConfigurationBinding.deviceConfigurationViewModel = deviceConfigurationViewModel
        // A lifecycle owner lets LiveData bound in the layout update the views.
        // executePendingBindings applies the bindings at once, not on the next frame.
        deviceConfigurationBinding.lifecycleOwner = viewLifecycleOwner
        deviceConfigurationBinding.executePendingBindings()
    }

}
