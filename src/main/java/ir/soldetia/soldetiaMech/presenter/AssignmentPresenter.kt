/*
 * Moves assignment records between the repository and AssignmentDto objects, translating in both
 * directions through AssignmentTranslator.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.dto.AssignmentDto
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Assignment
import ir.soldetia.soldetiaMech.database.repository.contracts.IAssignmentRepository
import ir.soldetia.soldetiaMech.translator.AssignmentTranslator

object AssignmentPresenter {
    /**
     * Fetched once when the object is first used, and shared by every call.
     */
    private var assignmentRepository: IAssignmentRepository = RepositoryFactory.getAssignmentRepository()
    fun addOrEdit(assignmentDto: AssignmentDto): String? {
        val assignment = AssignmentTranslator.toAssignment(assignmentDto)
        val result = assignmentRepository.insertOrUpdate(assignment)
        // Returns the id of the translated record that was written, or null if the write failed.
        return if (result) assignment.id else null
    }

    fun getByDeviceId(deviceId: String): ArrayList<AssignmentDto>? {
        val assignments = assignmentRepository.getByDeviceId(deviceId)
        // A null repository result becomes an empty list, and records the translator cannot
        // convert are skipped, so both branches return a list.
        return if (assignments != null) {
            val assignmentDtos = ArrayList<AssignmentDto>()
            for (assignment: Assignment in assignments) {
                val assignmentDto = AssignmentTranslator.toAssignmentDto(assignment)
                if (assignmentDto != null) {
                    assignmentDtos.add(assignmentDto)
                }
            }
            return assignmentDtos
        } else ArrayList()
    }

}
