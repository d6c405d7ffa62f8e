/*
 * Runs the checks a screen needs before it can work with an ECU through a dongle: it reads the
 * dongle serial number and firmware version, offers a firmware update, and checks or requests ECU
 * activation. checkSerialNumberVersion starts the chain. When it has to query the dongle it hands
 * the passed listener to that query and returns; otherwise it calls checkVersionAndInit, which
 * waits for CarManager to finish loading and then compares versions. Each outcome goes to the
 * OnModuleInitiatedListener set through setOnModuleInitiated. That listener and the view model are
 * dereferenced with !!, so both must exist before any check runs or any dialog button is pressed.
 * After network failures a stored error count is checked, and a warning dialog is shown once it
 * passes a threshold.
 */
package ir.soldetia.soldetiaMech.frag.base

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.UpdateDongleActivity
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.connection.base.Communication
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationResult
import ir.soldetia.soldetiaMech.contract.InternetRequireException
import ir.soldetia.soldetiaMech.entity.ValidationStatus
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.DongleManager
import ir.soldetia.soldetiaMech.module.DongleUpdateManager
import ir.soldetia.soldetiaMech.module.EcuActivationManager
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter
import ir.soldetia.soldetiaMech.util.FontManager
import ir.soldetia.soldetiaMech.util.TypefaceSpanUtil
import ir.soldetia.soldetiaMech.util.log.Logger
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import ir.soldetia.soldetiaMech.viewmodel.EcuActivationViewModel

/**
 * The warning needs the stored count to be strictly greater than this, so it first appears at 4
 * errors.
 */
private const val MAXIMUM_NETWORK_ERROR = 3

abstract class BaseInitiatorFragment : BaseBluetoothStateChangedFragment() {

    /**
     * Assigned in onViewCreated and null before that, so observeOnApi and checkVersionAndInit must
     * not run earlier.
     */
    var ecuActivationViewModel: EcuActivationViewModel? = null

