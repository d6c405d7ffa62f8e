/*
 * Shows contact options and a styled map with one marker at the office location. onCreate inflates
 * the layout, creates the MapView with any saved map state, and then ties the view to this
 * activity's lifecycle through MapObserver. The map arrives later in onMapReady, which styles it
 * and places the marker. Clicks on the tagged views go through contactUsClickHandler, which either
 * starts a dial or view intent for a fixed address or goes back.
 */
package ir.soldetia.soldetiaMech.act

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import ir.soldetia.soldetiaMech.MapObserver
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.databinding.ActivityContactUsBinding
import ir.soldetia.soldetiaMech.util.factory.image.ImageFactory
import ir.soldetia.soldetiaMech.util.manager.MapManager

class ContactUsActivity : AppCompatActivity(), OnMapReadyCallback {

    private lateinit var mapView: MapView
    private lateinit var binding: ActivityContactUsBinding
    /**
     * Stays null until onMapReady receives a non-null map.
     */
    private var map: GoogleMap? = null
    private lateinit var mapObserver: MapObserver

    /**
     * The map's saved state lives in a nested bundle under this key. onSaveInstanceState writes it
     * and setupMap reads it back.
     */
    private val MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey"

    companion object {
        /**
         * contactUsClickHandler compares each clicked view's tag against these strings, so a view
         * whose tag matches none of them does nothing.
         */
        private const val CLICK_EVENT_CALL_US_BY_PHONE = "CALL_US_BY_PHONE"
        private const val CLICK_EVENT_CALL_US_BY_CELL = "CALL_US_BY_CELL"
        private const val CLICK_EVENT_INSTAGRAM = "INSTAGRAM"
        private const val CLICK_EVENT_TELEGRAM = "TELEGRAM"
        private const val CLICK_EVENT_SITE = "SITE"
        private const val CLICK_EVENT_EMAIL = "EMAIL"
        private const val CLICK_EVENT_MAP = "MAP"
        private const val CLICK_EVENT_BACK = "BACK"
    }

    /* Contact Information */
    private val SOLDETIA_PHONE_NUMBER = "+15550100001"
    private val SOLDETIA_CELL_NUMBER = "+15550100002"
    private val SOLDETIA_SITE_ADDRESS = "https://contact.example"
    private val SOLDETIA_EMAIL_ADDRESS = "mailto:info@contact.example"
    private val SOLDETIA_INSTAGRAM_ADDRESS = "https://instagram.com/example_account"
    private val SOLDETIA_TELEGRAM_ADDRESS = "https://t.me/example_channel"
    private val SOLDETIA_MAP_ADDRESS =
        "https://maps.google.com/maps?q=loc:12.345678, 23.456789"

    /* Office Location */
    private val SOLDETIA_LOCATION_LATITUDE = "12.345678"
    private val SOLDETIA_LOCATION_LONGITUDE = "23.456789"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindUI(savedInstanceState)
        // This call must come after bindUI, because bindUI's setupMap assigns the lateinit mapView
        // that MapObserver needs. In the other order, reading mapView throws
        // UninitializedPropertyAccessException.
        setupMapViewLifecycleObserver()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // An existing nested bundle is reused. Otherwise a new one is attached to outState before
        // the MapView fills it, so the state lands where setupMap looks for it on recreation.
        var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }
        mapView.onSaveInstanceState(mapViewBundle)
    }

    override fun onMapReady(map: GoogleMap?) {
        // If the map is null, it is ignored, and no style or marker is applied.
        if (map != null) {

            // Use a custom map-style
            map.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this, R.raw.style_json
                )
            )
            this.map = map
            drawMarker(map)
        }
    }

    /**
     * The tag is compared with ==, which uses equals, so a String tag matches a constant of the
     * same text. A null view, or a tag matching none of the constants, falls through without any
     * action.
     */
    fun contactUsClickHandler(view: View?) {
        if (view != null) {
            val tag = view.tag
            if (tag == CLICK_EVENT_CALL_US_BY_PHONE) {
                call(SOLDETIA_PHONE_NUMBER)
            } else if (tag == CLICK_EVENT_CALL_US_BY_CELL) {
                call(SOLDETIA_CELL_NUMBER)
            } else if (tag == CLICK_EVENT_INSTAGRAM) {
                openUrl(SOLDETIA_INSTAGRAM_ADDRESS)
            } else if (tag == CLICK_EVENT_TELEGRAM) {
                openUrl(SOLDETIA_TELEGRAM_ADDRESS)
            } else if (tag == CLICK_EVENT_SITE) {
                openUrl(SOLDETIA_SITE_ADDRESS)
            }else if (tag == CLICK_EVENT_EMAIL) {
                openUrl(SOLDETIA_EMAIL_ADDRESS)
            }else if (tag == CLICK_EVENT_MAP) {
                openUrl(SOLDETIA_MAP_ADDRESS)
            } else if (tag == CLICK_EVENT_BACK) {
                onBackPressed()
            }
        }
    }

    private fun bindUI(savedInstanceState: Bundle?) {
        // The result is cast to ActivityContactUsBinding so that the typed contactUsMapView field
        // can be read in setupMap.
        binding = DataBindingUtil.setContentView<ViewDataBinding>(
            this,
            R.layout.activity_contact_us
        ) as ActivityContactUsBinding

        setupMap(savedInstanceState)
    }

    private fun setupMap(savedInstanceState: Bundle?) {
        this.mapView = binding.contactUsMapView
        var mapViewBundle: Bundle? = null
        // On a first launch there is no saved state, so mapView.onCreate receives null and starts
        // fresh.
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY)
        }

        // Maps is initialized before the view's onCreate and getMapAsync run. getMapAsync later
        // delivers the map to onMapReady on this activity.
        MapsInitializer.initialize(this)
        mapView.onCreate(mapViewBundle)
        mapView.getMapAsync(this)
    }

    private fun setupMapViewLifecycleObserver() {
        mapObserver = MapObserver(mapView)
        mapObserver.setObserver(lifecycle)
    }

    private fun drawMarker(googleMap: GoogleMap?) {
        if (googleMap != null) {
            // Clearing first means repeated calls leave exactly one marker rather than stacking
            // copies.
            googleMap.clear()
            val lat = SOLDETIA_LOCATION_LATITUDE.toDouble()
            val lng = SOLDETIA_LOCATION_LONGITUDE.toDouble()
            val soldetiaLocation = LatLng(lat, lng)

            val bitmapDescriptor = ImageFactory().getBitmapDescriptorFrom(
                this@ContactUsActivity,
                R.drawable.ic_soldetia_logo
            )

            var mapManager = MapManager()
            mapManager.setMarker(googleMap, bitmapDescriptor, soldetiaLocation, 100)
        }
    }

    private fun openUrl(address: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(address))
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app can handle this address; nothing is opened.
        }
    }

    /**
     * ACTION_DIAL opens a dialer with the number filled in. It does not place the call itself.
     */
    private fun call(number: String?) {
        val uri = Uri.parse("tel:$number")
        val intent = Intent(Intent.ACTION_DIAL, uri)
        startActivity(intent)
    }
}
