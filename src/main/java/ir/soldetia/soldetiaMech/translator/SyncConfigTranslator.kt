/*
 * Copies the five sync-configuration fields between the SyncConfigDto used in communication and
 * the SyncConfig database model, always producing a new target object.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.SyncConfigDto
import ir.soldetia.soldetiaMech.database.model.SyncConfig
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object SyncConfigTranslator {

    fun toSyncConfig(syncConfigDto: SyncConfigDto): SyncConfig {
        val syncConfig = SyncConfig()

        // A null or empty DTO id is skipped, so the SyncConfig keeps the id its constructor gives
        // it. The reverse direction copies whatever id the model holds.
        if (!StringExtension.isNullOrEmpty(syncConfigDto.id))
            syncConfig.id = syncConfigDto.id
        syncConfig.entityName = syncConfigDto.entityName
        syncConfig.numberOfRecordsPerSent = syncConfigDto.numberOfRecordsPerSent
        syncConfig.receiveTimeInterval = syncConfigDto.receiveTimeInterval
        syncConfig.sendTimeInterval = syncConfigDto.sendTimeInterval

        return syncConfig
    }

    fun toSyncConfigDto(syncConfig: SyncConfig): SyncConfigDto {
        val syncConfigDto = SyncConfigDto()
        syncConfigDto.id = syncConfig.id
        syncConfigDto.entityName = syncConfig.entityName
        syncConfigDto.numberOfRecordsPerSent = syncConfig.numberOfRecordsPerSent
        syncConfigDto.receiveTimeInterval = syncConfig.receiveTimeInterval
        syncConfigDto.sendTimeInterval = syncConfig.sendTimeInterval

        return syncConfigDto
    }
}
