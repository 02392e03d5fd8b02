package app.math

import kotlin.math.PI

object AngleMath {
    private const val TWO_PI = (2 * PI).toFloat()

    /** Wraps an angle in radians into -pi..pi, e.g. 3pi/2 becomes -pi/2. */
    fun normalize(angle: Float): Float {
        var a = angle % TWO_PI
        if (a > PI) a -= TWO_PI
        if (a < -PI) a += TWO_PI
        return a
    }

    /** The signed turn from `from` to `to`, the shorter way round. */
    fun angleDifference(from: Float, to: Float): Float = normalize(to - from)

    fun toDegrees(angle: Float): Float = Math.toDegrees(angle.toDouble()).toFloat()
}
