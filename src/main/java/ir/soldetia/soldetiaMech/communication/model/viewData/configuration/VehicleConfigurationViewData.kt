/*
 * Holds the editable state of a vehicle configuration form: car name, plate number in four parts,
 * VIN, built year, per-field hint visibility flags and selected list positions.
 */
package ir.soldetia.soldetiaMech.communication.model.viewData.configuration

/**
 * Text and flag fields start as null when omitted. Each selection index starts at -1, which is
 * never a valid list position. Because the properties are var, an instance can be changed in
 * place, and copy makes variants.
 */
data class VehicleConfigurationViewData(
    var carName :String? = null,
    var firstPlateNumber: String? = null,
    var plateLetter: String? = null,
    var secondPlateNumber: String? = null,
    var regionPlateNumber: String? = null,
    var vinNumber: String? = null,
    var builtYear: String? = null,
    var plateNumberHintVisibility: Boolean? = null,
    var manufacturerHintVisibility: Boolean? = null,
    var carHintVisibility: Boolean? = null,
    var builtYearHintVisibility: Boolean? = null,
    var vinNumberHintVisibility: Boolean? = null,
    var engineVolumeHintVisibility: Boolean? = null,
    var factoryFieldsVisibility: Boolean? = null,
    var selectedManufacturerIndex: Int = -1,
    var selectedCarIndex:Int = -1,
    var selectedEngineVolumeIndex:Int = -1,
    var selectedColorIndex:Int = -1

)
