package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.soldetia.soldetiaMech.auth.AuthenticationActivity;

/**
 * Launcher entry. It hands straight on to AuthenticationActivity, which routes with or without a
 * signed-in account, and closes itself so Back does not return here.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, AuthenticationActivity.class));
        finish();
    }
}
