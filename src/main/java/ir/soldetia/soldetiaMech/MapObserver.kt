/*
 * Forwards a host's lifecycle events to one MapView, so the host does not have to call each
 * MapView lifecycle method by hand. Once setObserver registers it on a Lifecycle, the annotated
 * handlers relay start, resume, pause, stop and destroy to the view's methods of the same name.
 * MapView creation and state saving are not relayed and remain the host's job.
 */
package ir.soldetia.soldetiaMech

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.gms.maps.MapView

/**
 * An Observer for MapViews, useful handling their lifecycles easily.
 */

class MapObserver(private val mapView: MapView) : LifecycleObserver {

    fun setObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    /* ~~~~~~~~~~~~~~~~~~~ MapView Lifecycle Handlers ~~~~~~~~~~~~~~~~~~~~~*/
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        mapView.onStart()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        mapView.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mapView.onDestroy()
    }

}
