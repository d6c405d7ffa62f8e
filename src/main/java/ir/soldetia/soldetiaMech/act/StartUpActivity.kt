/*
 * Shows a status message while four view models load user info, devices, role and the vehicle
 * config for the favourite device, then waits until every result is present before leaving the
 * screen. A MediatorLiveData merges the four sources, and its observer either sets a "not usable"
 * message or calls startMainPage. startMainPage asks StartUpViewModel whether the app is ready: if
 * not, it opens DeviceListActivity for a result, and that result triggers the same check again; if
 * so, it replaces the task with LandingActivity.
 */
package ir.soldetia.soldetiaMech.act

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceListActivity
import ir.soldetia.soldetiaMech.communication.dto.StartupRequirement
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.view.TextViewIranYekan
import ir.soldetia.soldetiaMech.viewmodel.AppViewModel
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel
import ir.soldetia.soldetiaMech.viewmodel.RoleViewModel
import ir.soldetia.soldetiaMech.viewmodel.StartUpViewModel
import ir.soldetia.soldetiaMech.viewmodel.UserInfoViewModel
import ir.soldetia.soldetiaMech.viewmodel.VehicleListViewModel

class StartUpActivity : BaseActionbarActivity() {
    private lateinit var deviceViewModel: DeviceListViewModel
    private lateinit var roleViewModel: RoleViewModel
    private lateinit var userInfoViewModel: UserInfoViewModel
    private lateinit var vehicleListViewModel: VehicleListViewModel
    private lateinit var appViewModel: AppViewModel
    /**
     * Request code that onActivityResult matches to recognise the return from DeviceListActivity.
     */
    private val deviceListRequestCode = 1
    private lateinit var startUpViewModel: StartUpViewModel
    private lateinit var txtMessage: TextViewIranYekan

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_start_up)
        hideActionbar()
        txtMessage = findViewById<TextViewIranYekan>(R.id.txt_message)
        val message = resources.getString(R.string.getting_your_information)
        setMessage(message)
        deviceViewModel = ViewModelProviders.of(this).get(DeviceListViewModel::class.java)
        startUpViewModel = ViewModelProviders.of(this).get(StartUpViewModel::class.java)
        roleViewModel = ViewModelProviders.of(this).get(RoleViewModel::class.java)
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
        vehicleListViewModel = ViewModelProviders.of(this).get(VehicleListViewModel::class.java)
        appViewModel = ViewModelProviders.of(this).get(AppViewModel::class.java)
        // Observers are attached here, before the four fetches below are started.
        observeOnApi()
        userInfoViewModel.get()
        deviceViewModel.getDevices()
        roleViewModel.getRole()
        vehicleListViewModel.getVehicleConfig(SystemPrefs.getInstance().getFavoriteDeviceId())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so a cancelled device list also re-runs the readiness
        // check, which reopens the device list if the app is still not ready.
        if (requestCode == deviceListRequestCode) {
            startMainPage()
        }
    }


    private fun observeOnApi() {
        val devices = deviceViewModel.payload
        val roles = roleViewModel.payload
        val usesInfo = userInfoViewModel.payload
        val vehicles = vehicleListViewModel.vehicles
        // Combines the latest value of each startup source into one requirement
        val all: MediatorLiveData<StartupRequirement> = MediatorLiveData<StartupRequirement>()
        // Each source callback skips null values and rebuilds the requirement from its own new
        // value plus the current values of the other three. For example, if roles arrives first,
        // the snapshot is (null, role, null, null).
        all.addSource(devices, Observer { it ->
            it?.apply {
                all.value = StartupRequirement(it, roles.value, usesInfo.value, vehicles.value)
            }
        })

        all.addSource(roles, Observer { it ->
            it?.apply {
                all.value = StartupRequirement(
                    devices.value,
                    it, usesInfo.value, vehicles.value
                )
            }
        })

        all.addSource(usesInfo, Observer {
            it?.apply {
                all.value = StartupRequirement(
                    devices.value,
                    roles.value, it, vehicles.value
                )
            }
        })

        all.addSource(vehicles, Observer {
            it?.apply {
                all.value = StartupRequirement(
                    devices.value,
                    roles.value, usesInfo.value, it
                )
            }
        })

        all.observe(this, Observer<StartupRequirement> {
            // Because each emission comes from a non-null source value, the message is set only
            // when an empty device list arrives while roles, user info and vehicles are all still
            // null. A case such as ([d], null, info, null) sets no message and keeps waiting.
            if (it?.devices.isNullOrEmpty() || it?.roles == null || it?.usersInfo == null || it?.vehicles == null) {
                if (it?.devices.isNullOrEmpty() && it?.roles == null && it?.usersInfo == null && it?.vehicles == null)
                    setMessage(resources.getString(R.string.app_is_not_usable))
            }
            // This needs all four parts and at least one device. It runs on every later emission
            // that still meets these conditions, so startMainPage can be called more than once.
            if (it != null && it.devices?.isNotEmpty() == true && it.roles != null && it.usersInfo != null && it.vehicles != null)
                startMainPage()
        })

    }


    private fun startMainPage() {
        isAppReadyToUse()
    }

    private fun isAppReadyToUse() {
        if (!startUpViewModel.isAppReadyToUse()) {
            startActivityForResult(DeviceListActivity::class.java, deviceListRequestCode)
        } else {
            val intent = Intent(this, LandingActivity::class.java)
            // CLEAR_TASK with NEW_TASK starts LandingActivity in a fresh task with no startup
            // screen beneath it. The fade transition is applied after finish.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    private fun setMessage(msg: String) {
        txtMessage.text = msg
    }

}
