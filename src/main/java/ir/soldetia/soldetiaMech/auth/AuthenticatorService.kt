package ir.soldetia.soldetiaMech.auth

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Binds the account authenticator for AccountManager (res/xml/authenticator.xml). */
class AuthenticatorService : Service() {

    override fun onBind(intent: Intent?): IBinder? = AccountAuthenticator(this).iBinder
}
