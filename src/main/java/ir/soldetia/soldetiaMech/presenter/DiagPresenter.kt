/*
 * Reads the system and ECU indexes stored as keys on a CarProfileSystemECU.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU

object DiagPresenter {

    /**
     * The caller must pass an entry whose key is an Int; otherwise this throws.
     */
    fun getSystemIndex(carProfileSystemECU: CarProfileSystemECU): Int {
        val key = carProfileSystemECU.systemInfo?.key as Int?
        return key!!
    }

    fun getEcuIndex(carProfileSystemECU: CarProfileSystemECU): Int {
        val key = carProfileSystemECU.ecuInfo?.key as Int?
        return key!!
    }
}
