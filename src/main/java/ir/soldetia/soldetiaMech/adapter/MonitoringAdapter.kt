/*
 * Shows each MonitoringPackageDto as a row of five text lines: a time, then four current and
 * average pairs read from the package's parameters by position. RecyclerView asks
 * onCreateViewHolder for a row inflated from monitoring_cell_layout, and the holder looks up its
 * five TextViews once. onBindViewHolder then fills them from the list entry at that position.
 * Labels come from string resources through a shared context field, which onCreateViewHolder
 * refreshes before any bind runs.
 */
package ir.soldetia.soldetiaMech.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto

class MonitoringAdapter(private val monitoringData: List<MonitoringPackageDto>) :
    RecyclerView.Adapter<MonitoringAdapter.MonitoringViewHolder>() {

    /**
     * Only onBindViewHolder reads this, to look up label strings, so an application context is
     * enough.
     */
    var context = SoldeTiaApplication.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonitoringViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.monitoring_cell_layout, parent, false
        )
        // The cast throws ClassCastException when the application class is not
        // SoldeTiaApplication.
        this.context = parent.context.applicationContext as SoldeTiaApplication
        return MonitoringViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MonitoringViewHolder, position: Int) {
        // Parameters are read by fixed index 0 to 3 as speed, fuel consumption, water temperature
        // and battery voltage. Each package therefore needs at least four entries, or binding
        // throws IndexOutOfBoundsException.
        val data = monitoringData[position]
        holder.time.text = "${context.getString(R.string.str_time)} ${data.time}"
        holder.speed.text =
            "${context.getString(R.string.speed_title)} ${data.parameters[0].currentValue} - ${
                context.getString(
                    R.string.fuel_consume_speed_title
                )
            } ${data.parameters[0].averageValue}"
        holder.fuelConsumption.text =
            "${context.getString(R.string.fuel_consume_title)} ${data.parameters[1].currentValue} - ${
                context.getString(
                    R.string.fuel_consume_average_title
                )
            } ${data.parameters[1].averageValue}"
        holder.waterTemperature.text =
            "${context.getString(R.string.water_temperature_title)} ${data.parameters[2].currentValue} - ${
                context.getString(
                    R.string.average_water_temperature_title
                )
            } ${data.parameters[2].averageValue}"
        holder.batteryVol.text =
            "${context.getString(R.string.battery_vol_title)} ${data.parameters[3].currentValue} - ${
                context.getString(
                    R.string.fuel_consume_speed_title
                )
            } ${data.parameters[3].averageValue}"
    }

    override fun getItemCount(): Int {
        return monitoringData.size
    }

    inner class MonitoringViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var time: TextView = itemView.findViewById(R.id.tv_time)
        var speed: TextView = itemView.findViewById(R.id.tv_item_speed)
        var fuelConsumption: TextView = itemView.findViewById(R.id.tv_item_fuel_consumption)
        var waterTemperature: TextView = itemView.findViewById(R.id.tv_item_water_temperature)
        var batteryVol: TextView = itemView.findViewById(R.id.tv_item_battery_vol)
    }
}
