/*
 * Defines the intent extra key that newInstance writes and getParameters reads.
 */
@file:JvmName("ActivityLoginSelectKt")

package ir.soldetia.soldetiaMech.auth

const val IS_PASSWORD_DEFINED = "is_password_defined"
