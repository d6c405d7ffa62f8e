/*
 * Converts base models between the network DTO and the database model, carrying code, name, id and
 * parentId in both directions.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.BaseModelDto
import ir.soldetia.soldetiaMech.database.model.BaseModel
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object BaseModelTranslator {
    fun toBaseModel(baseModelDto: BaseModelDto): BaseModel {
        val baseModel = BaseModel()

        // A null or empty DTO id is not copied, so the model keeps its default id.
        if (!StringExtension.isNullOrEmpty(baseModelDto.id))
            baseModel.id = baseModelDto.id

        baseModel.code = baseModelDto.code
        baseModel.name = baseModelDto.name
        baseModel.parentId = baseModelDto.parentId

        return baseModel
    }

    fun toBaseModelDto(baseModel: BaseModel): BaseModelDto {
        // code and name go through the DTO constructor, and id and parentId are assigned after
        // construction.
        val baseModelDto = BaseModelDto (baseModel.code, baseModel.name)
        baseModelDto.id = baseModel.id
        baseModelDto.parentId = baseModel.parentId

        return baseModelDto
    }
}
