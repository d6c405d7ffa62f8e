/*
 * Lists monitoring packages on a timeline with sticky headers grouped by trip number. onCreate
 * loads the packages once and hands the same list to both the adapter and the section decoration.
 * Because of that, a position means the same package in both places, and the headers line up with
 * the rows.
 */
package ir.soldetia.soldetiaMech.act

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.adapter.MonitoringAdapter
import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto
import ir.soldetia.soldetiaMech.presenter.MonitoringPresenter
import xyz.sangcomz.stickytimelineview.RecyclerSectionItemDecoration
import xyz.sangcomz.stickytimelineview.TimeLineRecyclerView
import xyz.sangcomz.stickytimelineview.model.SectionInfo

class MonitoringHistoryActivity : BaseActionbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_monitoring_history)
        setActionbarTitle(R.string.str_monitoring_history)

        val recyclerView = findViewById<TimeLineRecyclerView>(R.id.rv_timeline)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val itemArrayList = getMonitoringPackages()
        val adapter = MonitoringAdapter(itemArrayList)
        // The decoration indexes the same list as the adapter. If the adapter were given a
        // different or reordered list, the headers would mark the wrong rows.
        recyclerView.addItemDecoration(getSectionCallback(itemArrayList))
        recyclerView.adapter = adapter
    }

    private fun getSectionCallback(monitoringPackages: List<MonitoringPackageDto>): RecyclerSectionItemDecoration.SectionCallback {
        return object : RecyclerSectionItemDecoration.SectionCallback {
            //isSectionHeaderPosition
            override fun isSection(position: Int): Boolean {
                // Position 0 always opens a section, and the short-circuit keeps position - 1 from
                // being read there. After that, a section opens wherever tripNo changes. For trips
                // [5, 5, 7], sections start at positions 0 and 2.
                return position == 0 ||
                        (monitoringPackages[position].tripNo != monitoringPackages[position - 1].tripNo)
            }

            /**
             * The header shows the trip number of the package at that position, with the fixed
             * subtitle "Trip No.".
             */
            override fun getSectionHeader(position: Int): SectionInfo? {
                return SectionInfo(
                    monitoringPackages[position].tripNo.toString(),
                    "Trip No."
                )
            }
        }
    }

    /**
     * Each call creates a new MonitoringPresenter and reads its packages.
     */
    private fun getMonitoringPackages() = MonitoringPresenter().monitoringPackages
}
