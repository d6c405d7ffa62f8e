/*
 * Abstract callback that receives SelectionArgs when a selection is made.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import ir.soldetia.soldetiaMech.act.devicemanagement.contracts.SelectionArgs

abstract class DeviceSelection {
    abstract fun onSelected(args: SelectionArgs)
}
