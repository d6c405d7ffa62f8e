/*
 * Turns a raw current-weather JSON reply into one Weather, or null when the text is not valid
 * JSON. The description fields come from the first entry of the "weather" array and the
 * temperature from the "main" object, each decoded by Gson into Weather.
 */
package ir.soldetia.soldetiaMech.forecast.weather.parser

import com.google.gson.GsonBuilder

import ir.soldetia.soldetiaMech.forecast.weather.model.Weather

import org.json.JSONException
import org.json.JSONObject

class Parser {
    companion object {

        fun parse(response: String): Weather? {

            var weatherResponse: Weather? = null

            try {
                // org.json throws JSONException on malformed text, and the catch below turns that
                // into a null result.
                val json = JSONObject(response)
                val gson = GsonBuilder().create()

                val jsonArray = json.getJSONArray("weather")

                if (jsonArray != null) {
                    // listOf wraps the decoded array as a single element, so list[0] is the
                    // Array<Weather> and list[0][0] is its first entry.
                    val list = listOf(
                        gson.fromJson(
                            jsonArray.toString(),
                            Array<Weather>::class.java
                        )
                    )

                    if (list != null) {
                        val obj = JSONObject(response)
                        val obj2 = obj.getJSONObject("main")
                        // Decoding "main" as a Weather fills only temperature from its "temp" key;
                        // the other fields are taken from the first "weather" entry.
                        val gson2 = gson.fromJson<Weather>(obj2.toString(), Weather::class.java)

                        weatherResponse = Weather(
                            list[0][0].id,
                            list[0][0].main,
                            list[0][0].description,
                            gson2.temperature,
                            list[0][0].icon
                        )
                    }
                }

            } catch (e: JSONException) {
                // malformed response: return null
            }

            return weatherResponse
        }
    }
}