    /**
     * Receives every outcome of the checks and of the dialog buttons.
     */
    var listener: BaseInitiatorFragment.OnModuleInitiatedListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // survives configuration changes.
        this.ecuActivationViewModel = ViewModelProviders.of(this).get(EcuActivationViewModel::class.java)
        observeOnApi()
    }

    /**
     * Both observers have empty bodies, so a subclass overrides this to react. The message
     * observer is tied to the fragment's lifecycle, not the view's, so it stays registered after
     * the view is destroyed.
     */
    open fun observeOnApi() {
        ecuActivationViewModel!!.getPayload().observe(viewLifecycleOwner,
                Observer<ApiResultPorting<List<EcuActivationResult>>> {})

        ecuActivationViewModel!!.message.observe(this, Observer<String?> {})
    }

    /**
     * Applies the primary font to the whole text. SPAN_EXCLUSIVE_INCLUSIVE makes text appended at
     * the end take the font as well.
     */
    open fun applyFontToItem(inputString: String?): SpannableStringBuilder? {
        val spannableString = SpannableStringBuilder(inputString)
        spannableString.setSpan(TypefaceSpanUtil("", FontManager.getInstance()
                .load(getString(R.string.FontPrimary))), 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableString
    }

    open fun setDialogUiDesign(input: AlertDialog) {
        // Returns while the activity is finishing, so in that case the dialog is never shown.
        if (activity?.isFinishing == true) {
            return
        }
        val f = FontManager.getInstance().load(getString(R.string.FontPrimary))
        // show() comes first because AlertDialog builds its buttons only when shown, so the
        // styling loop below needs them to exist.
        input.show()
        var i: Int
        // Gives each of the three standard buttons the primary typeface and 16sp text.
        for (aBtn in intArrayOf(DialogInterface.BUTTON_POSITIVE,
                DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
            i = aBtn
            val btn = input.getButton(i)
            btn.typeface = f
            input.getButton(i).textSize = 16f
        }
    }

    /**
     * The dialog is posted with runOnUiThread so this can be called from service callbacks. The
     * count is reset before the dialog is built, so each run of failures past the threshold gives
     * one warning.
     */
    open fun checkNetworkConnectionErrorCount() {
        val preferences = SystemPrefs.getInstance()
        if (preferences.networkErrorCount > MAXIMUM_NETWORK_ERROR) {
            SystemPrefs.getInstance().resetNetworkErrorCount()
            if (activity != null) {
                activity?.runOnUiThread {
                    setDialogUiDesign(AlertDialog.Builder(activity!!, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.str_attention)))
                            .setMessage(applyFontToItem(getString(R.string.str_network_problem_detected)))
                            .setPositiveButton(R.string.str_ok
                            ) { dialog, which -> }
                            .create())

                }
            }
        }
    }


    /**
     * With an empty serial number and a connected Bluetooth link, only the serial number is
     * requested, and the rest is left to the listener. If the link is down, it falls through to
     * the version step. An empty version is read from the dongle through the listener; a known
     * version goes straight to checkVersionAndInit.
     */
    open fun checkSerialNumberVersion(dataReceivedListener: OnDataReceivedListener?) {

        val dongleVersion = DongleUpdateManager.getInstance().dongleVersion
        if (DongleManager.getInstance().dongleSerialNumber == "") {
            val btCommunication: Communication<*> = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)
            if (btCommunication.connectionStatus) {
                DongleManager.getInstance().sendCommand_DongleSerialNumber(dataReceivedListener)
                return
            }
        }
        if (dongleVersion == "") {
            DongleUpdateManager.getInstance().readDongleVersion(dataReceivedListener)
        } else {
            checkVersionAndInit(dongleVersion, dataReceivedListener)
        }
    }


    /**
     * While CarManager is still loading, it re-posts itself every second with the same arguments
     * and no retry limit. For example, if loading takes 2.5 s, the call runs four times and only
     * the last one proceeds.
     */
    open fun checkVersionAndInit(dongleVersion: String, dataReceivedListener: OnDataReceivedListener?) {
        if (!CarManager.getInstance().isFinishedLoading) {
            handler.postDelayed({
                checkVersionAndInit(dongleVersion, dataReceivedListener)
            }, 1000) // 1 second
            return
        }

        if (!DongleUpdateManager.getInstance().isLatestVersion(dongleVersion)) {
            // A response equal to the corrupted marker gives a short damaged message. Any other
            // version gives a multi-line text with the latest and current versions, and trimIndent
            // strips the shared leading spaces.
            val title = if (DongleManager.DONGLE_RESPONSE_VERSION_CORRUPTED == dongleVersion) getString(R.string.dongle_application_damaged) else """
     ${getString(R.string.dongle_need_update)}
     
     ${getString(R.string.dongle_new_version)}${DongleUpdateManager.getInstance().lastVersion}
     ${getString(R.string.dongle_current_version)}$dongleVersion
     """.trimIndent()
            // The dialog is not cancelable, so the user must choose either update or cancel.
            setDialogUiDesign(AlertDialog.Builder(activity!!, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.dongle_update)))
                    .setMessage(applyFontToItem(title))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_ok
                    ) { dialog, which ->

                        val intent = Intent(activity, UpdateDongleActivity::class.java)
                        // This uses startsWith while the title uses equality. A version that only
                        // begins with the marker gets the update text but still launches the
                        // update without reset.
                        if (dongleVersion.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_CORRUPTED)) {
                            intent.putExtra(UpdateDongleActivity.INTENT_NAME_UPADTE_WITHOUT_RESET, true)
                        }
                        // Finishing this activity removes it from the back stack, so leaving the
                        // update screen does not return here.
                        activity?.finish()
                        startActivity(intent)
                    }
                    .setNeutralButton(R.string.str_cancel
                    ) { dialog, which -> listener!!.onDongleUpdateCancel() }
                    .create())
            return
        }


        // Reached only when the version is the latest. The value stored comes from
        // DongleUpdateManager, not from the argument.
        SystemPrefs.getInstance().setHexVersion(DongleUpdateManager.getInstance().dongleVersion)

        // Without a device serial the chain stops with a toast, and no listener method is called.
        if (ecuActivationViewModel!!.deviceSerial == null) {
            val message = getString(R.string.operation_failure)
            showToastMessage(message, Toast.LENGTH_SHORT)
            return
        }

        listener!!.onIgnitionSwitchChecking()
    }

    /**
     * A missing car or ECU ends with a toast. A status of active or active-and-init reports
     * activation at once. Any other status asks the user whether to request activation codes from
     * the service.
     */
    open fun checkActivation() {
        val selectedCar = CarManager.getInstance().selectedCar
        val selectedEcu: EcuModel? = CarManager.getInstance().selectedEcu
        if (selectedEcu == null || selectedCar == null) {
            val message = resources.getString(R.string.str_error_on_ecu_connecting)
            showToastMessage(message, Toast.LENGTH_SHORT)

            return
        }
        val status = EcuActivationManager.getInstance().checkEcuStatus(selectedCar.fullID, selectedEcu.fullID)
        if (status == ValidationStatus.ECU_STAT_ACTIVE ||
                status == ValidationStatus.ECU_STAT_ACTIVE_AND_INIT) {
            listener!!.onDongleActivated()
        } else {
            setDialogUiDesign(AlertDialog.Builder(activity!!, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.ecu_activation)))
                    .setMessage(applyFontToItem(getString(R.string.ecu_not_activated)))
                    .setPositiveButton(R.string.str_yes
                    ) { dialog, which ->

                        try {
                            ServicesPorting.getInstance().getEcuActivationCodes(EcuActivationCodeRequest(), object : ServiceCallback<String> {
                                override fun callback(response: String?) {
                                    // TextUtils.isEmpty is true for null as well as "", so both
                                    // count as success. Any other response is an error id turned
                                    // into a message.
                                    if (TextUtils.isEmpty(response)) {
                                        listener!!.onDongleActivated()
                                    } else {
                                        showToastMessage(AssignDevicePresenter.getMessageById(activity, response),
                                                Toast.LENGTH_SHORT)
                                        // Service errors add to the network warning check before
                                        // falling back to manual activation.
                                        checkNetworkConnectionErrorCount()
                                        listener!!.onDongleManualActivation()
                                    }
                                }
                            })
                        } catch (e: AuthenticationRequiredException) {
                            // Authentication failures fall back to manual activation without
                            // checking the network error count.
                            Logger.getInstance().error(getString(R.string.log_err_exception_in_authentication_req), e)
                            showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT)
                            listener!!.onDongleManualActivation()
                        } catch (e: InternetRequireException) {
                            // A missing connection counts toward the network warning like a
                            // service error.
                            showToastMessage(getString(R.string.internet_required), Toast.LENGTH_SHORT)
                            checkNetworkConnectionErrorCount()
                            listener!!.onDongleManualActivation()
                        }
                    }
                    .setNeutralButton(R.string.str_no
                    ) { dialog, which -> listener!!.onDongleNotActivated(R.string.ecu_not_activated) }
                    .create())
        }
    }

    /**
     * Reports success the same way the empty-response branch of checkActivation does.
     */
    open fun onApiSuccess() {
        listener!!.onDongleActivated()
    }

    /**
     * Does the same as the error branch of checkActivation, without its toast.
     */
    open fun onApiFailure() {
        checkNetworkConnectionErrorCount()
        listener!!.onDongleManualActivation()
    }

    open fun setOnModuleInitiated(moduleInitiateListener: BaseInitiatorFragment.OnModuleInitiatedListener?) {
        this.listener = moduleInitiateListener
    }

    /**
     * Each method is one end of the flow. onIgnitionSwitchChecking ends a passed version check,
     * and onDongleNotActivated receives a string resource id.
     */
    interface OnModuleInitiatedListener {
        fun onDongleActivated()
        fun onDongleManualActivation()
        fun onDongleNotActivated(errorMessageId: Int)
        fun onDongleUpdateCancel()
        fun onIgnitionSwitchChecking()
    }

}
