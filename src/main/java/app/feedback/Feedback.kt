package app.feedback

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool

/**
 * Plays the game's short sounds by name on one SoundPool. init builds the pool, load registers
 * each sound under its name, release frees it. While muted, play does nothing.
 */
object Feedback {
    private var pool: SoundPool? = null
    private val soundIds = HashMap<String, Int>()
    private val streamIds = ArrayList<Int>()

    @Volatile
    private var muted = false

    fun init() {
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()
        pool = SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build()
    }

    fun load(context: Context, name: String, resId: Int) {
        val soundPool = pool ?: return
        soundIds[name] = soundPool.load(context, resId, 1)
    }

    /** Plays the sound loaded under name at volume (0..1); loop is SoundPool's repeat count. */
    @JvmOverloads
    fun play(name: String, volume: Float = 1f, loop: Int = 0) {
        if (muted) return
        val soundPool = pool ?: return
        val soundId = soundIds[name] ?: return
        val streamId = soundPool.play(soundId, volume, volume, 1, loop, 1f)
        if (streamId != 0) {
            synchronized(streamIds) { streamIds.add(streamId) }
        }
    }

    fun stopAll() {
        val soundPool = pool ?: return
        synchronized(streamIds) {
            for (streamId in streamIds) soundPool.stop(streamId)
            streamIds.clear()
        }
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun isMuted(): Boolean = muted

    fun release() {
        pool?.release()
        pool = null
        soundIds.clear()
        synchronized(streamIds) { streamIds.clear() }
    }
}
