/*
 * Stores alarm events that belong to a trip and hands them back as DTOs, through one repository
 * fetched when the object is first used. add rejects events without a trip id. getAll and
 * getAllToSync translate each stored model, and they return null when the repository returns null.
 * deleteAllToSync passes ids to the repository, flags each record it returns as synced and saves
 * them, so the records are kept.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.AlarmEventDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.AlarmEvent
import ir.soldetia.soldetiaMech.database.repository.contracts.IAlarmEventRepository
import ir.soldetia.soldetiaMech.translator.AlarmEventTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object AlarmEventPresenter {

    private val alarmEventRepository: IAlarmEventRepository

    init {
        alarmEventRepository = RepositoryFactory.getAlarmEventRepository()
    }

    /**
     * A null or empty tripId throws a bare Exception before any model is built, so callers must
     * catch it. Otherwise this returns the new model's id if the save succeeds, and null if it
     * fails.
     */
    fun add(alarmEventDto: AlarmEventDto): String? {

        if (StringExtension.isNullOrEmpty(alarmEventDto.tripId))
            throw Exception()

        val alarmEventModel = AlarmEvent()

        alarmEventModel.tripId = alarmEventDto.tripId.toString()
        alarmEventModel.timestamp = alarmEventDto.timestamp
        alarmEventModel.serial = alarmEventDto.serial
        alarmEventModel.alarmId = alarmEventDto.alarmId

        return if (alarmEventRepository.insertOrUpdate(alarmEventModel))
            alarmEventModel.id
        else
            null
    }

    fun getAll(): List<AlarmEventDto>? {
        val eventModels = alarmEventRepository.getAll(AlarmEvent::class.java)
                ?: return null

        val eventDtoList = ArrayList<AlarmEventDto>()

        for (model in eventModels) {
            eventDtoList.add(AlarmEventTranslator.toAlarmEventDto(model))
        }

        return eventDtoList
    }

    fun getAllToSync(): List<AlarmEventDto>? {
        val alarmEvents = alarmEventRepository.getAllToSync(AlarmEvent::class.java) ?: return null

        val eventDtoList = ArrayList<AlarmEventDto>()

        for (alarmEvent in alarmEvents) {
            eventDtoList.add(AlarmEventTranslator.toAlarmEventDto(alarmEvent))
        }

        return eventDtoList
    }

    /**
     * The flags are saved in a single insertOrUpdate call, and this method returns that call's
     * result.
     */
    fun deleteAllToSync(collectionId: List<String>): Boolean {
        val alarmEventList = alarmEventRepository.getAllToSync(AlarmEvent::class.java, collectionId.toTypedArray())

        for (alarmEvent in alarmEventList){
            alarmEvent.isSynced = true
        }

        return alarmEventRepository.insertOrUpdate(alarmEventList)
    }

}
