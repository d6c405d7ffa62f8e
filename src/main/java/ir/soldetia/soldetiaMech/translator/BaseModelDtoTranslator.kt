/*
 * Maps a key/value pair to BaseModelDto and back: the key becomes code and the value becomes name.
 * Neither direction touches the DTO's id or parentId.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.BaseModelDto
import ir.soldetia.soldetiaMech.module.model.KeyValueModel

object BaseModelDtoTranslator {

    fun toBaseModelDto(data: KeyValueModel<Int, String>): BaseModelDto {
        return BaseModelDto(data.key, data.value)
    }

    fun toKeyValueModel(data: BaseModelDto): KeyValueModel<Int, String> {
        val model = KeyValueModel<Int, String>()
        model.key = data.code
        model.value = data.name
        return model
    }
}
