/*
 * Holds one translated diagnostic entry as a mutable id and title pair.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class DiagnosticTranslatorResult {
    var id: String? = null
    var title: String? = null
}
