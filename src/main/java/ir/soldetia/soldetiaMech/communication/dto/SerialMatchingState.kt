/*
 * Tracks whether a serial comparison is pending, has failed or has matched.
 */
package ir.soldetia.soldetiaMech.communication.dto

enum class SerialMatchingState { PENDING, NOTMATCH, MATCH }
