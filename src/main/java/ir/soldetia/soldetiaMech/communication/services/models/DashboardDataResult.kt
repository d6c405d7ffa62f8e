/*
 * Wraps a nullable list of location statuses, null until assigned.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class DashboardDataResult {
    var locationStatus: List<LocationStatusResult>? = null
}
