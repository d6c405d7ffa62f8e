/*
 * Pairs a leaderboard value with the requesting user's own value, both optional.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class LeaderboardResult (
    var value: Double? = null,
    var userValue: Double? = null
)
