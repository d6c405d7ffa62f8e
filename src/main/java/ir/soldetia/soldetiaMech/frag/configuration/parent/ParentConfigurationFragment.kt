/*
 * Hosts the whole configuration flow as a view pager with swiping disabled, so pages change only
 * through the IConfigurationPagerHandler methods. bindUI builds the page list from a serialized
 * ConfigurationType-to-model map using the view model and ConfigurationFactory. It then gives each
 * page this fragment as its handler, plus the activation flag and, for core pages, the
 * activity-scoped view model. configurationFragments and viewPagerFragments share indices, and all
 * navigation depends on that. Leaving past either end finishes the activity; in device-activation
 * mode it first returns completion flags with RESULT_OK.
 */
package ir.soldetia.soldetiaMech.frag.configuration.parent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.adapter.configuration.ParentConfigurationAdapter
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel
import ir.soldetia.soldetiaMech.databinding.FragmentConfigurationParentBinding
import ir.soldetia.soldetiaMech.frag.configuration.core.ConfigurationCoreFragment
import ir.soldetia.soldetiaMech.frag.configuration.vehicleDataAutoSearch.VehicleDataAutoSearchConfigurationFragment
import ir.soldetia.soldetiaMech.util.factory.configuration.ConfigurationFactory
import ir.soldetia.soldetiaMech.util.factory.configuration.ConfigurationFactory.ConfigurationFragment
import ir.soldetia.soldetiaMech.viewmodel.configuration.ParentConfigurationViewModel
import java.io.Serializable
import java.util.Dictionary
import java.util.HashMap
import java.util.Hashtable

/**
 * The code below reads and writes bundle and intent keys as matching string literals. Changing a
 * value here means changing those literals too.
 */
const val PARENT_CONFIGURATION_TAG = "parentConfigurationFragment"
const val CONFIGURATION_DICTIONARY = "configurationDictionary"
const val OPTIONAL_CONFIGURATIONS_STATUS = "optionalConfigurationStatus"
const val MANDATORY_CONFIGURATIONS_STATUS = "mandatoryConfigurationStatus"
const val CONFIGURATION_DEVICE_ACTIVATION = "deviceActivationConfigurations"

class ParentConfigurationFragment : Fragment(), IConfigurationPagerHandler {

    companion object {
        /**
         * dictionary must really be a Map<ConfigurationType, ConfigurationBaseModel>, because
         * getConfigurationFragments casts it to that type.
         */
        fun newInstance(dictionary: Serializable, isDeviceActivationConfiguration: Boolean): ParentConfigurationFragment {
            val args = Bundle().apply {
                putSerializable("configurationDictionary", dictionary)
                putBoolean("deviceActivationConfigurations", isDeviceActivationConfiguration)
            }

            return ParentConfigurationFragment().apply {
                arguments = args
            }
        }
    }

