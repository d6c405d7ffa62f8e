/*
 * Parses a flat list of monitoring strings into packages of four readings each. fromStringArray
 * walks the list in steps of four and turns each entry into a MonitoringDataDto through
 * extractValues. It stamps each package with the time of its first reading.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto
import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto

class MonitoringTranslator {

    companion object {
        fun fromStringArray(data: List<String>?): List<MonitoringPackageDto>? {
            // A null or empty list returns null, not an empty list. Otherwise the size must be a
            // multiple of four, or the indexing below goes out of bounds.
            if (data.isNullOrEmpty()) return null

            val monitoringPackages: MutableList<MonitoringPackageDto> = ArrayList()
            var i = 0
            // Every four consecutive entries form one package
            while (i < data.size) {
                val time0 = data[0 + i]
                val time1 = data[1 + i]
                val time2 = data[2 + i]
                val time3 = data[3 + i]
                i += 4

                val monitoringPackage: MonitoringPackageDto = MonitoringPackageDto()
                val monitoringParameters: Array<MonitoringDataDto> = arrayOf(
                    extractValues(time0),
                    extractValues(time1),
                    extractValues(time2),
                    extractValues(time3)
                )
                monitoringPackage.parameters = monitoringParameters
                monitoringPackage.time = monitoringPackage.parameters[0].time
                monitoringPackages.add(monitoringPackage)
            }

            return monitoringPackages
        }

        // Entry format: time-currentValue-averageValue
        private fun extractValues(time: String): MonitoringDataDto {
            // Split on the first '-' for the time; the values are then separated by the next '-'
            // after the first character, so a leading minus sign stays with its value.
            val data = time.split('-', limit = 2)
            val values = data[1]
            val separator = values.indexOf('-', 1)
            val monitoringData = MonitoringDataDto()
            monitoringData.time = data[0]
            // Both values are rounded to the nearest whole number. For example, "t--3.2-1.5"
            // splits into time "t" and "-3.2-1.5", and the separator is found at index 4. That
            // gives current "-3" and average "2".
            monitoringData.currentValue = Math.round(values.substring(0, separator).toDouble()).toString()
            monitoringData.averageValue = Math.round(values.substring(separator + 1).toDouble()).toString()
            return monitoringData
        }
    }
}
