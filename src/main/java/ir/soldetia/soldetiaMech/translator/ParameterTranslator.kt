/*
 * Converts parameters between ParameterDto and the database Parameter model. Code and name go
 * through the constructors, and the id is set afterwards.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.ParameterDto
import ir.soldetia.soldetiaMech.database.model.Parameter
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object ParameterTranslator {

    fun toParameter(parameterDto: ParameterDto): Parameter {
        val parameter = Parameter(code = parameterDto.code, name = parameterDto.name)

        // The DTO id replaces Parameter's default id only when StringExtension.isNullOrEmpty
        // returns false.
        if (!StringExtension.isNullOrEmpty(parameterDto.id)) {
            parameter.id = parameterDto.id
        }

        return parameter
    }

    fun toParameterDto(parameter: Parameter): ParameterDto {
        val parameterDto = ParameterDto(parameter.code, parameter.name)

        parameterDto.id = parameter.id

        return parameterDto
    }
}
