/*
 * Wraps fetched items of any type with a total record count.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class FetchResult<T>(
    val data: List<T>?,
    val totalRecords: Int?)
