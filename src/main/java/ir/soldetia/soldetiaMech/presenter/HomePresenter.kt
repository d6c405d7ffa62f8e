/*
 * Picks a display colour resource for coolant temperature and battery voltage readings by
 * comparing them with fixed thresholds held in the companion object. Voltage uses separate
 * thresholds for when the car is running and when it is off.
 */
package ir.soldetia.soldetiaMech.presenter

import android.content.Context
import androidx.core.content.ContextCompat
import ir.soldetia.soldetiaMech.R

class HomePresenter {

    companion object {
        private const val waterTemperatureLow = 94
        private const val waterTemperatureHigh = 100

        private const val batteryVoltageHigh_OnMode = 14.8
        private const val batteryVoltageMiddle_OnMode = 13.4
        private const val batteryVoltageLow_OnMode = 13.2

        private const val batteryVoltageHigh_OffMode = 11.9
        private const val batteryVoltageMiddle_OffMode = 11.4
        private const val batteryVoltageLow_OffMode = 11.3

        fun waterTemperatureColor(context: Context, value: Double): Int {
            return when {
                value < waterTemperatureLow -> {
                    ContextCompat.getColor(context, R.color.green_light)
                }
                (value in waterTemperatureLow.toDouble()..waterTemperatureHigh.toDouble()) -> {
                    ContextCompat.getColor(context, R.color.yellow_light)
                }
                else -> {
                    ContextCompat.getColor(context, R.color.red_light)
                }
            }
        }

        fun batteryVoltageColor(context: Context, value: Double, isCarOn: Boolean): Int {
            return if (isCarOn) batteryVoltageColorInOnMode(context, value) else
                batteryVoltageColorInOffMode(context, value)
        }

        private fun batteryVoltageColorInOnMode(context: Context, value: Double): Int {
            return when {
                value < batteryVoltageLow_OnMode -> {
                    ContextCompat.getColor(context, R.color.red_light)
                }
                // Running-engine bands are below 13.2 red, 13.2 to 13.4 inclusive yellow, and
                // above that green. For example 13.3 gives yellow and 12.5 gives red.
                value >= batteryVoltageLow_OnMode && value <= batteryVoltageMiddle_OnMode -> {
                    ContextCompat.getColor(context, R.color.yellow_light)
                }
                else -> {
                    ContextCompat.getColor(context, R.color.green_light)
                }
            }
        }

        private fun batteryVoltageColorInOffMode(context: Context, value: Double): Int {
            return when {
                value < batteryVoltageLow_OffMode -> {
                    ContextCompat.getColor(context, R.color.red_light)
                }
                // Engine-off bands are lower: below 11.3 red, 11.3 to 11.4 inclusive yellow, and
                // above that green. So 12.5 is green here while the same value with the engine
                // running is red.
                value >= batteryVoltageLow_OffMode && value <= batteryVoltageMiddle_OffMode -> {
                    ContextCompat.getColor(context, R.color.yellow_light)
                }
                else -> {
                    ContextCompat.getColor(context, R.color.green_light)
                }
            }
        }
    }
}
