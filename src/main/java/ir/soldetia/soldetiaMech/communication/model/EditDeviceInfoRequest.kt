/*
 * Groups a nullable device id, name, serial and SIM card number.
 */
package ir.soldetia.soldetiaMech.communication.model

data class EditDeviceInfoRequest(
     var id:String?,
     var Name:String?,
     var Serial:String?,
     var simCardNumber:String?
)
