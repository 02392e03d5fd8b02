package app.effect

/**
 * Holds the confetti effect that ProtocolHandler.showConfetti sets up, for MainActivity to play when
 * it handles ShowConfettiAnimation.
 */
object ConfettiSource {
    private var effect: ConfettiEffect? = null

    fun setup(
        xRatio: Float,
        yRatio: Float,
        spreadWidth: Float,
        spreadHeight: Float,
        particlesPerSecond: Int,
        emittingTime: Long,
        particleCount: Int
    ) {
        effect = ConfettiEffect(xRatio, yRatio, spreadWidth, spreadHeight, particlesPerSecond, emittingTime, particleCount)
    }

    fun currentEffect(): ConfettiEffect? = effect
}
