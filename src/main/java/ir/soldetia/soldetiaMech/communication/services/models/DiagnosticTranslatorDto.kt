/*
 * Holds a diagnostic translation reply: codes, result entries and error message.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class DiagnosticTranslatorDto(
    val errorCodes: List<String>?,
    val result:  MutableList<DiagnosticTranslatorResult>?,
    val errorMessage: String?,)
