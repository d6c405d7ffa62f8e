/*
 * Starts Sentry crash reporting for the app. Every event is tagged with the installed version name
 * and the app label, and the SDK's own diagnostic output is limited to fatal messages. A
 * beforeSend hook adds user details to exception events, and the private helpers supply the app
 * label and the Wi-Fi IP.
 */
package ir.soldetia.soldetiaMech.util.factory.reporter

import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.text.format.Formatter
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.log.Logger

class SentryFactory {
    companion object {
        private const val SENTRY_VERSION_KEY = "Application version"
        private const val SENTRY_APPLICATION_NAME_KEY = "Application name"
    }

    fun initiate(context: Context?) {
        context?.let {
            SentryAndroid.init(context, Sentry.OptionsConfiguration<SentryAndroidOptions> { sentryOptions ->
                try {
                    // If the package lookup throws, the error is logged and the version tag, name
                    // tag and diagnostic level are all skipped. Thread attachment and the hook
                    // below still apply.
                    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                    sentryOptions.setTag(SENTRY_VERSION_KEY, packageInfo.versionName)
                    sentryOptions.setTag(SENTRY_APPLICATION_NAME_KEY, getApplicationName(context))
                    sentryOptions.setDiagnosticLevel(SentryLevel.FATAL);

                } catch (exception: PackageManager.NameNotFoundException) {
                    Logger.getInstance().error(exception.message, exception);
                }

                sentryOptions.isAttachThreads = true

                // Events carrying exceptions get the user's phone and Wi-Fi IP attached
                sentryOptions.setBeforeSend { event, _ ->
                    event.exceptions?.let {
                        if (it.isNotEmpty()) {
                            // Only an event that already carries a user is changed, and events
                            // without one are sent untouched. Returning the event rather than null
                            // keeps it from being dropped.
                            event.user?.let { user ->
                                user.id = ProfilePresenter.get().phone
                                user.ipAddress = getUserIpAddress(context)
                                event.user = user
                            }
                        }
                    }
                    event
                }
            })
        }
    }

    private fun getApplicationName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    private fun getUserIpAddress(context: Context): String? {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        return Formatter.formatIpAddress(wifiInfo.ipAddress)
    }
}
