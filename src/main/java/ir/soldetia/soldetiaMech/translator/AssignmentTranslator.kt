/*
 * Copies assignment data between the network DTO and the database model, field by field, in both
 * directions.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.AssignmentDto
import ir.soldetia.soldetiaMech.database.model.Assignment
import ir.soldetia.soldetiaMech.util.extension.StringExtension

object AssignmentTranslator {
    fun toAssignment(assignmentDto: AssignmentDto): Assignment {
        val assignment = Assignment()

        // The id is taken only when it is neither null nor empty. Otherwise the Assignment keeps
        // the id its constructor gives it.
        if (!StringExtension.isNullOrEmpty(assignmentDto.id))
            assignment.id = assignmentDto.id

        assignment.deviceId = assignmentDto.deviceId
        assignment.carId = assignmentDto.carId
        assignment.timeStamp = assignmentDto.timeStamp

        return assignment
    }

    fun toAssignmentDto(assignment: Assignment): AssignmentDto {
        val assignmentDto = AssignmentDto()
        // The reverse copy has no such check.
        assignmentDto.id = assignment.id
        assignmentDto.deviceId = assignment.deviceId
        assignmentDto.carId = assignment.carId
        assignmentDto.timeStamp = assignment.timeStamp

        return assignmentDto
    }
}
