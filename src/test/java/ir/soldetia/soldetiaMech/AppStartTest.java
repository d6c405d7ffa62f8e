package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.soldetia.soldetiaMech.act.SplashActivity;
import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;

/**
 * Opening the app from its launcher. Also the README's start command
 * (mvn -B -q test -Dtest=AppStartTest): it prints the screen the start ends on and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallEndsOnThePhoneForm() {
        Activity screen = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + Screens.texts(screen));

        assertEquals(AuthenticationActivity.class, screen.getClass());
        assertTrue(screen.findViewById(R.id.edtMobileNumber).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.prgWait).getVisibility());
        assertTrue(Screens.texts(screen).contains("+98"));
    }
}
