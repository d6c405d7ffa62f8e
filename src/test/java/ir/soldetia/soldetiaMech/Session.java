package ir.soldetia.soldetiaMech;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.SoldeTiaServices;
import ir.soldetia.soldetiaMech.communication.sync.service.AuthorizeServices;
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel;

/** States the sign-in and device jobs leave behind, reached through the app's own calls. */
public final class Session {

    public static final String PASSWORD = "secret1";

    private Session() {
    }

    public static BackendStub backend() {
        return BackendStub.startOnce();
    }

    /**
     * A user registered on the back end and signed in as the sign-in screens leave one: the
     * profile, the account with its token, and the services' tokens. Returns the token.
     */
    public static String signIn(String phone) {
        backend().addUser(phone, PASSWORD, "Test", "Driver");
        String token = ServicesPorting.getInstance().signIn(phone, PASSWORD).blockingFirst()
                .getEntities().getLogenInResponse().getToken();
        ProfileDto profile = new ProfileDto();
        profile.setId(phone);
        profile.setPhone(phone);
        profile.setName("Test");
        profile.setLastName("Driver");
        ProfilePresenter.INSTANCE.add(profile);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(phone, "soldetiaMech");
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, "soldetiaMech", token);
        ServicesPorting.getInstance().init(token);
        SoldeTiaServices.getInstance().init(token);
        AuthorizeServices.getInstance().init(token);
        return token;
    }

    /** The demo device picked in the device list: the app is then in demo mode on the demo car. */
    public static void useDemoDevice() {
        new DeviceListViewModel().setNewDevice(
                DevicePresenter.INSTANCE.getById(SoldeTiaApplication.demoDeviceId),
                RuntimeEnvironment.getApplication().getString(R.string.demo_device_serial));
    }
}
