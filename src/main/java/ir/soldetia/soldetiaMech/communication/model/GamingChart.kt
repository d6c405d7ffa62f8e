/*
 * Holds a profile's image id, name, acceleration detail, rank and time, all non-null.
 */
package ir.soldetia.soldetiaMech.communication.model

class GamingChart(
    var profileImageId: Int,
    var profileName: String,
    var accelerationDetail: String,
    var rank:Short,
    var time:String
) {

}
