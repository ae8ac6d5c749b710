/*
 * Turns touches on a view into swipe callbacks: onTouch passes every event to a GestureDetector
 * whose listener sorts a fling by its dominant axis, distance and speed. Subclasses override
 * onSwipeTop or onSwipeBottom and return true to mark the fling handled, and that value becomes
 * part of onTouch's result.
 */
package quavatec.sportarena

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {

    private val gestureDetector: GestureDetector

    companion object {
        /**
         * Shared by all instances; distance is in pixels, velocity in pixels per second, and both
         * tests use a strict greater-than, so exactly 100 does not count.
         */
        private var SWIPE_THRESHOLD = 100
        private var SWIPE_VELOCITY_THRESHOLD = 100
    }

    /**
     * Because onDown always returns true, the down event is reported as consumed whatever the
     * subclass does.
     */
    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        // Taking the down event keeps the rest of the gesture coming, also on a view that is not
        // clickable, so that a fling can be seen.
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * Example: diffX = 150, diffY = 40, velocityX = 300 takes the horizontal branch, passes
         * both limits and calls onSwipeRight. diffX = 30, diffY = -120, velocityY = -250 calls
         * onSwipeTop.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Equal distances on both axes fall to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            result = onSwipeRight()
                        } else {
                            result = onSwipeLeft()
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            result = onSwipeBottom()
                        } else {
                            result = onSwipeTop()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }
    }

    /**
     * Left and right handlers are private, so horizontal flings always yield false; only
     * onSwipeTop and onSwipeBottom can be overridden.
     */
    private fun onSwipeLeft(): Boolean {
        return false
    }

    private fun onSwipeRight(): Boolean {
        return false
    }

    open fun onSwipeTop(): Boolean {
        return false
    }

    open fun onSwipeBottom(): Boolean {
        return false
    }

    init {
        gestureDetector = GestureDetector(context, GestureListener())
    }
}
