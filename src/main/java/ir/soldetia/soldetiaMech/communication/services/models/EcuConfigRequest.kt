/*
 * Declares the ECU config request type, adding nothing to BaseConfig.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class EcuConfigRequest : BaseConfig()
