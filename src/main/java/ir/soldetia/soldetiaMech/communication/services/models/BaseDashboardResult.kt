/*
 * Open base that gives dashboard results three nullable string fields, null until set.
 */
package ir.soldetia.soldetiaMech.communication.services.models

open class BaseDashboardResult {
    var insertTime: String? = null
    var timestamp: String? = null
    var serial: String? = null
}
