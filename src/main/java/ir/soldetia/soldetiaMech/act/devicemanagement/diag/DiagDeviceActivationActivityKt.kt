/*
 * Defines the lowercase serial prefix that diagnostic device serials must start with.
 */
@file:JvmName("DiagDeviceActivationActivityKt")

package ir.soldetia.soldetiaMech.act.devicemanagement.diag

const val DIAG_SERIAL_DEVICE_PREFIX = "cb"
