package app.aim

/**
 * Contact thickness bounds (0 = a graze, 1 = a full hit) that ShotEvaluator uses to tell shot
 * types apart. Not the mission difficulty.
 */
object Difficulty {
    val artMin = 0.5f
    val angleThreshold = 0.5f
    val thinLimit = 0.3f
    val bankPlusMin = 0.2f
    val bankMax = 0.8f
    val bankBasicMin = 0.3f
    val thicknessRange = 0.5f
}
