package common

import android.app.Activity

/** The running activity, from the end of its setup until it is destroyed. */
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
