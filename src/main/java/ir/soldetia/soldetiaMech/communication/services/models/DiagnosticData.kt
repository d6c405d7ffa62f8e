/*
 * Pairs a nullable code with a nullable ecuFullId as an immutable value.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class DiagnosticData(val code: String?, val ecuFullId: String?)
