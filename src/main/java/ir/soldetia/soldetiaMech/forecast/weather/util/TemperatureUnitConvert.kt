/*
 * Converts between Celsius and Kelvin by shifting the value by 273.15.
 */
package ir.soldetia.soldetiaMech.forecast.weather.util

class TemperatureUnitConvert {
    companion object {

        fun CelsiusToKelvin(value: Double): Double {
            return  value + 273.15
        }

        fun KelvinToCelsius(value: Double): Double {
            // For example, 300.0 K gives 26.85 °C.
            return  value - 273.15
        }
    }
}
