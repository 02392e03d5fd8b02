package app.effect

/**
 * One confetti effect: its origin as fractions of the view's size and the spread around it; a
 * particleCount above 0 makes one burst of that many, else particles stream at particlesPerSecond
 * for emittingTime ms.
 */
data class ConfettiEffect(
    val xRatio: Float,
    val yRatio: Float,
    val spreadWidth: Float,
    val spreadHeight: Float,
    val particlesPerSecond: Int,
    val emittingTime: Long,
    val particleCount: Int
)
