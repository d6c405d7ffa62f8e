/*
 * Fetches the Firebase messaging token, sends it to the server through ServicesPorting, caches it
 * in SystemPrefs, and can ask the server to remove it. Server calls run on the io scheduler and
 * report on the Android main thread, with outcomes only logged. Each call overwrites the single
 * disposable, so dispose affects only the latest subscription and needs persistToken or
 * removeToken to have run first.
 */
package ir.soldetia.soldetiaMech.presenter

import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.util.log.Logger
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

object FirebaseHandler {

    lateinit var disposable: Disposable

    fun handleToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.getInstance().error("getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }

            val token: String? = task.result
            Logger.getInstance().info("Token is received")

            persistToken(token)
        }
    }

    fun persistToken() {
        val token = SystemPrefs.getInstance().firebaseToken
        // Without a cached token there is nothing to resend, so no request is made.
        if (token.isNullOrEmpty())
            return

        persistToken(SystemPrefs.getInstance().firebaseToken)
    }

    fun persistToken(token: String?) {
        disposable = ServicesPorting.getInstance().updateFirebaseToken(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ porting ->
                if (!porting.result)
                    Logger.getInstance().info("Token isn't received by the server")
                else
                    Logger.getInstance().info("Token is received by the server")
            }, { error ->
                Logger.getInstance().error(error.message)
            })

        // The token is cached as soon as the request is subscribed, not after the server confirms
        // it.
        SystemPrefs.getInstance().firebaseToken = token
    }

    fun removeToken(action: () -> Unit) {
        disposable = ServicesPorting.getInstance().removeFirebaseToken()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ porting ->
                if (!porting.result)
                    Logger.getInstance().info("Token didn't remove by the server")
                else
                    Logger.getInstance().info("Token removed by the server")

                // action runs on both success and error, so callers continue regardless of the
                // server's answer.
                action()
            }, { error ->
                Logger.getInstance().error(error.message)

                action()
            })
    }

    fun dispose() {
        if (!disposable.isDisposed)
            disposable.dispose()
    }
}
