package ir.soldetia.soldetiaMech.communication.dto

/**
 * Holds one command result tied to an ECU; ecuName is not a constructor parameter, so it stays
 * null until assigned.
 */
class DtcCommandResult (
    var time: String?,
    var commandType: String?,
    var ecuId: String?,
    var result: String?,
    resultMessage: String?,
    var resultId: String?,
    var code: String?
) {
    var ecuName: String? = null
}
