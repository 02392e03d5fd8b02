// Stand-in for androidx.work:work-runtime-ktx's OneTimeWorkRequestBuilder (an AAR).
package androidx.work

inline fun <reified W : ListenableWorker> OneTimeWorkRequestBuilder(): OneTimeWorkRequest.Builder =
    OneTimeWorkRequest.Builder(W::class.java)
