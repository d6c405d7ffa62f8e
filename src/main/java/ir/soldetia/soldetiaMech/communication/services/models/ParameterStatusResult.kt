/*
 * Holds one ECU parameter reading and turns its raw float into display text. Assigning paramValue
 * runs a setter that maps reserved codes to localized error strings, formats other values to one
 * decimal and sets isValid. Until then, paramTranslated shows the not-accessible text.
 * resetParamValue reassigns the current value to run the setter again.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.SoldeTiaApplication

import java.io.Serializable

class ParameterStatusResult : BaseDashboardResult(), Serializable {
      var ecuId: String? = null
      var ecuName: String? = null
      var paramNameId: String? = null
      var paramName: String? = null
      var paramValue: Float? = null
        set(value) {
            // Reserved values at the top of the range stand for error responses
            paramTranslated = if (value == 16777087f) {
                SoldeTiaApplication.getInstance().getString(R.string.Value1NotResponding)
            } else if (value == 16777215f) {
                SoldeTiaApplication.getInstance().getString(R.string.Value2NotAccessible)
            } else if (value == 16777214f) {
                SoldeTiaApplication.getInstance().getString(R.string.Value3UnknownResponse)
            } else if (value!! > 16777214){
                SoldeTiaApplication.getInstance().getString(R.string.Value4InvalidResponse)
            }else {
                String.format("%.1f", value)
            }
            // Every reserved code is above 16777000, so 12.34 shows "12.3" and is valid, while
            // 16777087 is invalid.
            isValid = value!! < 16777000
            field = value
        }
    var paramTranslated: String = SoldeTiaApplication.getInstance().getString(R.string.Value2NotAccessible)
      var isValid: Boolean? = false
      var isSelected: Boolean? = false
      var isNew: Boolean = false

     fun resetParamValue() {
          paramValue?.let { paramValue = it }
      }
}