    private lateinit var parentConfigurationBinding: FragmentConfigurationParentBinding
    private lateinit var parentConfigurationAdapter: ParentConfigurationAdapter
    private lateinit var parentConfigurationViewModel: ParentConfigurationViewModel
    /**
     * Same order as configurationFragments, so a pager position indexes both lists.
     */
    private val viewPagerFragments = ArrayList<Fragment>()
    private lateinit var configurationFragments: ArrayList<ConfigurationFragment>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentConfigurationBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_configuration_parent, container, false)
        return parentConfigurationBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpViewModel()
        bindUI()
    }

    /**
     * After an EcuAutoSearch page, the flow jumps to the Ecu page when vehicle data configuration
     * is available, and otherwise goes to the next page. If no Ecu page exists, goToPage does
     * nothing.
     */
    override fun autoPagerHandler() {
        val currentPage = parentConfigurationBinding.parentConfigurationViewpager.currentItem
        when (configurationFragments[currentPage].type) {
            ConfigurationType.EcuAutoSearch -> {
                if (parentConfigurationViewModel.isVehicleDataConfigurationAvailable) goToPage(type = ConfigurationType.Ecu)
                else goToNextPage()
            }
            else -> {
                goToNextPage()
            }
        }
    }

    override fun goToPage(type: ConfigurationType) {
        // Only the first page of the given type is used. If no page has that type, the pager stays
        // where it is.
        val pageFragment = configurationFragments.find { it.type == type }
        pageFragment?.let { viewpager ->
            parentConfigurationBinding.parentConfigurationViewpager.setCurrentItem(
                configurationFragments.indexOf(viewpager),
                true
            )
        }
    }

    /**
     * Nothing happens if the pager has no adapter.
     */
    override fun goToNextPage() {
        parentConfigurationBinding.parentConfigurationViewpager.adapter?.apply {
            val maxPage = itemCount - 1
            val currentPage = parentConfigurationBinding.parentConfigurationViewpager.currentItem
            val currentType = configurationFragments[currentPage].type
            // On the last page the offset is 0, so the next lookup reads the current page instead
            // of going out of range.
            val nextPageIndex = if (currentPage == maxPage) 0 else 1

            val nextType = configurationFragments[currentPage + nextPageIndex].type
            val lastType = configurationFragments[maxPage].type

            when {
                // Matching is by type, not by position. Any page whose type equals the last page's
                // type exits the flow.
                currentType == lastType -> {
                    handleExitScenario()
                }

                // From Ecu, the following EcuAutoSearch page is skipped. With pages [Device, Ecu,
                // EcuAutoSearch, X], position 1 moves to 3. If EcuAutoSearch is last, the flow
                // exits instead.
                currentType == ConfigurationType.Ecu && nextType == ConfigurationType.EcuAutoSearch -> {
                    if (nextType == lastType) handleExitScenario()
                    else setCurrentPage(currentPage + 2)
                }

                else -> setCurrentPage(currentPage + 1)
            }
        }
    }

    /**
     * A page whose type matches the first page's type exits the flow instead of stepping back.
     */
    override fun goToPreviousPage() {
        val firstType = configurationFragments[0].type
        val currentPage = parentConfigurationBinding.parentConfigurationViewpager.currentItem

        when (configurationFragments[currentPage].type) {
            firstType -> {
                handleExitScenario()
            }
            else -> setCurrentPage(currentPage - 1)
        }
    }

    override fun exitConfiguration() = handleExitScenario()

    /**
     * When the flag is set, it is cleared and the pager steps back without asking. Otherwise the
     * current page decides through canUserExitPage. The two branches are complementary, so exactly
     * one runs.
     */
    fun onBackPressed() {
        when {
            parentConfigurationViewModel.hasUserIgnoredUnSaveDataForCurrentPage -> {
                parentConfigurationViewModel.hasUserIgnoredUnSaveDataForCurrentPage = false
                goToPreviousPage()
            }
            !parentConfigurationViewModel.hasUserIgnoredUnSaveDataForCurrentPage -> {
                if (canUserExitPage(parentConfigurationBinding.parentConfigurationViewpager.currentItem)) goToPreviousPage()
            }
        }
    }

    private fun setUpViewModel() {
        // Scoped to the activity, so the pages share this instance. activity!! throws if the
        // fragment is not attached.
        parentConfigurationViewModel = ViewModelProviders.of(activity!!).get(ParentConfigurationViewModel::class.java)
    }

    private fun bindUI() {
        configurationFragments = getConfigurationFragments()
        configurationFragments.forEach { configurationFragment ->
            viewPagerFragments.add(configurationFragment.fragment)
        }

        //INJECTING INDIVIDUAL CONFIGURATION CRITICAL ATTRIBUTES
        viewPagerFragments.filterIsInstance<ConfigurationCoreFragment>().forEach { configurationCoreFragment ->
            configurationCoreFragment.apply {
                iConfigurationPagerHandler = this@ParentConfigurationFragment
                parentConfigurationViewModel = this@ParentConfigurationFragment.parentConfigurationViewModel
                isDeviceActivationConfiguration =
                    this@ParentConfigurationFragment.arguments?.getBoolean("deviceActivationConfigurations") ?: false
            }
        }

        // Auto-search pages get the handler and the flag but not the shared view model.
        viewPagerFragments.filterIsInstance<VehicleDataAutoSearchConfigurationFragment>().forEach { vehicleConfigurationCoreFragment ->
            vehicleConfigurationCoreFragment.apply {
                iConfigurationPagerHandler = this@ParentConfigurationFragment
                isDeviceActivationConfiguration =
                    this@ParentConfigurationFragment.arguments?.getBoolean("deviceActivationConfigurations") ?: false
            }
        }

        parentConfigurationBinding.parentConfigurationViewModel = parentConfigurationViewModel
        parentConfigurationAdapter = ParentConfigurationAdapter(viewPagerFragments, this)
        parentConfigurationBinding.parentConfigurationViewpager.adapter = parentConfigurationAdapter
        // Swiping is disabled, so only setCurrentItem calls in this class change the page.
        parentConfigurationBinding.parentConfigurationViewpager.isUserInputEnabled = false
        parentConfigurationBinding.lifecycleOwner = viewLifecycleOwner
        parentConfigurationBinding.executePendingBindings()
    }

    private fun setCurrentPage(position: Int) =
        parentConfigurationBinding.parentConfigurationViewpager.setCurrentItem(position, true)

    private fun getConfigurationFragments(): ArrayList<ConfigurationFragment> {
        // Stays an empty Hashtable when there are no arguments or no dictionary. The factory is
        // then given an empty dictionary.
        var configurationDictionary: Dictionary<ConfigurationType, ConfigurationBaseModel> = Hashtable()
        arguments?.let { bundle ->
            bundle.getSerializable("configurationDictionary")?.also { configurationSerializable ->
                configurationDictionary = parentConfigurationViewModel.getConfigurationDictionaryFor(
                    HashMap(configurationSerializable as Map<ConfigurationType, ConfigurationBaseModel>)
                )
            }
        }

        return ConfigurationFactory().getConfigurationFor(configurationDictionary)
    }

    /**
     * EcuAutoSearch asks the first auto-search fragment in the list. Every other page is cast to
     * ConfigurationCoreFragment, so a page of another class throws here.
     */
    private fun canUserExitPage(position: Int) = when (configurationFragments[position].type) {
        ConfigurationType.EcuAutoSearch -> viewPagerFragments.filterIsInstance<VehicleDataAutoSearchConfigurationFragment>().first()
            .handleUserExitingFragment()
        else -> (configurationFragments[position].fragment as ConfigurationCoreFragment).handleUserExitingFragment()
    }

    /**
     * With no activity or no arguments, nothing happens and the activity is not finished.
     */
    private fun handleExitScenario() {
        activity?.also { fragmentActivity ->
            arguments?.also { bundle ->
                if (bundle.getBoolean("deviceActivationConfigurations")) {
                    // Completion flags are returned only in device-activation mode. Otherwise the
                    // activity finishes without setting a result.
                    val intent = Intent().apply {
                        putExtra(
                            "mandatoryConfigurationStatus",
                            parentConfigurationViewModel.hasUserCompletedMandatoryConfigurations
                        )
                        putExtra(
                            "optionalConfigurationStatus",
                            parentConfigurationViewModel.hasUserCompletedOptionalConfigurations
                        )
                    }

                    fragmentActivity.setResult(Activity.RESULT_OK, intent)
                }

                fragmentActivity.finish()
            }
        }
    }
}
