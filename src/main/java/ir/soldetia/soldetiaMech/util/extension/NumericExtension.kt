package ir.soldetia.soldetiaMech.util.extension

class NumericExtension {
    companion object {

        /**
         * Parses a decimal number such as "12.5"; null, empty or non-numeric text (e.g. "-") gives
         * 0.0.
         */
        @JvmStatic
        fun tryParse(value: String?): Double {
            return value?.trim()?.toDoubleOrNull() ?: 0.0
        }

        /**
         * Float counterpart of tryParse, with 0 for text that is not a number.
         */
        @JvmStatic
        fun tryParseFloat(value: String?): Float {
            return value?.trim()?.toFloatOrNull() ?: 0f
        }
    }
}
