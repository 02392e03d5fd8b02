package app.aim

/**
 * The scoring rules of a table: the finish a finishing shot must make, whether a miss costs a
 * point, and what a three-cushion hit (four balls) and a bank shot (three balls) pay.
 */
class RequestQueue(
    val finishType: FinishType? = null,
    val isMissPenaltyEnabled: Boolean = false,
    val threeCushionScore: Int = 1,
    val bankShotScore: Int = 1,
)
