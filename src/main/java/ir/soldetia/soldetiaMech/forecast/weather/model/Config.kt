/*
 * Holds constants and builds OpenWeatherMap request addresses: a fixed list of cities, a default
 * icon code and the APPID key that both weather URL builders append. A caller picks either a city
 * name, such as one taken from CITIES, or a coordinate pair, and gets a current-weather URL back;
 * icon codes from a response are turned into image URLs by a separate builder. Every member sits
 * in the companion object, so all are used without an instance.
 */
package ir.soldetia.soldetiaMech.forecast.weather.model

class Config {
    companion object {
        /**
         * Icon code in the same form that makeIconURL takes, so it can be turned into an image
         * address when a response has no icon.
         */
        const val WEATHER_DEFAULT_ICON = "01d"

        /**
         * Private, so it reaches the service only through the two weather URL builders below.
         */
        private const val WEATHER_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY"

        /**
         * Ids run 1 to 99 in list order, and the names are in alphabetical order.
         */
        val CITIES = arrayOf(
            City(1, "Abadan"), City(2, "Ahar"), City(3, "Ahvaz"), City(4, "Amol"), City(5, "Andimeshk"), City(6, "Andisheh"), City(7, "Arak"), City(8, "Ardabil"),
            City(9, "Babol"), City(10, "Bam"), City(11, "Bandar Abbas"), City(12, "Bandar-e Anzali"), City(13, "Bandar-e Mahshahr"), City(14, "Baneh"), City(15, "Behbahan"), City(16, "Birjand"),
            City(17, "Bojnord"), City(18, "Borazjan"), City(19, "Borujerd"), City(20, "Bukan"), City(21, "Bushehr"), City(22, "Chabahar"), City(23, "Dezful"), City(24, "Dorud"),
            City(25, "Eslamshahr"), City(26, "Fardis"), City(27, "Fasa"), City(28, "Gachsaran"), City(29, "Golestan"), City(30, "Gonbad-e Kavus"), City(31, "Gorgan"), City(32, "Hamadan"),
            City(33, "Ilam"), City(34, "Iranshahr"), City(35, "Isfahan"), City(36, "Izeh"), City(37, "Jahrom"), City(38, "Jiroft"), City(39, "Kamal Shahr"), City(40, "Karaj"),
            City(41, "Kashan"), City(42, "Kashmar"), City(43, "Kerman"), City(44, "Kermanshah"), City(45, "Khomeyni Shahr"), City(46, "Khorramabad"), City(47, "Khorramshahr"), City(48, "Khoy"),
            City(49, "Lahijan"), City(50, "Mahabad"), City(51, "Malard"), City(52, "Malayer"), City(53, "Maragheh"), City(54, "Marand"), City(55, "Marivan"), City(56, "Marvdasht"),
            City(57, "Mashhad"), City(58, "Masjed Soleyman"), City(59, "Miandoab"), City(60, "Mohammadshahr"), City(61, "Najafabad"), City(62, "Nasimshahr"), City(63, "Nazarabad"), City(64, "Nishapur"),
            City(65, "Pakdasht"), City(66, "Qaem Shahr"), City(67, "Qarchak"), City(68, "Qazvin"), City(69, "Qods"), City(70, "Qom"), City(71, "Quchan"), City(72, "Rafsanjan"),
            City(73, "Rasht"), City(74, "Robat Karim"), City(75, "Sabzevar"), City(76, "Sanandaj"), City(77, "Saqqez"), City(78, "Sari"), City(79, "Saveh"), City(80, "Semnan"),
            City(81, "Shahin Shahr"), City(82, "Shahr-e Kord"), City(83, "Shahreza"), City(84, "Shahriar"), City(85, "Shahrud"), City(86, "Shiraz"), City(87, "Shushtar"), City(88, "Sirjan"),
            City(89, "Tabriz"), City(90, "Tehran"), City(91, "Torbat-e Heydarieh"), City(92, "Torbat-e Jam"), City(93, "Urmia"), City(94, "Varamin"), City(95, "Yasuj"), City(96, "Yazd"),
            City(97, "Zabol"), City(98, "Zahedan"), City(99, "Zanjan")
        )

        /**
         * The name goes in exactly as passed, followed by ",ir" so the query names the country
         * code as well as the city, e.g. "Tehran" gives q=Tehran,ir.
         */
        fun makeWeatherURL(city: String): String {
            return "http://api.openweathermap.org/data/2.5/weather?q=" + city + ",ir" + "&APPID=" + WEATHER_API_KEY
        }

        fun makeWeatherURL(
            latitude: Double,
            longitude: Double
        ): String {
            // Doubles are turned into text by string concatenation, e.g. 35.7 and 51.4 give
            // lat=35.7&lon=51.4.
            return "http://api.openweathermap.org/data/2.5/weather?lat=" +  latitude + "&lon=" + longitude + "&APPID=" + WEATHER_API_KEY
        }

        fun makeIconURL(icon: String): String {
            return "http://openweathermap.org/img/w/$icon.png"
        }
    }
}
