/*
 * Mutable holder linking a device, desk and car to a vehicle's VIN, build year, split plate
 * fields, engine volume and a SelectedECUSs list; every one of the thirteen fields is nullable.
 */
package ir.soldetia.soldetiaMech.communication.model

data class EditDeviceVehicleModel( var Id:String?,
                                   var Vin:String?,
                                   var CreatedYear:String?,
                                   var PlateNumberPartOne:String?,
                                   var PlateNumberPartOTwo:String?,
                                   var PlateMiddeleChar:String?,
                                   var PlateCityCode:String?,
                                   var DeskId:String?,
                                   var DeviceId:String?,
                                   var DeviceSerial:String?,
                                   var CarId:String?,
                                   var EnginVolume:Int?,
                                   var selectedECUSs:List<SelectedECUSs>?
)
