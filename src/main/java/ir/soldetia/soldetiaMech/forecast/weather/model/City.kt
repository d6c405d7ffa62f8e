/*
 * Plain holder pairing a numeric id with a city name.
 */
package ir.soldetia.soldetiaMech.forecast.weather.model

class City(var id: Int, var name: String)
