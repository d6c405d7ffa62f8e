package ir.soldetia.soldetiaMech.frag.configuration.core

import androidx.fragment.app.FragmentActivity
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.configuration.ConfigurationActivity
import ir.soldetia.soldetiaMech.frag.BaseFragment
import ir.soldetia.soldetiaMech.frag.configuration.parent.IConfigurationPagerHandler
import ir.soldetia.soldetiaMech.loadingbar.CustomLoadingBar
import ir.soldetia.soldetiaMech.util.LocaleUtil
import ir.soldetia.soldetiaMech.util.log.Logger
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel

abstract class ConfigurationCoreFragment : BaseFragment() {
    var iConfigurationPagerHandler: IConfigurationPagerHandler? = null
    lateinit var parentConfigurationViewModel: ParentConfigurationViewModel
    private var progress: CustomLoadingBar? = null
    var isDeviceActivationConfiguration = false

    /**
     * this method handles any required task if user was about to exit this specific configuration fragment
     * the return value indicates if exit should continue or back to configuration
     * @return true if user should continue leaving configuration and false if user should stay in configuration
     */
    abstract fun handleUserExitingFragment() :Boolean

    /**
     * configurationActivity must be a ConfigurationActivity. A null or any other activity makes
     * the cast throw. The language is updated before the title is set.
     */
    protected fun setUpActionBar(configurationActivity: FragmentActivity?, actionBarTitle: Int) {
        val configurationActionBar = (configurationActivity as ConfigurationActivity)
        LocaleUtil.updateLang(configurationActionBar)
        configurationActionBar.showActionbarTitle(true)
        configurationActionBar.setActionbarTitle(actionBarTitle)
        configurationActionBar.showActionbarLeftIcon(true)
    }


    /**
     * Uses this class's own progress field with the same rules as
     * SoldetiaBaseFragment.showLoadingBar. A repeat call while shown is ignored, and resourceId 0
     * gives the default text.
     */
    fun showLoadingBar(resourceId: Int, timeOut: Int = 0) {
        try {
            if (progress != null && progress!!.isShawn) {
                return
            }

            if (progress == null) {
                progress = CustomLoadingBar()
            }
            progress?.isCancelable = if (timeOut != 0) false else true
            progress?.message = if (resourceId == 0) getString(R.string.loading) else getString(resourceId)
            fragmentManager?.let {
                progress?.show(it, progress?.tag)
                progress?.isShawn = true
            }

            if (timeOut > 0) {
                // A positive timeOut in milliseconds hides the bar later through handler.
                handler.postDelayed({ hideLoadingBar() }, timeOut.toLong())
            }
        } catch (e: Exception) {
            // Failures are only logged, so callers never see an exception.
            Logger.getInstance().error(e.message, e)
        }
    }

    fun hideLoadingBar() {
        try {
            if (progress != null && progress!!.isShawn) {
                progress?.dismiss()
                progress?.isShawn = false
                // Cleared so the next show creates a new bar instead of reusing a dismissed one.
                progress = null
            }
        } catch (e: Exception) {
            Logger.getInstance().error(e.message, e)
        }
    }


}
