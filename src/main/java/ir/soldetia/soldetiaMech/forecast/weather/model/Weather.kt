/*
 * Gson-mapped weather record whose annotations bind JSON keys; "temp" fills temperature, and every
 * field stays text.
 */
package ir.soldetia.soldetiaMech.forecast.weather.model

import com.google.gson.annotations.SerializedName

class Weather(
    @SerializedName("id") val id: String,
    @SerializedName("main") val main: String,
    @SerializedName("description") val description: String,
    @SerializedName("temp") val temperature: String,
    @SerializedName("icon") val icon: String
)
