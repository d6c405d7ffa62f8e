/*
 * Draws markers and white geodesic routes on a Google Map and moves its camera to show them.
 * setMarker and drawPolyLine add map objects, then call one of two animateCamera overloads. The
 * private overload zooms to one point at a level chosen from the speed. The public overload fits a
 * set of points inside padded bounds once the map has loaded. A null map, icon or location list
 * makes each method return early without drawing.
 */
package ir.soldetia.soldetiaMech.util.manager

import android.graphics.Color
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions

class MapManager {
    /**
     * Returns the added marker, or null when the map, icon or location is missing. The camera
     * follows unless animate is exactly false, so null counts as true.
     */
    fun setMarker(
            map: GoogleMap?,
            icon: BitmapDescriptor?,
            location: LatLng?,
            speed: Short? = null,
            delay: Int? = null,
            animate: Boolean? = null): Marker? {
        if (map == null || icon == null || location == null) {
            return null
        }
        val marker = map.addMarker(
                MarkerOptions()
                        .position(location)
                        .icon(icon)
        )
        if (animate != false) {
            this.animateCamera(
                    map = map,
                    delay = delay ?: MAP_CAMERA_DELAY_DEFAULT,
                    location = location,
                    speed = speed)
        }
        return marker
    }

    /**
     * Start and finish icons go on the first and last points, so a one-point list puts both
     * markers on the same spot.
     */
    fun drawPolyLine(
            map: GoogleMap?,
            startIcon: BitmapDescriptor?,
            finishIcon: BitmapDescriptor?,
            locations: List<LatLng>?,
            lineWidth: Float? = null) {
        if (map == null ||
                locations == null ||
                startIcon == null ||
                finishIcon == null) {
            return
        }

        map.addPolyline(PolylineOptions().apply {
            locations.forEach {
                add(it)
            }
            width(lineWidth ?: MAP_POLY_DEFAULT_LINE_WIDTH)
            color(Color.WHITE)
            geodesic(true)
        })
        // animate = false keeps the camera from zooming onto each endpoint; the bounds fit below
        // sets the view instead.
        setMarker(map = map, icon = startIcon, location = locations.firstOrNull(), animate = false)
        setMarker(map = map, icon = finishIcon, location = locations.lastOrNull(), animate = false)
        animateCamera(map, locations)
    }

    /**
     * An empty list makes LatLngBounds build() throw IllegalStateException, because bounds need at
     * least one point. Padding is in pixels and defaults to 250.
     */
    fun animateCamera(
            map: GoogleMap?,
            locations: List<LatLng>?,
            boundPadding: Int? = null) {
        if (map == null || locations == null) {
            return
        }

        val latLngBuilder = LatLngBounds.builder()
        locations.forEach {
            latLngBuilder.include(it)
        }

        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), boundPadding ?: MAP_CAMERA_DEFAULT_BOUND)

        // The update runs only after the map reports it has loaded, since a bounds update needs
        // the map's laid-out size. Setting this callback replaces any earlier one on the same map.
        map.setOnMapLoadedCallback {
            map.animateCamera(cameraUpdate)
        }
    }

    private fun animateCamera(
            map: GoogleMap?,
            location: LatLng?,
            speed: Short?,
            delay: Int? = null) {
        if (map == null || location == null) {
            return
        }
        val zoomLevel = getZoomLevel(speed)
        // delay is passed as the animation duration in milliseconds, default 1000. The null
        // callback means nothing runs when the animation ends or is cancelled.
        map.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        CameraPosition.builder()
                                .target(location)
                                .zoom(zoomLevel)
                                .build()
                ),
                delay ?: MAP_CAMERA_DELAY_DEFAULT,
                null
        )
    }

    /**
     * Lower speeds get a closer zoom. A speed of 10 keeps 15, 35 is under 50 and gets 14, and 65
     * gets 13. Speeds of 80 or more match no branch and keep 15, as does a null speed.
     */
    private fun getZoomLevel(speed: Short?): Float {
        var zoomLevel = MAP_CAMERA_ZOOM_LEVEL_SLOW
        if (speed != null) {
            if (speed < MAP_CAMERA_SPEED_LIMIT_SLOW) {
                zoomLevel = MAP_CAMERA_ZOOM_LEVEL_SLOW
            } else if (speed < MAP_CAMERA_SPEED_LIMIT_NORMAL) {
                zoomLevel = MAP_CAMERA_ZOOM_LEVEL_NORMAL
            } else if (speed < MAP_CAMERA_SPEED_LIMIT_FAST) {
                zoomLevel = MAP_CAMERA_ZOOM_LEVEL_FAST
            }
        }
        return zoomLevel
    }

    /**
     * The speed limits are compared directly with the caller's speed value. Zoom levels are Google
     * Maps zoom values, where a larger number is closer.
     */
    companion object {
        const val MAP_CAMERA_DELAY_DEFAULT = 1000
        const val MAP_CAMERA_SPEED_LIMIT_SLOW = 20
        const val MAP_CAMERA_SPEED_LIMIT_NORMAL = 50
        const val MAP_CAMERA_SPEED_LIMIT_FAST = 80
        const val MAP_CAMERA_DEFAULT_BOUND = 250
        const val MAP_POLY_DEFAULT_LINE_WIDTH = 10f
        const val MAP_CAMERA_ZOOM_LEVEL_SLOW = 15f
        const val MAP_CAMERA_ZOOM_LEVEL_NORMAL = 14f
        const val MAP_CAMERA_ZOOM_LEVEL_FAST = 13f
    }
}
