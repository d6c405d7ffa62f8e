/*
 * Saves and lists sync settings, namely the send and receive intervals, the number of records per
 * send and the entity name, through a repository fetched once when the object is created. add and
 * update copy the DTO's fields into a fresh SyncConfig and call insertOrUpdate, returning the id
 * on success and null otherwise. getAll translates every stored SyncConfig back into a DTO.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.SyncConfigDto
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.SyncConfig
import ir.soldetia.soldetiaMech.database.repository.contracts.ISyncConfigRepository
import ir.soldetia.soldetiaMech.translator.SyncConfigTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object SyncConfigPresenter {

    private var syncConfigRepository: ISyncConfigRepository =
        RepositoryFactory.getSyncConfigRepository()

    @Throws(SoldetiaRealmException::class)
    fun add(syncConfigDto: SyncConfigDto): String? {
        // add never copies the DTO's id, so the saved record keeps whatever id a new SyncConfig
        // starts with, and the id returned is read from that object after the write.
        val syncConfig = SyncConfig()

        syncConfig.sendTimeInterval = syncConfigDto.sendTimeInterval
        syncConfig.receiveTimeInterval = syncConfigDto.receiveTimeInterval
        syncConfig.numberOfRecordsPerSent = syncConfigDto.numberOfRecordsPerSent
        syncConfig.entityName = syncConfigDto.entityName

        return if (syncConfigRepository.insertOrUpdate(syncConfig)) syncConfig.id else null
    }

    @Throws(SoldetiaRealmException::class)
    fun update(syncConfigDto: SyncConfigDto): String? {
        // Without an id, whether null or empty, update writes nothing and returns null.
        if (StringExtension.isNullOrEmpty(syncConfigDto.id)) return null

        // Only the id and the four fields below are set on the fresh object before the write, and
        // none of them are read from the stored record.
        val syncConfig = SyncConfig()

        syncConfig.id = syncConfigDto.id
        syncConfig.sendTimeInterval = syncConfigDto.sendTimeInterval
        syncConfig.receiveTimeInterval = syncConfigDto.receiveTimeInterval
        syncConfig.numberOfRecordsPerSent = syncConfigDto.numberOfRecordsPerSent
        syncConfig.entityName = syncConfigDto.entityName

        return if (syncConfigRepository.insertOrUpdate(syncConfig)) syncConfig.id else null
    }

    fun getAll(): List<SyncConfigDto> {
        // A null repository result gives an empty list rather than null.
        val syncConfigs = syncConfigRepository.getAll(SyncConfig::class.java) ?: listOf()
        val syncConfigDtos = mutableListOf<SyncConfigDto>()

        syncConfigs.forEach { syncConfig ->
            syncConfigDtos.add(
                SyncConfigTranslator.toSyncConfigDto(
                    syncConfig
                )
            )
        }

        return syncConfigDtos
    }
}
