/*
 * Animates lists of views: an endless spin, fades that switch visibility when they start or end,
 * rotations to fixed absolute angles, and auto transitions that show or hide view groups. Every
 * method that takes a list does nothing when given null. The rotate methods animate the view's
 * rotation property toward a target angle, so calling one twice leaves the view where the first
 * call put it. autoRotate instead uses a separate view animation, which stopAnimation clears.
 */
package ir.soldetia.soldetiaMech.util.ui.behaviour

import android.animation.Animator
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

@Suppress("unused", "MemberVisibilityCanBePrivate")
class ViewBehaviour {

    fun autoRotate(views: List<View>?) {

        if(views == null) {
            return
        }

        // Turns from 360 down to 0 degrees around the view's centre, which is counterclockwise,
        // and a repeat count of -1 repeats forever.
        val rotation = RotateAnimation(360F, 0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val duration = 1500L
        val repeat  = -1

        rotation.duration = duration
        rotation.repeatCount = repeat

        views.forEach { view ->
            view.startAnimation(rotation)
        }
    }

    /**
     * delay is used as the fade duration, 1000 ms by default. After the fade the view becomes GONE
     * only when setGone is true; null or false give INVISIBLE.
     */
    fun fadeOut(views: List<View>?, delay: Long? = null, setGone: Boolean? = null) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().alpha(0F).setDuration(delay ?: 1000L).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    // onAnimationEnd also runs when the fade is cancelled, so the visibility still
                    // changes in that case.
                    view.visibility = if(setGone == true) View.GONE else View.INVISIBLE
                }
            })
        }
    }

    /**
     * Here too delay is the fade duration, 1500 ms by default.
     */
    fun fadeIn(views: List<View>?, delay: Long? = null) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().alpha(1F).setDuration(delay ?: 1500L).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                // Visibility is set at the start so the rise from the current alpha can be seen; a
                // view already at alpha 1 simply appears.
                override fun onAnimationStart(animation: Animator?) {
                    view.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * clearAnimation ends view animations such as the autoRotate spin, but it does not touch
     * rotations made through animate().
     */
    fun stopAnimation(view: View?) {
        view?.clearAnimation()
    }

    /**
     * Animates the rotation property back to 0. The autoRotate spin is a separate animation and
     * keeps running.
     */
    fun resetRotation(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(0F)
        }
    }

    /**
     * Rotation targets are absolute angles in degrees. With no explicit start() or duration, the
     * animator begins on the next frame and uses its default length.
     */
    fun rotate30(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(30F)
        }
    }

    fun rotate60(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(60F)
        }
    }

    fun rotate90(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(90F)
        }
    }

    fun rotate120(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(120F)
        }
    }

    fun rotate150(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(150F)
        }
    }

    /**
     * Unlike the other angles, this one sets a fixed 500 ms duration and starts the animation
     * explicitly.
     */
    fun rotate180(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(180F).setDuration(500).start()
        }
    }

    fun rotate210(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(210F)
        }
    }

    fun rotate240(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(240F)
        }
    }

    fun rotate270(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(270F)
        }
    }

    fun rotate300(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(300F)
        }
    }

    fun rotate330(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(330F)
        }
    }

    fun rotate360(views: List<View>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->
            view.animate().rotation(360F)
        }
    }


    /*
     * AUTO TRANSITIONS
     */
    fun transitionOn(views: List<ViewGroup>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Here and in transitionOff, the AutoTransition begins before the visibility
                // change so that the change is animated; below KitKat the change just happens at
                // once.
                TransitionManager.beginDelayedTransition(view, AutoTransition())
            }
            view.visibility = View.VISIBLE
        }
    }

    fun transitionOff(views: List<ViewGroup>?) {

        if(views == null) {
            return
        }

        views.forEach { view ->

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(view, AutoTransition())
            }
            view.visibility = View.GONE
        }
    }



}
