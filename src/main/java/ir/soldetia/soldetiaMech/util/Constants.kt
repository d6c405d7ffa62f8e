/*
 * Holds app-wide string constants: the API base address, identifier codes each paired with a
 * counterpart named as its id in OBD2, and the serial, names and labels used in demo mode.
 */
package ir.soldetia.soldetiaMech.util

class Constants {

    companion object {

        // server info
        const val API_ADDRESS = "https://dash.service.example:50001"

        // cars
        const val OBD2_ID = "03"

        const val BATTERYVOLTAGE = "PA1000"
        const val BATTERYVOLTAGE_ID_IN_OBD2 = "PA3202"

        const val SPEED_ID = "PA1024"
        const val SPEED_ID_IN_OBD2 = "PA3013"

        const val WATER_TEMPERATURE = "PA1002"
        const val WATER_TEMPERATURE_ID_IN_OBD2 = "PA3005"

        //demo mode
        const val DEMO_DEVICE_SERIAL = "MD123456TestMock"
        const val DEMO_DEVICE_NAME = "Demo"

        const val DIAG_EN = "Diag"
        const val DIAG_FA = "دیاگ"

        const val DEMO_VEHICLE_NAME = "206"
    }

}
