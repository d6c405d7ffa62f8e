/*
 * Adds no fields, so it carries only the inherited deviceId and device.
 */
package ir.soldetia.soldetiaMech.communication.model.configuration

class DeviceConfigurationModel  : ConfigurationBaseModel()
