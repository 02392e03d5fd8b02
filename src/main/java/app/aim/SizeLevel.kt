package app.aim

/** A ball size as its length unit, a tenth of the ball's diameter. */
enum class SizeLevel(val value: Float) {
    Large(4f),
}
