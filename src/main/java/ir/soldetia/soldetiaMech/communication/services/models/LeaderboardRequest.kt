/*
 * Carries the device, ECU id, time window and parameter for a leaderboard query.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class LeaderboardRequest(
    val deviceSerial: String,
    val eduId: String,
    val startTime: String,
    val endTime: String,
    val parameterId: Short
)
