/*
 * Drives an ActionListener frame by frame on a Default-dispatcher coroutine, correcting each wait
 * from the average frame time so far. runTimedLoop starts a run, stopRunning ends it, and
 * startSkipping runs the remaining frames back to back with no wait. A newer run retires the older
 * one, whose loop exits and still calls onFinish.
 */
package app.battle.result

import app.action.ActionListener
import app.battle.result.GlobalSettings.logInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ActorTimer {
    @Volatile private var running = false
    @Volatile private var skipping = false
    /**
     * Bumped per run; a loop keeps going only while it holds the latest value.
     */
    @Volatile private var generation = 0
    fun isActive(): Boolean {
        return running
    }

    fun startSkipping() {
        skipping = true
    }

    fun isSkippingActive(): Boolean {
        return skipping
    }

    fun runTimedLoop(actor: ActionListener, interval: Long = 4L) {
        val myGeneration = synchronized(this) {
            running = true
            ++generation
        }
        var driftSum = 0f

        CoroutineScope(Dispatchers.Default).launch {
            // The clock starts half an interval early: with interval 4 and an instant onFrame, the
            // first average is 2, so the first wait is 6.
            var elapsedTime: Long = -interval / 2
            var startTime = System.currentTimeMillis() + elapsedTime

            var counter = 0

            while (running && generation == myGeneration) {
                actor.onFrame()
                counter += 1
                if (skipping) {
                    continue
                }
                elapsedTime = System.currentTimeMillis() - startTime

                val averageElapsed = elapsedTime.toFloat() / counter
                // Running behind shortens the next wait: interval 4 with an average of 4.5 gives
                // 3.5, truncated to 3.
                val sensitivity = interval + (interval - averageElapsed.toFloat())
                var sensitivityLong = sensitivity.toLong()

                // The truncated fractions build up, and each whole millisecond is taken off or
                // added back, toward the target.
                driftSum += sensitivity - sensitivityLong.toFloat()
                if (driftSum > 1f) {
                    driftSum -= 1f

                    // too slow
                    if (averageElapsed > interval) {
                        sensitivityLong -= 1
                    }

                    // too fast
                    else if (averageElapsed < interval) {
                        sensitivityLong += 1
                    }
                }

                // No delay when the computed wait is not positive
                if (sensitivityLong > 0) {
                    delay(sensitivityLong)
                }
            }

            // Only the latest run clears the flags, so a superseded loop cannot stop its
            // successor.
            synchronized(this@ActorTimer) {
                if (generation == myGeneration) {
                    running = false
                    skipping = false
                }
            }

            val totalElapsedTime = System.currentTimeMillis() - startTime
            // Float division, so a run that ends before any frame gives an infinite or NaN value
            // instead of throwing.
            val totalDelayTime = totalElapsedTime.toFloat() / counter

            logInfo("total elapsedTime: $totalElapsedTime totalDelayTime: $totalDelayTime")
            actor.onFinish()
        }
    }

    fun stopRunning() {
        running = false
    }
}
