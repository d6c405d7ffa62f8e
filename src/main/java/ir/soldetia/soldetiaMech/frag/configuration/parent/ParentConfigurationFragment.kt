package ir.soldetia.soldetiaMech.frag.configuration.parent

/**
 * Tag and Bundle keys; writer and reader must use the same string, so changing one breaks lookup.
 */
const val PARENT_CONFIGURATION_TAG = "parentConfigurationFragment"
const val CONFIGURATION_DICTIONARY = "configurationDictionary"
const val OPTIONAL_CONFIGURATIONS_STATUS = "optionalConfigurationStatus"
const val MANDATORY_CONFIGURATIONS_STATUS = "mandatoryConfigurationStatus"
const val CONFIGURATION_DEVICE_ACTIVATION = "deviceActivationConfigurations"
