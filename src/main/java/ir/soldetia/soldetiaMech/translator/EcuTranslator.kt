/*
 * Maps ECUs between EcuDto and the database Ecu. It also resolves a selected-ECU request into a
 * CarProfileSystemECU through the catalog held by CarManager. That path splits the full id into
 * manufacturer, car, system and ECU codes. It then looks up the manufacturer, car, system and ECU
 * in that order, and each lookup searches inside the entry found one level up.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.EcuDto
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest
import ir.soldetia.soldetiaMech.database.model.Ecu
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.CarManagerUtility
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object EcuTranslator {

    fun toEcu(ecuDto: EcuDto): Ecu {
        val ecu: Ecu = Ecu()

        // The id is copied only when StringExtension.isNullOrEmpty returns false. Nested info goes
        // through BaseModelTranslator in both directions.
        if (!StringExtension.isNullOrEmpty(ecuDto.id)) {
            ecu.id = ecuDto.id
        }
        ecu.carId = ecuDto.carId
        ecu.carIndex = ecuDto.carIndex
        ecu.ecuFullId = ecuDto.ecuFullId
        ecu.ecuInfo = BaseModelTranslator.toBaseModel(ecuDto.ecuInfo)
        ecu.manufacturerIndex = ecuDto.manufacturerIndex
        ecu.systemFullId = ecuDto.systemFullId
        ecu.systemInfo = BaseModelTranslator.toBaseModel(ecuDto.systemInfo)

        return ecu
    }

    fun toEcuDto(ecu: Ecu): EcuDto {
        val ecuDto = EcuDto()

        ecuDto.id = ecu.id
        ecuDto.carId = ecu.carId
        ecuDto.carIndex = ecu.carIndex
        ecuDto.ecuFullId = ecu.ecuFullId
        ecuDto.ecuInfo = BaseModelTranslator.toBaseModelDto(ecu.ecuInfo)
        ecuDto.manufacturerIndex = ecu.manufacturerIndex
        ecuDto.systemFullId = ecu.systemFullId
        ecuDto.systemInfo = BaseModelTranslator.toBaseModelDto(ecu.systemInfo)

        return ecuDto
    }

    /**
     *
     * @param manufacturerCode :: two characters; taken from [SelectedEcuRequest.ecuFullId] when not given
     * @param carCode :: two characters; taken from [SelectedEcuRequest.ecuFullId] when not given
     *
     * [SelectedEcuRequest.ecuFullId] == manufacturerCode + carCode + systemCode (two characters) + ecuCode (the rest).
     */
    fun toEcuDto(
        selectedEcu: SelectedEcuRequest,
        manufacturerCode: String? = null,
        carCode: String? = null
    ): CarProfileSystemECU? {

        // A missing or empty full id returns null. Any other full id must be at least six
        // characters long for the slicing below.
        if (selectedEcu.ecuFullId.isNullOrEmpty()) return null
        val carProfileSystemECU = CarProfileSystemECU()
        val ecuFullId: String = selectedEcu.ecuFullId!!

        // Each code takes the explicit argument first, then the server id on the request's linked
        // records, then its slice of the full id. For example, "0102030405" with nothing else
        // given yields manufacturer "01", car "02", system "03" and ECU "0405".
        val mnfrCode = manufacturerCode ?: selectedEcu.ecu?.car?.company?.serverId
        var mnfrSelectedID =  mnfrCode ?: ecuFullId.substring(0..1)
        val cCode = carCode ?: selectedEcu.ecu?.car?.serverId
        val carSelectedID = cCode ?: ecuFullId.substring(2..3)
        val systemFullId = ecuFullId.substring(4..5)
        val _ecuCode = selectedEcu.ecu?.serverId ?: ecuFullId.substring(6)

        val carManager = CarManager.getInstance()

        // Every lookup is forced with !!, so a code that is not in the catalog throws
        // NullPointerException instead of returning null.
        val manufacturer = CarManagerUtility.getManufacturer(carManager.manufacturers, mnfrSelectedID)!!
        carProfileSystemECU.mnfrSelectedID = manufacturer.index

        val car = CarManagerUtility.getCar(manufacturer.value, carSelectedID)!!
        carProfileSystemECU.carSelectedID = car.index

        carProfileSystemECU.ecuFullId = ecuFullId

        // The stored system id is rebuilt from the resolved codes; for example, "01" + "02" + "03"
        // gives "010203". It can therefore differ from the first six characters of ecuFullId when
        // the codes come from arguments.
        carProfileSystemECU.systemFullId = mnfrSelectedID + carSelectedID + systemFullId

        val system = CarManagerUtility.getSystem(car.value, systemFullId)!!
        carProfileSystemECU.setSystemInfo(system.index, system.value.name)

        val ecu = CarManagerUtility.getEcu(system.value, _ecuCode)!!
        carProfileSystemECU.setEcuInfo(ecu.index, ecu.value.name)

        return carProfileSystemECU
    }
}
