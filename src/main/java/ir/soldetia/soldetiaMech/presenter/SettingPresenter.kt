/*
 * Turns integer setting codes into display strings from the app resources, and clears the recorded
 * history files. Monitoring parameter codes 0 to 3 each select a title or a unit string, and any
 * other code gives the Unknown string.
 */
package ir.soldetia.soldetiaMech.presenter

import android.content.Context

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.util.FileUtil

class SettingPresenter(private val mContext: Context) {

    fun mapMonitoringParameterIntegerValueToString(monitoringParameter: Int): String {
        when (monitoringParameter) {
            0 -> return mContext.getString(R.string.speed_title)
            1 -> return mContext.getString(R.string.fuel_consume_title)
            2 -> return mContext.getString(R.string.water_temperature_title)
            3 -> return mContext.getString(R.string.battery_vol_title)
        }
        return mContext.getString(R.string.Unknown)
    }

    fun mapSpeedIntegerValueToString(speedParameter: Int): String {
        if (speedParameter < 0) {
            return mContext.getString(R.string.Unknown)
        }
        // Speed codes step by tens starting at ten: 0 gives "10" and 4 gives "50", while negative
        // codes give the Unknown string.
        val value = (speedParameter + 1) * 10
        return value.toString()
    }

    fun mapSpeedIntegerValueToInteger(speedParameter: Int): Int {
        if (speedParameter < 0) {
            // The integer form returns 100 instead of a string for a negative code, so -1 gives
            // the same 100 as code 9, since (9 + 1) * 10 = 100.
            return 100
        }
        return ((speedParameter + 1) * 10)
    }


    fun getUnitBasedOnMonitoringParameter(monitoringParameter: Int): String {
        when (monitoringParameter) {
            0 -> return mContext.getString(R.string.speed_unit)
            1 -> return mContext.getString(R.string.fuel_consume_average_unit)
            2 -> return mContext.getString(R.string.water_temperature_unit)
            3 -> return mContext.getString(R.string.battery_vol_unit)
        }
        return mContext.getString(R.string.Unknown)
    }

    fun clearRecordedHistories() {
        // Clearing the history removes the whole FileUtil.SOLDETIA_PATH location through
        // FileUtil.remove.
        FileUtil.remove(FileUtil.SOLDETIA_PATH)
    }
}
