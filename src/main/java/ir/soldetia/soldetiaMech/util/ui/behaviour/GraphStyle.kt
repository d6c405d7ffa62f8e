/*
 * Styles an MPAndroidChart line chart and one of its data sets, either as an orange primary line
 * or as a grey secondary line. Each public method returns early if either argument is null.
 * Otherwise it runs mutualStyles for the shared chart, axis and data-set settings, then sets the
 * line colour and fill. mutualStyles reads lineChart.data.yMax, so data must already be attached
 * to the chart before either method is called.
 */
package ir.soldetia.soldetiaMech.util.ui.behaviour

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.AxisValueFormatter
import com.github.mikephil.charting.utils.Utils
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.util.FontManager

class GraphStyle(private val context: Context) {

    fun styleChartForPrimaryLine(
        lineChart: LineChart?,
        lineDataSet: LineDataSet?
    ) {
        // A missing chart or data set leaves everything unstyled, with no error.
        if (lineChart == null || lineDataSet == null) {
            return
        }

        // mutualStyles turns filling on and sizes the axes from the chart's current data, and the
        // colour and fill set below finish the look.
        mutualStyles(lineChart, lineDataSet)

        lineDataSet.color = ContextCompat.getColor(context, R.color.medium_orange)


        // A drawable fill is used only on API 18 and above, and older devices get the flat colour
        // in the else branch; fillAlpha 255 means fully opaque.
        if(Utils.getSDKInt() >= 18) {
            lineDataSet.fillDrawable = ContextCompat.getDrawable(context, R.drawable.graph_line_highlight_orange)
            lineDataSet.fillAlpha = 255
        }else {
            lineDataSet.fillColor = ContextCompat.getColor(context, R.color.medium_orange)
        }



    }

    fun styleChartForSecondaryLine(
        lineChart: LineChart?,
        lineDataSet: LineDataSet?
    ) {
        if (lineChart == null || lineDataSet == null) {
            return
        }

        mutualStyles(lineChart, lineDataSet)

        lineDataSet.color = ContextCompat.getColor(context, R.color.grey_light)


        if(Utils.getSDKInt() >= 18) {
            lineDataSet.fillDrawable = ContextCompat.getDrawable(context, R.drawable.graph_line_highlight_grey)
            lineDataSet.fillAlpha = 255
        }else {
            lineDataSet.fillColor = ContextCompat.getColor(context, R.color.light_grey)
        }

    }


    private fun mutualStyles(
        lineChart: LineChart,
        lineDataSet: LineDataSet
    ) {


        //================= Chart
        //Legend
        val legend = lineChart.legend
        legend.isEnabled = false


        //Animate Chart onLoad
        lineChart.animateXY(200, 3000)

        //X Axis Settings
        val xAxis = lineChart.xAxis
        xAxis.isEnabled = true
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ContextCompat.getColor(lineChart.context, R.color.textColorPrimary)
        xAxis.typeface = FontManager.getInstance().load(lineChart.context.getString(R.string.FontPrimary))
        xAxis.textSize = 10f
        xAxis.isGranularityEnabled = false
        lineChart.extraBottomOffset = 10f
        lineChart.extraLeftOffset = 10f
        lineChart.extraRightOffset = 10f
        xAxis.gridLineWidth = 3f
        xAxis.axisLineWidth = 3f
        xAxis.gridColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        xAxis.axisLineColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        xAxis.setDrawGridLines(true)
        xAxis.setDrawAxisLine(true)


        // The X axis is fixed to 0..6, so entries with an x above 6 fall outside the drawn range.
        xAxis.axisMinValue = 0F
        xAxis.axisMaxValue = 6F

        //Y Axis Settings - LEFT
        val yAxisLeft = lineChart.axisLeft
        yAxisLeft.isEnabled = true

        yAxisLeft.textColor = ContextCompat.getColor(lineChart.context, R.color.textColorPrimary)
        yAxisLeft.typeface = FontManager.getInstance().load(lineChart.context.getString(R.string.FontPrimary))
        yAxisLeft.textSize = 14f
        yAxisLeft.isGranularityEnabled = false

        yAxisLeft.zeroLineWidth = 3f
        yAxisLeft.gridLineWidth = 3f
        yAxisLeft.axisLineWidth = 3f
        yAxisLeft.zeroLineColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        yAxisLeft.gridColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        yAxisLeft.axisLineColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        val decimalLimit = 0
        // Labels use zero decimal digits. Values greater than -1 are truncated to whole numbers,
        // and lower values print nothing. With the -3 minimum set below, the labels at -3 and -2
        // stay blank, -0.5 prints 0 and 4.8 prints 4.
        yAxisLeft.valueFormatter = object: AxisValueFormatter {
            override fun getDecimalDigits(): Int {
                return decimalLimit
            }

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                return if(value > -1)
                    value.toInt().toString()
                else
                    ""
            }

        }

        yAxisLeft.enableGridDashedLine(3f, 30f, 10f)

        // The Y range runs from -3 up to 4 above the largest value, so yMax 10 gives a top of 14.
        // lineChart.data must be non-null here, or reading yMax throws.
        yAxisLeft.axisMinValue = -3f
        yAxisLeft.axisMaxValue = lineChart.data.yMax + 4f
        //YAxis Settings - RIGHT
        val yAxisRight = lineChart.axisRight
        yAxisRight.isEnabled = true

        // Right-axis labels are hidden by a transparent colour and zero text size. Only its axis
        // line is drawn, because its grid lines are turned off below.
        yAxisRight.textColor = ContextCompat.getColor(lineChart.context, R.color.zxing_transparent)
        yAxisRight.textSize = 0f
        yAxisRight.isGranularityEnabled = false
        yAxisRight.zeroLineWidth = 3f
        yAxisRight.gridLineWidth = 3f
        yAxisRight.axisLineWidth = 3f
        yAxisRight.zeroLineColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        yAxisRight.gridColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)
        yAxisRight.axisLineColor = ContextCompat.getColor(lineChart.context, R.color.grey_light)

        yAxisRight.enableGridDashedLine(3f, 30f, 10f)

        yAxisRight.setDrawGridLines(false)
        yAxisRight.setDrawAxisLine(true)




        lineChart.setTouchEnabled(false)
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)

        lineChart.description = null



        lineDataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        lineDataSet.isHighlightEnabled = true
        lineDataSet.lineWidth = 3f

        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawHighlightIndicators(false)

        // Filling is switched on here, and the fill colour or drawable comes from the calling
        // method.
        lineDataSet.setDrawFilled(true)

    }
}
