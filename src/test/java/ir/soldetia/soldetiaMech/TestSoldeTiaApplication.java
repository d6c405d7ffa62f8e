package ir.soldetia.soldetiaMech;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendStub;

/**
 * Robolectric runs this in place of SoldeTiaApplication (its "Test" prefix convention). It first
 * points the app's services at the back-end stand-in and reports Android's VM name, then does what
 * Android does before Application.onCreate and Robolectric does not (robolectric#8461): it creates
 * the content providers the manifest declares, Firebase's and WorkManager's start-up providers among
 * them.
 * After each test it closes the screens the test left open, as ending the app's process would:
 * here the app's singletons outlive a test, and open screens would go on reacting to the next one.
 */
public class TestSoldeTiaApplication extends SoldeTiaApplication implements TestLifecycleApplication {

    private static final int CREATED = 0, STARTED = 1, RESUMED = 2;
    private final Map<Activity, Integer> screens = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        // Retrofit and OkHttp take their Android behaviour (Retrofit calls back on the main
        // thread) from the VM name Android reports.
        System.setProperty("java.vm.name", "Dalvik");
        BackendStub.startOnce();
        try {
            // WorkManager keeps its instance in static fields, which outlive a test here; a new
            // process starts without them, and its start-up provider below makes a new one.
            for (String instance : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(instance);
                field.setAccessible(true);
                field.set(null, null);
            }
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                screens.put(activity, CREATED);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                screens.put(activity, STARTED);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                screens.put(activity, RESUMED);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                screens.put(activity, STARTED);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                screens.put(activity, CREATED);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                screens.remove(activity);
            }
        });
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Through the instrumentation, as Android does: a new controller would attach the screen again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Map.Entry<Activity, Integer> screen : new LinkedHashMap<>(screens).entrySet()) {
            try {
                if (screen.getValue() == RESUMED) {
                    instrumentation.callActivityOnPause(screen.getKey());
                }
                if (screen.getValue() >= STARTED) {
                    instrumentation.callActivityOnStop(screen.getKey());
                }
                instrumentation.callActivityOnDestroy(screen.getKey());
            } catch (RuntimeException e) {
                // A screen that cannot close cleanly is left as it is.
            }
        }
    }
}
