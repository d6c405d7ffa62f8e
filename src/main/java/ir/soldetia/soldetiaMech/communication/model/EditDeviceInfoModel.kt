/*
 * Holds nullable, mutable device details: type, firmware, hardware, identifiers, name, serial and
 * last connection.
 */
package ir.soldetia.soldetiaMech.communication.model

data class EditDeviceInfoModel(
    var DeviceType:String?,
    var Fw:String?,
    var Hw:String?,
    var Id:String? ,
    var Imei:String? ,
    var LastConnected:String?,
    var Name:String?,
    var Serial:String?,
)
