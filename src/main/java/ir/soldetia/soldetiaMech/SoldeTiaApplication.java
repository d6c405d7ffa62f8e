/*
 * Sets up process-wide services when the app starts and keeps a static handle to the Application
 * instance for other code. onCreate runs the steps in a fixed order: crash reporting, token
 * handling and the Realm database, then the instance field, then the trace-log subscriptions,
 * preferences, locale, the managers, a connectivity receiver and the global RxJava error handler.
 * Activity lifecycle callbacks pick each screen's orientation and log every transition to the
 * in-memory trace log. When that log reports it is full, collection stops, a stop-logging command
 * goes to the dongle and the collected trace is posted.
 */
package ir.soldetia.soldetiaMech;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;

import ir.soldetia.soldetiaMech.act.SplashActivity;
import ir.soldetia.soldetiaMech.act.StartUpActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.database.RealmConfig;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.EcuManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.presenter.FirebaseHandler;
import ir.soldetia.soldetiaMech.repository.LoggingRepository;
import ir.soldetia.soldetiaMech.util.FontManager;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.NetworkChangeListener;
import ir.soldetia.soldetiaMech.util.StringUtil;
import ir.soldetia.soldetiaMech.util.factory.reporter.SentryFactory;
import ir.soldetia.soldetiaMech.util.log.InMemoryTraceLogManager;
import ir.soldetia.soldetiaMech.util.log.LogType;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class SoldeTiaApplication extends Application {
    public static final String LOG_TAG = "DiagDroid";
    /**
     * Starts from the build's flag, but it is a mutable static, so it can change at runtime.
     */
    public static boolean DEBUG = BuildConfig.DEBUG;
    public static int smsPacketSize;
    /**
     * Read by setupSentry; when false, crash reporting is not initiated.
     */
    public static boolean SUBMIT_CRASH_REPORT = BuildConfig.SEND_CRASH_REPORT;
    /**
     * Loaded from SystemPrefs once in onCreate and read by the lifecycle callback each time an
     * activity is created.
     */
    public static boolean IsInLandscapeMode;
    public static String applicationId = "soldetiaMech";
    public static boolean isFirstLoad = true;
    public static String demoVehicleId = "demo_vehicle_id";
    public static String demoDeviceId = "demo_device_id";
    /**
     * Stays null until onCreate assigns it, after the database setup.
     */
    private static SoldeTiaApplication instance;
    public static long lastTime = 0;
    public static boolean DEBUG_COMMAND;
    private CompositeDisposable maximumSizeReached = new CompositeDisposable();
    public static final String BLUETOOTH_DONGLE_NAME = "HC-05";
    public static final String NEW_BLUETOOTH_DONGLE_NAME = "soldeTia";
    public List<String> macAddressesToSkip = new ArrayList<>();
    private LoggingRepository loggingRepository = new LoggingRepository();
    /**
     * Holds the two ECU file-selection subscriptions made in onCreate.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Returns null if called before onCreate has reached its assignment of instance.
     */
    public static SoldeTiaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = this;
        MultiDex.install(context);
        // Runs before the remaining startup steps and returns at once when SUBMIT_CRASH_REPORT is
        // false.
        setupSentry();

        FirebaseHandler.INSTANCE.handleToken();
        initRealm();
        // Until this assignment getInstance returns null, so the steps above must not depend on
        // it.
        instance = this;

        // Each emitted file name becomes an Activity trace entry; for example, selecting "a.bin"
        // logs "Ecu file a.bin selected".
        disposable.add(EcuManager.getInstance().ecuFileSelected.subscribe(s -> InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, "Ecu file " + s + " selected")));
        disposable.add(EcuManager.getInstance().ecuParameterFileSelected.subscribe(s -> InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, "Ecu parameter file " + s + " selected")));

        // Vector drawables from resources need this compat switch below API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        Logger.getInstance().init(this);
        SystemPrefs.getInstance().init(context);
        // Resets the stored hex version on every start; the trace-upload callback below passes
        // getHexVersion to stopCollecting.
        SystemPrefs.getInstance().setHexVersion("");
        // Cached in a static, so a later preference change has no effect on orientation until this
        // field is updated.
        IsInLandscapeMode = SystemPrefs.getInstance().getLandLayoutStatus();

        SystemPrefs.getInstance().resetNetworkErrorCount();

        LocaleUtil.init(this);

        CarManager.getInstance().init();

        setBroadcastListener();

        DongleManager.getInstance().init();

        ModuleStringUtil.getInstance().init();

        FontManager.getInstance().init(this);

        // Installed only after the managers above have started, so an RxJava error raised before
        // this point does not reach this handler.
        setExceptionHandler();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Landscape applies only when the flag is set and the activity is neither
                // StartUpActivity nor SplashActivity; with the flag true, SplashActivity still
                // gets portrait.
                if (SoldeTiaApplication.IsInLandscapeMode && !(activity instanceof StartUpActivity) && !(activity instanceof SplashActivity))
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                else
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Logs the simple class name, e.g. "activity X started"; the resume, pause, stop
                // and destroy callbacks follow the same pattern.
                InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, String.format("activity %s started", activity.getClass().getSimpleName()));

            }

            @Override
            public void onActivityResumed(Activity activity) {
                InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, String.format("activity %s resumed", activity.getClass().getSimpleName()));

            }

            @Override
            public void onActivityPaused(Activity activity) {
                InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, String.format("activity %s paused", activity.getClass().getSimpleName()));

            }

            @Override
            public void onActivityStopped(Activity activity) {
                InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, String.format("activity %s stopped", activity.getClass().getSimpleName()));

            }

            // State saving is not logged.
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                InMemoryTraceLogManager.INSTANCE.append(LogType.Activity, String.format("activity %s destroyed", activity.getClass().getSimpleName()));

            }
        });

        //init trace log
        maximumSizeReached.add(
                InMemoryTraceLogManager.INSTANCE.getMaximumReached()
                        .subscribe(b -> {
                            // Only a true emission triggers the upload; false values are ignored.
                            if (b) {
                                // Passes the favourite device's serial, the stored hex version,
                                // the app's versionName and the selected ECU protocol's formatted
                                // export date, so a favourite device and a selected ECU with a
                                // protocol must exist when the log fills.
                                InMemoryTraceLogManager.INSTANCE.stopCollecting(SystemPrefs.getInstance().getFavoriteDevice().getSerial(), SystemPrefs.getInstance().getHexVersion(), SoldeTiaApplication.getInstance().getPackageManager().getPackageInfo(SoldeTiaApplication.getInstance().getPackageName(), 0).versionName, StringUtil.formatDateJson(CarManager.getInstance().getSelectedEcu().getProtocol().getExportDate()), it -> {

                                    // Both the reply and the failure callback are empty, so the
                                    // dongle's answer is ignored.
                                    DongleManager.getInstance().sendStopLoggingCommand(new OnDataReceivedListener() {
                                        @Override
                                        public void onDataReceived(long l, String s) {

                                        }

                                        public void onReceivedFailed(long l) {

                                        }
                                    });

                                    // The trace is posted right after the stop command is sent,
                                    // without waiting for the dongle's reply.
                                    loggingRepository.postTracing(it);
                                    // The callback is a Kotlin function type, so it must return
                                    // Unit.INSTANCE.
                                    return Unit.INSTANCE;
                                });


                            }
                        })
        );


    }

    /**
     * Replaces RxJava's global error handler so that errors with no subscriber left to receive
     * them are logged and swallowed rather than rethrown.
     */
    private void setExceptionHandler() {
        // Customize standard error handler
        RxJavaPlugins.setErrorHandler(e -> {
            // Unwraps the cause and logs its message, then falls through so the cause is checked
            // against the types below.
            if (e instanceof UndeliverableException) {
                e = e.getCause();
                Logger.getInstance().error(e.getMessage());
            }
            // I/O, interruption, null-pointer, illegal-argument and illegal-state errors each log
            // only their message and return.
            if (e instanceof IOException) {
                Logger.getInstance().error(e.getMessage());
                return;
            }
            if (e instanceof InterruptedException) {
                Logger.getInstance().error(e.getMessage());
                return;
            }
            if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
                Logger.getInstance().error(e.getMessage());
                return;
            }
            if (e instanceof IllegalStateException) {
                Logger.getInstance().error(e.getMessage());
                return;
            }
            // Any other type is logged with its stack trace and is also swallowed; no branch of
            // this handler rethrows.
            Logger.getInstance().error("Undeliverable exception received, not sure what to do", e);
            return;
        });
    }

    private void setupSentry() {
        if (!SUBMIT_CRASH_REPORT) {
            return;
        }

        SentryFactory sentryFactory = new SentryFactory();

        sentryFactory.initiate(this);
    }

    private void setBroadcastListener() {
        NetworkChangeListener networkChangeListener = new NetworkChangeListener();
        // The connectivity callback is left empty, so a network change has no effect here.
        NetworkChangeListener.Companion.setConnectivityReceiverListener(isConnected -> {
        });
        // Listens for the platform's connectivity-change broadcast for the whole life of the
        // application object.
        this.registerReceiver(networkChangeListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void initRealm() {
        // Realm.init must run before a default configuration can be set. The database file is
        // "soldetia.realm".
        Realm.init(this);
        Realm.setDefaultConfiguration(RealmConfig.INSTANCE.get("soldetia.realm"));
    }
}
