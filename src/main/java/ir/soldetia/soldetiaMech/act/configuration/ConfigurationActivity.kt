/*
 * Hosts the configuration screen. onCreate builds the layout through data binding, then places a
 * ParentConfigurationFragment in the host container. That fragment is built from the intent extras
 * "configurationDictionary" and "deviceActivationConfigurations". Without an intent or that
 * dictionary the activity finishes at once. After setup, both the back key and the action bar's
 * left icon are passed to the fragment.
 */
package ir.soldetia.soldetiaMech.act.configuration

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.databinding.ActivityHostConfigurationBinding
import ir.soldetia.soldetiaMech.frag.BaseFragment
import ir.soldetia.soldetiaMech.frag.configuration.parent.ParentConfigurationFragment

class ConfigurationActivity : BaseActionbarActivity(), BaseFragment.OnFragmentInteractionListener {

    private lateinit var parentConfigurationFragment: ParentConfigurationFragment
    private lateinit var hostConfigurationBinding : ActivityHostConfigurationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // bindUI must run first: setContentView and showFragment both read the lateinit binding,
        // and would throw before it is set.
        bindUI()
        setContentView(hostConfigurationBinding.root)

        showFragment()
    }

    override fun onLeftIconInActionBarClicked() {
        parentConfigurationFragment.onBackPressed()
    }

    /**
     * The back key never reaches the default handler; what back does is left to the fragment's own
     * onBackPressed.
     */
    override fun onBackPressed() {
        parentConfigurationFragment.onBackPressed()
    }

    override fun somethingHappenedInFragment(data: Int) {

    }

    private fun bindUI() {
        hostConfigurationBinding = DataBindingUtil.setContentView<ActivityHostConfigurationBinding>(this, R.layout.activity_host_configuration)
    }

    private fun showFragment() {
        if (null != intent) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // show the configuration fragment only if a configuration dictionary was passed
            if (null != intent.extras?.getSerializable("configurationDictionary")) {
                val configDictionary = intent.extras!!.getSerializable("configurationDictionary")
                // Bundle.getBoolean returns false when the key is absent, so this flag is
                // optional.
                val deviceActivationConfigurations = intent.extras!!.getBoolean("deviceActivationConfigurations")
                parentConfigurationFragment =
                    ParentConfigurationFragment.newInstance(configDictionary!!, deviceActivationConfigurations)
                // replace() clears anything already in the host container, and the tag lets the
                // fragment be looked up later by name.
                fragmentTransaction.replace(hostConfigurationBinding.hostFragment.id, parentConfigurationFragment, "parentConfigurationFragment")
                fragmentTransaction.commit()
            } else {
                finish()
            }
        } else {
            finish()
        }
    }
}
