/*
 * Shows a searchable list of weather cities and stores the one the user taps as the current city.
 * At creation the activity copies Config.CITIES into an inner BaseAdapter. The options-menu
 * SearchView sends every query change to that adapter's Filter, which narrows the displayed list.
 * A row tap saves the city id to SystemPrefs, re-initializes ModuleStringUtil and CarManager, and
 * closes the screen. onCreate builds the adapter before the menu exists, so the lateinit adapter
 * is set before any query callback reads it.
 */
package ir.soldetia.soldetiaMech.act

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.act.base.BaseBluetoothActivity
import ir.soldetia.soldetiaMech.forecast.weather.model.City
import ir.soldetia.soldetiaMech.forecast.weather.model.Config
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.ModuleStringUtil
import ir.soldetia.soldetiaMech.presenter.SettingPresenter
import ir.soldetia.soldetiaMech.util.DimenUtil
import ir.soldetia.soldetiaMech.util.log.Logger
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

import java.util.Locale

class WeatherConfigActivity : BaseBluetoothActivity(), SearchView.OnQueryTextListener {

    private lateinit var listCity: ListView

    private var settingPresenter: SettingPresenter? = null

    private lateinit var cityListAdapter: SettingsListAdapter

    private lateinit var searchMenuItem: MenuItem
    /**
     * Assigned only in onCreateOptionsMenu, so it must not be read before the menu has been
     * created.
     */
    private lateinit var searchView: androidx.appcompat.widget.SearchView

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setDefaultValues()
        setActionbarTitle(R.string.str_weather_config)
        initLayout()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        val inflater = menuInflater
        inflater.inflate(R.menu.menu_search, menu)

        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMenuItem = menu.findItem(R.id.menu_search)
        searchView = searchMenuItem.getActionView() as SearchView
        // Binds the search view to the searchable configuration registered for this activity's own
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setSubmitButtonEnabled(true)
        searchView.setOnQueryTextListener(this)

        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {

        // Filter.filter runs performFiltering off the UI thread and delivers the result later
        // through publishResults, so the list updates asynchronously.
        cityListAdapter.filter.filter((newText))
        return true
    }


    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit handling to the SearchView's default action; filtering
        // already happens on every keystroke.
        return false
    }


    private fun setDefaultValues() {
        settingPresenter = SettingPresenter(this)
    }

    fun initLayout() {

        setContentView(R.layout.activity_weather_config)

        listCity = findViewById(R.id.list_city)

        // Copies the shared Config.CITIES into a new list, so the adapter's list is a separate
        // object.
        val listConfig = ArrayList<City>()
        listConfig.addAll(Config.CITIES)
        cityListAdapter = SettingsListAdapter(listConfig)
        listCity.adapter = cityListAdapter

    }

    inner class SettingsListAdapter(cities: ArrayList<City>) : BaseAdapter(), Filterable {

        /**
         * The full, unfiltered list; filteredCity starts as this same object and is replaced with
         * each filter result.
         */
        private var cityList: ArrayList<City> = cities
        var filteredCity: ArrayList<City>
        private var cityFilter: CityFilter?


        init {
            filteredCity = cityList
            cityFilter = CityFilter()
            getFilter()
        }

        /**
         * Paired with getItemViewType returning the position, every row has its own view type, so
         * a recycled convertView only comes back for that same position.
         */
        override fun getViewTypeCount(): Int {
            return filteredCity.size
        }


        override fun getCount(): Int {

            return filteredCity.size
        }

        override fun getItem(position: Int): Any {

            return filteredCity[position]
        }

        override fun getItemId(position: Int): Long {

            return position.toLong()
        }


        override fun getItemViewType(position: Int): Int {

            return position
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

            var cView = convertView
            var holder: ViewHolder
            try {
                // Converts 1dp to pixels and uses it as the height of the divider strip added
                // below.
                var h = DimenUtil.dp2px(this@WeatherConfigActivity, 1f)
                if (cView == null) {
                    cView =
                        layoutInflater.inflate(R.layout.lyt_item_language, parent, false) as RelativeLayout
                    holder = ViewHolder()
                    with(cView) {
                        holder.textViewName = findViewById<View>(R.id.langName) as TextView?
                        holder.imageTick = findViewById<View>(R.id.imageTick) as ImageView?
                        setBackgroundColor(0x55333333)
                        val bottomLine = LinearLayout(this@WeatherConfigActivity)
                        bottomLine.setBackgroundColor(-0xcccccd)
                        bottomLine.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                h.toInt()
                            )
                        // The divider becomes the last child of the inflated RelativeLayout and is
                        // added only once, when the row view is first created.
                        addView(bottomLine)
                    }
                    cView.tag = holder

                } else {
                    holder = cView.tag as ViewHolder
                }

                // The listener is rebound on every getView call and reads filteredCity when
                // clicked, so it follows the list that is displayed at that moment.
                cView.setOnClickListener {
                    SystemPrefs.getInstance().setCurrentCity(filteredCity[position].id);
                    ModuleStringUtil.getInstance().init()
                    // Both singletons are re-initialized after the new city id is saved and before
                    // finish closes the activity.
                    CarManager.getInstance().init()
                    finish()
                }

                // Alternates row colours by position, for example 0 and 2 get winBgColor and 1
                // gets alternateBgColor; this replaces the colour set when the row was inflated.
                cView.setBackgroundResource(if (position % 2 == 0) R.color.winBgColor else R.color.alternateBgColor)

                with(filteredCity[position]) {
                    // Compares the row's city id with the id stored in SystemPrefs to decide
                    // whether the tick is shown.
                    val isCurrent = id == SystemPrefs.getInstance().currentCity

                    holder.textViewName!!.text = name

                    if (isCurrent) {
                        holder.imageTick!!.setBackgroundResource(R.drawable.ic_tick)
                    } else {
                        // Rows are reused after filtering, so clear a stale tick
                        holder.imageTick?.setBackgroundResource(0)
                    }
                }

            } catch (e: Exception) {
                Logger.getInstance().error(getString(R.string.log_err_exception_on_getview), e)
                // Any exception while binding is logged and the row yields null instead of a view.
                return null
            }

            return cView
        }

        override fun getFilter(): Filter {
            // Normally already set by init; a new filter is created here only if the field is
            // null.
            if (cityFilter == null) {
                cityFilter = CityFilter()
            }
            return cityFilter!!
        }

        private inner class CityFilter : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null or empty query skips matching and restores the full list.
                if (constraint != null && constraint.length > 0) {
                    // Search filter
                    val filteredItems = ArrayList<City>()
                    // Does a case-insensitive prefix match in the default locale, so the query
                    // "ab" matches "Abc" but not "Cab"; a null city name would throw here.
                    for (city in cityList) if (city.name!!.lowercase(Locale.getDefault()).startsWith(constraint.toString().lowercase(Locale.getDefault()))) filteredItems.add(
                        city
                    )
                    results.count = filteredItems.count()
                    results.values = filteredItems

                } else {
                    results.count = cityList.count()
                    // Returns the cityList object itself rather than a copy, so filteredCity
                    // becomes that same list again.
                    results.values = cityList
                }
                return results
            }

            override fun publishResults(
                constraint: CharSequence,
                results: FilterResults
            ) {
                // update listview by filtered data list
                filteredCity = results.values as ArrayList<City>
                // Refreshes the ListView so getCount and getView read the new filteredCity.
                notifyDataSetChanged() // update listview
            }
        }

        private inner class ViewHolder {
            var textViewName: TextView? = null
            var imageTick: ImageView? = null

        }
    }

}
