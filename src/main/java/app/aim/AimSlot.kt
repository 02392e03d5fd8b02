package app.aim

/**
 * Where the cue tip meets the cue ball: x and y in -3..3 from the centre (x right, y down), the
 * same point as an angle in radians, and its size, the distance from the centre in tip steps
 * (0 to 3).
 */
data class AimSlot(
    var angle: Float = 0f,
    var x: Float = 0f,
    var y: Float = 0f,
    var size: Float = 0f,
) {
    /** y over x; 0 for a tip on the vertical line through the centre. */
    val slope: Float
        get() = if (x == 0f) 0f else y / x

    /** x, y and size again as tipX, tipY and tipSize; the size is also the stroke's power. */
    val tipX: Float get() = x
    val tipY: Float get() = y
    val tipSize: Float get() = size
    val power: Float get() = size
}
