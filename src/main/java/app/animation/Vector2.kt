package app.animation

import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * A mutable 2-D vector, used for ball velocities and fling speeds. Every operation changes it in
 * place.
 */
class Vector2(var x: Float, var y: Float) {

    /** Length of the vector, e.g. (3, 4) gives 5. */
    val length: Float
        get() = sqrt(x * x + y * y)

    /** Direction in radians from atan2, in -pi..pi. */
    val angle: Float
        get() = atan2(y, x)

    fun set(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    fun setFrom(other: Vector2) {
        set(other.x, other.y)
    }

    fun setZero() {
        set(0f, 0f)
    }

    fun scale(factor: Float) {
        x *= factor
        y *= factor
    }

    fun add(other: Vector2) {
        x += other.x
        y += other.y
    }
}
