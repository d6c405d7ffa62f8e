/*
 * Converts between EcuDto and the CarProfileSystemECU model and renames the selection indices on
 * the way: carIndex pairs with carSelectedID, and manufacturerIndex pairs with mnfrSelectedID.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.EcuDto
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU

object EcuDtoTranslator {

	fun toEcuDto(carProfileEcuSystem: CarProfileSystemECU): EcuDto {
		val ecuDto = EcuDto()

		ecuDto.carIndex = carProfileEcuSystem.carSelectedID
		ecuDto.ecuFullId = carProfileEcuSystem.ecuFullId
		// The nested ECU and system info go through BaseModelDtoTranslator rather than being
		// assigned directly.
		ecuDto.ecuInfo = BaseModelDtoTranslator.toBaseModelDto(carProfileEcuSystem.ecuInfo)
		ecuDto.manufacturerIndex = carProfileEcuSystem.mnfrSelectedID
		ecuDto.systemFullId = carProfileEcuSystem.systemFullId
		ecuDto.systemInfo = BaseModelDtoTranslator.toBaseModelDto(carProfileEcuSystem.systemInfo)

		return ecuDto
	}

	fun toCarProfileSystemECU(ecuDto: EcuDto): CarProfileSystemECU {
		val carProfileEcuSystem: CarProfileSystemECU = CarProfileSystemECU()
		carProfileEcuSystem.carSelectedID = ecuDto.carIndex
		carProfileEcuSystem.ecuFullId = ecuDto.ecuFullId
		// The model takes ECU and system info through setters that take a code and a name. Each is
		// set only when the DTO carries it, and otherwise the model keeps its defaults.
		if (ecuDto.ecuInfo != null) carProfileEcuSystem.setEcuInfo(ecuDto.ecuInfo.code, ecuDto.ecuInfo.name)
		carProfileEcuSystem.mnfrSelectedID = ecuDto.manufacturerIndex
		carProfileEcuSystem.systemFullId = ecuDto.systemFullId
		if (ecuDto.systemInfo != null) carProfileEcuSystem.setSystemInfo(ecuDto.systemInfo.code, ecuDto.systemInfo.name)

		return carProfileEcuSystem
	}
}
