/*
 * Generic page holding data of type T plus the total record count.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class PagingResults<T> {
    val data: T? = null
    val totalRecords: Int? = null
}
