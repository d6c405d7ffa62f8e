package ir.soldetia.soldetiaMech.communication.dto

/**
 * Names four kinds of configuration target: Device, Vehicle, Ecu and EcuAutoSearch.
 */
enum class ConfigurationType { Device, Vehicle, Ecu, EcuAutoSearch }
