package app.aim

/**
 * The power of the next shot as the power gauge shows it (0..1), the power of the last shot, and
 * the height of the guidance marker on the gauge.
 */
object PhysicsConfig {
    var power = 0f
    var lastPower = 0f
    var guidance = 0f
}
