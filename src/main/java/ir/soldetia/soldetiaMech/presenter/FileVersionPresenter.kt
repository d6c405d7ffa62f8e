/*
 * Saves and looks up file version records through the repository obtained from RepositoryFactory,
 * translating between FileVersionDto and the FileVersion model. persist chooses update when the
 * dto carries a non-empty id and add otherwise. Both copy name and version into a fresh
 * FileVersion and return its id only when insertOrUpdate reports success, else null.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.FileVersionDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.FileVersion
import ir.soldetia.soldetiaMech.database.repository.contracts.IFileVersionRepository
import ir.soldetia.soldetiaMech.translator.FileVersionTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object FileVersionPresenter {

    private val fileVersionRepository: IFileVersionRepository = RepositoryFactory.getFileVersionRepository()

    fun persist(fileVersionDto: FileVersionDto): String? {
        return if (!StringExtension.isNullOrEmpty(fileVersionDto.id)) update(fileVersionDto) else add(fileVersionDto)
    }

    private fun add(fileVersionDto: FileVersionDto): String? {
        val fileVersion = FileVersion()
        fileVersion.name = fileVersionDto.name
        fileVersion.version = fileVersionDto.version
        val persisted = fileVersionRepository.insertOrUpdate(fileVersion)
        if (persisted)
            return fileVersion.id
        return null
    }

    private fun update(fileVersionDto: FileVersionDto): String? {
        if (StringExtension.isNullOrEmpty(fileVersionDto.id))
            // Guards direct calls; through persist this branch is not reached, because an empty id
            // routes to add.
            throw NullPointerException()

        val fileVersion = FileVersion()
        fileVersion.id = fileVersionDto.id
        fileVersion.name = fileVersionDto.name
        fileVersion.version = fileVersionDto.version
        val persisted = fileVersionRepository.insertOrUpdate(fileVersion)
        if (persisted)
            return fileVersion.id
        return null
    }

    fun getByName(name: String): FileVersionDto? {
        if (StringExtension.isNullOrEmpty(name))
            // An empty name returns null without querying the repository, and a missing record
            // also yields null.
            return null

        val fileVersion = fileVersionRepository.getByName(name)
        if (fileVersion != null)
            return FileVersionTranslator.toFileVersionDto(fileVersion)

        return null
    }

}
