/*
 * Requests current weather over HTTP with Volley and maps weather description text to bundled
 * sound resources. Each public forecast overload gets one shared, lazily created request queue,
 * builds a URL from a city name or from coordinates through Config, and queues a GET. Parser turns
 * the response text into a Weather, and only a non-null result is passed to the
 * WeatherClientListener. Results arrive asynchronously. Neither network errors nor unparseable
 * responses reach the listener.
 */
package ir.soldetia.soldetiaMech.forecast.weather

import android.content.Context
import android.location.Geocoder

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.forecast.weather.model.Config
import ir.soldetia.soldetiaMech.forecast.weather.model.Weather
import ir.soldetia.soldetiaMech.forecast.weather.parser.Parser

import java.io.IOException
import java.util.Locale

class Forecast {
    companion object {
        @Throws(IOException::class)
        private fun toName(context: Context, lat: Double, lng: Double): String {
            val geoCoder = Geocoder(context, Locale.getDefault())
            val addresses = geoCoder.getFromLocation(lat, lng, 1)

            if (addresses.size > 0) {
                val address = addresses[0]
                val locality = address.locality
                return locality
            }
            return ""
        }

        private fun getWeather(city: String,
                               lat: Double,
                               lng: Double,
                               reqQueue: RequestQueue,
                               dataReceived: WeatherClientListener) {
            var url = ""
            // Exactly (0.0, 0.0) counts as "no location", so the city name is used. For example,
            // lat 35.7 and lng 51.4 build a coordinate URL, and the city is ignored.
            if (lat.equals(0.0) && lng.equals(0.0)) {
                url = Config.makeWeatherURL(city)
            } else {
                url = Config.makeWeatherURL(lat, lng)
            }

            request(url, reqQueue, dataReceived)
        }

        private fun getWeather(city: String,
                               reqQueue: RequestQueue,
                               dataReceived: WeatherClientListener) {
            val url = Config.makeWeatherURL(city)

            request(url, reqQueue, dataReceived)
        }

        private fun request(url: String,
                            reqQueue: RequestQueue,
                            dataReceived: WeatherClientListener){
            // The listener is called only when Parser returns a Weather.
            val req = StringRequest(Request.Method.GET, url, Response.Listener { response ->
                val weather = Parser.parse(response)

                if (weather != null) {
                    dataReceived.onWeatherResponse(weather)
                }
            },
                Response.ErrorListener { error ->

                })

            reqQueue.add(req)
        }

        /**
         * Kept across calls so that every request goes through one queue.
         */
        private var sharedQueue: RequestQueue? = null

        /**
         * Synchronized so that concurrent first calls create only one queue. The application
         * context is used so the queue does not hold on to an Activity.
         */
        @Synchronized
        private fun queue(context: Context): RequestQueue {
            return sharedQueue ?: Volley.newRequestQueue(context.applicationContext).also { sharedQueue = it }
        }

        fun forecast(context: Context, name: String, dataReceived: WeatherClientListener) {
            // All calls share one Volley request queue.
            val requestQueue = queue(context)
            getWeather(name,  requestQueue, dataReceived)
        }

        /**
         * Pass 0.0 for both lat and lng to look up by name instead.
         */
        fun forecast(context: Context, name: String, lat: Double, lng: Double, dataReceived: WeatherClientListener) {
            val requestQueue = queue(context)
            getWeather(name, lat, lng, requestQueue, dataReceived)
        }

        /**
         * Matches whole space-separated words without regard to case, and the first matching group
         * wins. So "clear sky" gives cloudy, "wind and rain" gives wind, "heavy intensity rain"
         * gives heavy_rain and "rain" alone gives light_rain. "rainy" matches nothing and gives
         * -1.
         */
        fun getRelatedSoundEffect(description: String): Int {
            val parts = description.split(" ")
            if (parts.isEmpty()) {
                return -1
            }

            // toLowerCase uses the device's default locale.
            val lowerParts = parts.map { it.toLowerCase() }

            if (lowerParts.contains("clear") || lowerParts.contains("clouds") || lowerParts.contains("sky") ||
                    lowerParts.contains("sun") || lowerParts.contains("sunny")) {
                return R.raw.cloudy
            }

            if (lowerParts.contains("wind")) {
                return R.raw.wind
            }

            // Light is checked before moderate and heavy, so "light heavy rain" gives light_rain.
            if (lowerParts.contains("rain")) {
                if (lowerParts.contains("light")) {
                    return R.raw.light_rain
                }

                if (lowerParts.contains("moderate")) {
                    return R.raw.moderate_rain
                }

                if (lowerParts.contains("heavy")) {
                    return R.raw.heavy_rain
                }

                return R.raw.light_rain
            }

            return -1
        }
    }

    /**
     * Callback that receives a successfully parsed Weather.
     */
    interface WeatherClientListener {
        fun onWeatherResponse(weather: Weather)
    }
}
