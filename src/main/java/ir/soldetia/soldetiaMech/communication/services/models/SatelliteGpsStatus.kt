/*
 * Maps GPS fix states to Short codes: no fix, 2D or 3D.
 */
package ir.soldetia.soldetiaMech.communication.services.models

enum class SatelliteGpsStatus(val value: Short) {
    LocationNotFix(0),
    Location2DFix(1),
    Location3DFix(2)
}
