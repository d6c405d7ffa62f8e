package ir.soldetia.soldetiaMech.viewmodel

import android.accounts.AccountManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.ApiStatusResult
import ir.soldetia.soldetiaMech.contract.InternetRequireException
import ir.soldetia.soldetiaMech.contract.VpnConnectionException
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import java.net.SocketTimeoutException

open class BaseViewModel : ViewModel() {

    var message: MutableLiveData<String?> = MutableLiveData()
    var isSaveInProgress = MutableLiveData<Boolean>()

    private var compositeDisposable = CompositeDisposable()

    fun addDisposableItem(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * CompositeDisposable.remove also disposes the item, so it stops a subscription rather than
     * just detaching it.
     */
    fun removeDisposableItem(disposable: Disposable) {
        compositeDisposable.remove(disposable)
    }

    private fun logout() {
        val am = AccountManager.get(SoldeTiaApplication.getInstance())
        // Only the first account of this type is removed.
        val accounts = am.getAccountsByType("soldetiaMech")

        if (accounts.isNotEmpty())
            am.removeAccount(accounts[0], null, null)
    }

    private val _authenticateFailedCode = 403
    private val _successCode = 200
    private val _failureCode = 500

    protected fun isOnDemoMode(): Boolean {
        val favoriteDeviceId = SystemPrefs.getInstance().favoriteDeviceId
        // Having no favorite device also counts as demo mode.
        return favoriteDeviceId == null || favoriteDeviceId == SoldeTiaApplication.demoDeviceId
    }

    /**
     * A 403 logs the user out and yields null before the result flag is read; entities come back
     * only when result is true and they are non-null.
     */
    fun <T> getEntities(result: ApiResultPorting<T>?): T? {
        return when {
            result == null -> null
            result.status == _authenticateFailedCode -> {
                logout()
                null
            }
            result.result && result.entities != null -> {
                result.entities
            }
            else -> null
        }
    }

    /**
     * Unlike getEntities, a 403 here only maps to UNAUTHORIZED and does not log out.
     */
    fun <T> getStatus(result: ApiResultPorting<T>?) : ApiStatusResult{
        if(result ==null) return ApiStatusResult.UNKNOWN
        return when(result.status) {
            _successCode -> ApiStatusResult.SUCCESS
            _authenticateFailedCode -> ApiStatusResult.UNAUTHORIZED
            _failureCode -> ApiStatusResult.FAILURE
            else -> ApiStatusResult.UNKNOWN
        }
    }

    fun <T> handleMessage(result: ApiResultPorting<T>?) : String? {
        val getMessage = result?.message
        // Only the first message code is mapped, and codes outside 0 to 24 give null.
        val msg: String? = if (getMessage != null && getMessage.any()) {
            messageFrom(getMessage[0].toInt())
        } else null
        return msg
    }

    /**
     * Posts string keys, except that the two connection exceptions pass their own message through;
     * postValue allows calling off the main thread.
     */
    fun handleError(exception: Exception) {
        when (exception) {
            is InternetRequireException -> {
                message.postValue(exception.message)
            }
            is VpnConnectionException -> {
                message.postValue(exception.message)
            }
            is SocketTimeoutException -> {
                message.postValue("internet_timeout")
            }
            else -> {
                message.postValue("general_error_on_api_call")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After disposal, anything passed to addDisposableItem is disposed at once, so this view
        // model cannot start new work.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    /**
     * Maps the server's numeric message code to a string key; unknown codes give null.
     */
    protected fun messageFrom(value: Int) = when (value) {
        0 -> "operation_success"// عمليات با موفقيت انجام شد.
        1 -> "operation_failed" // عمليات با شکست مواجه شد.
        2 -> "access_deny" // شما مجوزهاي لازم را براي اين عمليات نداريد.
        3 -> "invalid_data" // داده هاي ورودي درست نيستند.
        4 -> "without_owner_device" // دستگاه شما هيچ مالکي ندارد.
        5 -> "invalid_device" // دستگاه شما معتبر نيست.
        6 -> "invalid_recaptcha" // کپچا به درستي وارد نشده است.
        7 -> "invalid_operation" // عمليات معتبر نيست.
        8 -> "invalid_user" // کاربر نامعتبر است.
        9 -> "time_expired" // زمان شما براي ارائه اين خدمات به پايان رسيده است. لطفا پس از خريد، دوباره اقدام فرمائيد.
        10 -> "duplicate_data" // داده تکراري
        11 -> "invalid_workflow"
        12 -> "not_found"
        13 -> "impossible_operation" // عمليات مورد نظر امکان پذير نيست.
        14 -> "external_server_response"
        15 -> "vehicle_not_found" // خودروي مورد نظر يافت نشد. لطفا ابتدا خودرو را اضافه کنيد.
        16 -> "user_not_found" // کاربر يافت نشد.
        17 -> "user_info_null"
        18 -> "data_server_null_setting"
        19 -> "invalid_token"
        20 -> "invalid_request"
        21 -> "null_setting"
        22 -> "invalid_user_password" // رمز عبور به درستي وارد نشده است.
        23 -> "not_activated_user"
        24 -> "subscription_expired"
        else -> null
    }
}
