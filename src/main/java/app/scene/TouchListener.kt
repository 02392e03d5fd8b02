/*
 * Stateless singleton whose onTouch accepts a MotionEvent and ignores it entirely.
 */
package app.scene

import android.view.MotionEvent

object TouchListener {
    fun onTouch(it: MotionEvent) {}
}
