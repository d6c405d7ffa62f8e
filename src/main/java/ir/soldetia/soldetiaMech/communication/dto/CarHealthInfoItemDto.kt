/*
 * Serializable health-info item with Gson key names. It has helpers that split a "text-id" string
 * on '-' into its description part and trailing id part.
 */
package ir.soldetia.soldetiaMech.communication.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CarHealthInfoItemDto : Serializable {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("carHealthInfoId")
    var carHealthInfoId: String? = null

    /**
     * "P0100-Air flow-42" splits into three parts, keeps all but the last as "- P0100- Air flow",
     * and returns "P0100- Air flow". A value without '-' gives "".
     */
    fun toDescription(value: String?): String? {
        var description = ""

        if (value != null && value.isNotEmpty()) {
            val splits = value.split("-")

            if (splits.count() > 1) {
                for (itemWithIndex in splits.withIndex()) {
                    if (itemWithIndex.index < splits.count() - 1) {
                        description += "- ${itemWithIndex.value}"
                    }
                }
            }
        }

        // Drops the leading "-"; an empty result stays empty
        return description.drop(1).trim()
    }

    /**
     * Returns the trimmed segment after the last '-', so "Air flow - 42" gives "42". Null, empty
     * or dash-free input gives "".
     */
    fun toId(value: String?): String? {
        var id = ""

        if (value != null && value.isNotEmpty()) {
            val splits = value?.split("-")

            if (splits != null && splits.count() > 1) {
                id = splits[splits.count() - 1]
            }
        }

        return id.trim()
    }

}
