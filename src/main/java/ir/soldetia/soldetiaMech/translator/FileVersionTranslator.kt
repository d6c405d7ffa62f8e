/*
 * Converts file version records between FileVersionDto and the database FileVersion model, copying
 * id, name and version.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.FileVersionDto
import ir.soldetia.soldetiaMech.database.model.FileVersion
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object FileVersionTranslator {

    fun toFileVersion(fileVersionDto: FileVersionDto): FileVersion {
        val fileVersion = FileVersion()

        // The DTO id is copied only when StringExtension.isNullOrEmpty returns false, so otherwise
        // FileVersion keeps its constructor default. The reverse direction copies the id as it is.
        if (!StringExtension.isNullOrEmpty(fileVersionDto.id)) {
            fileVersion.id = fileVersionDto.id
        }
        fileVersion.name = fileVersionDto.name
        fileVersion.version = fileVersionDto.version

        return fileVersion
    }

    fun toFileVersionDto(fileVersion: FileVersion): FileVersionDto {
        val fileVersionDto = FileVersionDto()

        fileVersionDto.id = fileVersion.id
        fileVersionDto.name = fileVersion.name
        fileVersionDto.version = fileVersion.version

        return fileVersionDto
    }
}
