/*
 * Wraps the Privacy Sandbox TopicsManager behind an abstract provider that returns topics as a
 * ResultFuture. fromContext yields null when TopicsManager.obtain returns no manager, so callers
 * must check for null before fetching.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import concurrent.ResultFuture
import future.asResultFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

abstract class TopicsProvider {
    abstract fun fetchTopics(request: GetTopicsRequest): ResultFuture<GetTopicsResponse>

    companion object {
        @JvmStatic
        fun fromContext(context: Context): TopicsProvider? {
            TopicsManager.obtain(context)?.let {
                return TopicsProvider.TopicsProviderImpl(it)
            }
            return null
        }
    }

    private class TopicsProviderImpl(private val topicsManager: TopicsManager) : TopicsProvider() {
        override fun fetchTopics(request: GetTopicsRequest): ResultFuture<GetTopicsResponse> {
            // Each call runs the suspending getTopics in a new Default-dispatcher scope and
            // converts the resulting Deferred with asResultFuture.
            return CoroutineScope(Dispatchers.Default).async { topicsManager.getTopics(request) }.asResultFuture()
        }
    }
}
