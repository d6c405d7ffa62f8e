package ir.soldetia.soldetiaMech;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

import backend.BackendStub;

/**
 * Robolectric runs this in place of SoldeTiaApplication (its "Test" prefix convention). It first
 * points the app's services at the back-end stand-in and reports Android's VM name, then does what Android does before
 * Application.onCreate and Robolectric does not (robolectric#8461): it creates the content
 * providers the manifest declares, Firebase's start-up provider among them.
 */
public class TestSoldeTiaApplication extends SoldeTiaApplication {

    @Override
    public void onCreate() {
        // Retrofit and OkHttp take their Android behaviour (Retrofit calls back on the main
        // thread) from the VM name Android reports.
        System.setProperty("java.vm.name", "Dalvik");
        BackendStub.startOnce();
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(android.content.ContentProvider.class)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
