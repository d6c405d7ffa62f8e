package ir.soldetia.soldetiaMech.communication.dto

/**
 * Three levels of configuration completeness, used for both devices and vehicles by
 * CheckConfigurationResult.
 */
enum class ConfigurationResult { FullyConfigured, NotConfigured, NotFullyConfigured }
