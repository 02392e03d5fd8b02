package app.animation

import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Easing {
    /**
     * Value of the curve at t, t clamped to 0..1. The parameter p shapes two curves: the overshoot
     * of BACK_IN (1.70158 when p is 0) and the power of CENTER_LEFT_IN (2 when p is 0).
     */
    @JvmOverloads
    fun ease(curve: Curve, t: Float, p: Float = 0f): Float {
        val x = t.coerceIn(0f, 1f)
        return when (curve) {
            Curve.QUAD_IN -> x * x
            Curve.QUAD_OUT -> 1f - (1f - x) * (1f - x)
            Curve.QUAD_IN_OUT -> if (x < 0.5f) 2f * x * x else 1f - (-2f * x + 2f).pow(2) / 2f
            Curve.CUBIC_OUT -> 1f - (1f - x).pow(3)
            Curve.QUINT_IN -> x.pow(5)
            Curve.QUINT_OUT -> 1f - (1f - x).pow(5)
            Curve.CIRC_OUT -> sqrt(1f - (x - 1f) * (x - 1f))
            Curve.BACK_IN -> {
                val s = if (p > 0f) p else 1.70158f
                x * x * ((s + 1f) * x - s)
            }
            Curve.CENTER -> sin(PI.toFloat() * x)
            Curve.CENTER_LEFT_IN -> (1f - x).pow(if (p > 0f) p else 2f)
            Curve.CENTER_LEFT_2 -> 1f - x * x
        }
    }
}
