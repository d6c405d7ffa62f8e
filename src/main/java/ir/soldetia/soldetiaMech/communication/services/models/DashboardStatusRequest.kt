/*
 * type is fixed at construction, while deviceIds stays null until set.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class DashboardStatusRequest(
    val type: Int
) {
    var deviceIds: List<String>? = null
}
