package common

import android.app.Activity

/**
 * Holds the running activity from its setup until it is destroyed.
 */
object ActivityRegistry {
    var activity: Activity? = null
        private set

    fun attach(activity: Activity) {
        this.activity = activity
    }

    fun detach() {
        activity = null
    }
}
