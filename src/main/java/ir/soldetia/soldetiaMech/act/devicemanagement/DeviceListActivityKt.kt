/*
 * Action name, extra key and value for the broadcast that DeviceManagementHowToBuy sends from its
 * demo button.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

/**
 * broadcast receiver identification for demo device
 */
const val DEVICE_LIST_ACTIVITY_EVENT_NAME = "ir.soldetia.soldetiaMech.act.devicemanagement.EVENT"
const val DEVICE_LIST_ACTIVITY_BROADCAST_DATA_KEY = "Broadcast_Data_Key"
const val LAUNCH_DEMO_DEVICE = "Launch_Demo_Device"
