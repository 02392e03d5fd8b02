package app.aim

/**
 * Cut points of the AI's shot search. The tiers grade a shot's power (0..1); the limits are
 * compared with its rank; the thickness limit ends the angle refinement once a contact is that
 * full.
 */
object PowerLevels {
    val entryTier = 0.1f
    val lowTier = 0.2f
    val lowMidTier = 0.3f
    val midTier = 0.4f
    val upperMidTier = 0.5f
    val highTier = 0.6f
    val higherTier = 0.7f
    val veryHighTier = 0.8f
    val topTier = 0.9f

    val limit1 = 1
    val limit2 = 2
    val limit3 = 3
    val limit4 = 4
    val farLimit = 5
    val levelLimit = 3

    val thicknessLimit = 0.9f
}
