/*
 * Defines a contract for turning a raw string into a parsed string according to a DataMode.
 */
package ir.soldetia.soldetiaMech.communication.connection.base

import ir.soldetia.soldetiaMech.communication.connection.base.models.DataMode

interface CommunicationContentParserInterface {
    fun parse(value: String,mode: DataMode): String
}
