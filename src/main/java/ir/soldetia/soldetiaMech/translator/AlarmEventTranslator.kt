/*
 * Converts alarm events between the network DTO and the database model by copying each field by
 * hand. The two methods mirror each other except in how they treat the id.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.AlarmEventDto
import ir.soldetia.soldetiaMech.database.model.AlarmEvent
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object AlarmEventTranslator {
    fun toAlarmEvent(alarmEventDto: AlarmEventDto): AlarmEvent {
        val alarmEvent = AlarmEvent()

        // A null or empty DTO id is skipped, which leaves whatever id the AlarmEvent constructor
        // assigns.
        if (!StringExtension.isNullOrEmpty(alarmEventDto.id))
            alarmEvent.id = alarmEventDto.id

        alarmEvent.alarmId = alarmEventDto.alarmId
        alarmEvent.serial = alarmEventDto.serial
        alarmEvent.tripId = alarmEventDto.tripId
        alarmEvent.timestamp = alarmEventDto.timestamp

        return alarmEvent
    }

    fun toAlarmEventDto(alarmEvent: AlarmEvent): AlarmEventDto {
        val alarmEventDto = AlarmEventDto()
        // In the outbound direction the id is copied as is, even when it is empty.
        alarmEventDto.id = alarmEvent.id
        alarmEventDto.alarmId = alarmEvent.alarmId
        alarmEventDto.serial = alarmEvent.serial
        alarmEventDto.tripId = alarmEvent.tripId
        alarmEventDto.timestamp= alarmEvent.timestamp

        return alarmEventDto
    }
}
