package app.aim

import android.graphics.Color
import android.graphics.Paint
import app.battle.result.ActorTimer
import app.battle.result.GlobalSettings.logInfo
import app.battle.result.GlobalSettings.musicEnabled
import app.battle.result.GlobalSettings.cheatOn
import app.battle.result.GameMode
import app.bitmap.RandomUtil
import app.skill.Skill
import com.calvania.realbilliards.battle.repository.firebase.model.StateGameAi
import java.util.LinkedList
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * AI decision-making system. Searches for shot paths using the physics engine,
 * then simulates the chosen shot (including approach animation for the opponent)
 * before executing the final strike.
 */
class AiPlayer : RandomUtil() {

    /**
     * True while the AI is actively searching for shots or animating.
     * Setting it cancels any running fake action.
     */
    var isSearching: Boolean = false
        set(value) {
            // Every assignment cancels the feint job, including the true set at the start of
            // searchPath. A new search therefore stops any feint left over from the previous turn.
            field = value
            fakeActionJob?.cancel()
        }

    /** AI difficulty level, controlling mistakes and search time. */
    var difficulty: Int = 8
        private set
    val level: Int
        get() = difficulty
    val strength: Int
        get() = difficulty

    /** Level-dependent cap derived from the difficulty. */
    var shotsPerStep: Int = AimTables.INSTANCE.getLevelCap(8)
        private set
    val score: Int
        get() = shotsPerStep
    val mp: Int
        get() = shotsPerStep

    // ── Internal state ──

    /** Maximum time allowed for a single search pass, in ms. Scales with difficulty. */
    private var searchTimeoutMs: Long = 10000L

    /** Timestamp when the current search started. */
    private var searchStartTime: Long = 0L

    /** Whether the bank shot search is running. */
    private var searchingBank: Boolean = false

    /** Accumulated useful shots discovered during the search phase. */
    private val usefulShots = LinkedList<Shot>()

    /** True if a good enough shot was found and the current phase should end. */
    private var foundEnoughShots: Boolean = false

    /** True if a strong bank shot has been found. */
    private var bankShotDone: Boolean = false

    /** Index of the currently selected useful shot. */
    private var usefulShotIndex: Int = 0

    /** Current search progress (phase count or angle accumulation). */
    private var searchProgress = 0f

    /** Target progress value at which search should stop. */
    private var searchLimit = 0f

    /** Set when the direct search already found shots; shortens the fake action. */
    private var quickFake: Boolean = false

    /** Coroutine job for the fake-action animation loop, cancelled on stop. */
    private var fakeActionJob: Job? = null

    /** Coroutine job of the running search; a new search waits for it to end. */
    private var searchJob: Job? = null

    /** Whether the fake angle step is done during the fake action. */
    private var fakeAngleActive: Boolean = false

    /** Whether the fake spin step is done during the fake action. */
    private var fakeSpinActive: Boolean = false

    /** Fill paint with a drop shadow. */
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        setShadowLayer(3f, 0f, 3f, Color.BLACK)
    }

    /** The highest evaluation score among all useful shots found so far. */
    private val bestScore: Float
        get() {
            // Starts at 0, so this returns 0 for an empty list or when no evaluation is positive.
            var max = 0f
            for (shot in usefulShots) if (max < shot.evaluation) max = shot.evaluation
            return max
        }

    /** Selects the best shot from usefulShots, applies certainty/difficulty adjustments. */
    private fun chooseBestShot(stage: BilliardScene): Shot? {
        logInfo("chooseBestPath.usefulShots.size = " + usefulShots.size)
        if (usefulShots.size <= 0) return null
        if (usefulShots.size > 1) ShotPlanner.INSTANCE.sortShotsByScore(usefulShots)
        // After sorting, index 0 is the best shot. nextShot and previousShot step from here
        // through the same sorted list.
        usefulShotIndex = 0
        val newShot = usefulShots[0]
        // Certainty-enhanced shots get a deeper re-search and a fresh simulation
        if (stage.currentPlayer.championChoice.isActive() && (newShot.cushionsBeforeHit + newShot.cushionsAfterHit) == 0 && !musicEnabled) {
            ShotPlanner.INSTANCE.deepSearchWithAngle2(stage.currentPlayer, newShot, ShotPlanner.INSTANCE.getAngleFactor(stage.currentPlayer, newShot), 1)
            // shotType and evaluation are saved around reset() so that the re-simulated shot keeps
            // its ranking fields.
            val shotType = newShot.shotType
            val evaluation = newShot.evaluation
            newShot.reset()
            newShot.shotType = shotType
            newShot.evaluation = evaluation
            ShotPlanner.INSTANCE.simulateFullShot(stage.currentPlayer, newShot)
        }
        // AI applies a difficulty-based mistake chance
        if (stage.currentPlayer.isAi || musicEnabled) {
            when (GameState.INSTANCE.tableSize) {
                // The AI errs when a uniform value in [0, 1) plus difficulty × levelMistake falls
                // below the table's mistake rate. A positive levelMistake makes higher levels err
                // less.
                3 -> if (random.nextFloat() +
                    difficulty * StateGameAi.INSTANCE.levelMistake3 < StateGameAi.INSTANCE.mistake3
                ) {
                    stage.currentPlayer.mistakeMade = true
                    ShotPlanner.INSTANCE.applyMistake(stage, newShot)
                }
                4 -> if (random.nextFloat() +
                    difficulty * StateGameAi.INSTANCE.levelMistake4 < StateGameAi.INSTANCE.mistake4
                ) {
                    stage.currentPlayer.mistakeMade = true
                    ShotPlanner.INSTANCE.applyMistake(stage, newShot)
                }
            }
            logInfo("Ai.chooseBestPath.mistakeMade: " + stage.currentPlayer.mistakeMade)
        }
        logShotInfo(newShot)
        return newShot
    }

    /** Executes the finalized shot: sets force and triggers the touch release. */
    private fun executeShot(stage: BilliardScene, shot: Shot) {
        // A stopped search only redraws here. Because isSearching is cleared before release, a
        // second call for the same turn cannot release the cue twice.
        if (!isSearching) {
            stage.requestRedraw()
            return
        }
        isSearching = false
        if (musicEnabled) {
            stage.currentPlayer.power = shot.force
            stage.onTouchRelease()
            if (cheatOn) ActorTimer.startSkipping()
        } else if (stage.currentPlayer.isAi) {
            // The AI branch sets the power and releases only for a shot with some force; otherwise
            // it just redraws.
            if (shot.force > 0f) {
                stage.currentPlayer.power = shot.force
                stage.onTouchRelease()
            }
            stage.requestRedraw()

        } else {
            stage.requestRedraw()
        }
    }

    /** Returns the next useful shot, or null if the last one is selected. */
    fun nextShot(): Shot? {
        if (usefulShotIndex + 1 < usefulShots.size) {
            return usefulShots[++usefulShotIndex]
        }
        return null
    }

    /** Returns the previous useful shot, or null if the first one is selected. */
    fun previousShot(): Shot? {
        if (usefulShotIndex > 0) {
            usefulShotIndex--
            return usefulShots[usefulShotIndex]
        }
        return null
    }

    /**
     * Sweeps the aim angle across up to four phases (low range in both directions,
     * then high range in both directions), simulating every spin slot at every
     * power sample and collecting the useful shots.
     */
    private fun searchShots(stage: BilliardScene, shot: Shot) {
        logInfo("Ai.search")

        // Minimum evaluation score for a shot to be considered "enough"
        val cutoff = if (GameState.INSTANCE.tableSize == 4) 100 else 130
        // Number of search phases
        val searchLimit = 4

        // ── Initialize search parameters ──
        searchProgress = 0f
        this.searchLimit = searchLimit.toFloat()

        var currentPhase = 0
        if (stage.currentPlayer.isReversedAim) {
            shot.range = shot.highRange()
            currentPhase = 2
        } else {
            shot.range = shot.lowRange()
        }
        shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
        shot.power = 1f
        shot.angleStep = AimTables.INSTANCE.getNarrowTolerance(shot.range.spread)
        var angleStep = -shot.angleStep
        var forceValue = 0.01f

        // ── Main angle-sweep loop ──
        while (isSearching) {
            // Check if search has exceeded its time budget
            val elapsed = System.currentTimeMillis() - searchStartTime
            // The timeout is checked once per angle step, so a single pass over all slots can run
            // past it.
            if (elapsed > searchTimeoutMs) {
                logInfo("search.pruning: timeout")
                return
            }

            // ── Phase logic: choose slot profile ──
            val powerSamples: FloatArray
            val targetSlots: Array<AimSlot>

            // Mirrored or reversed players use the 3-ball slot configuration
            if (stage.currentPlayer.isMirrored || stage.currentPlayer.isReversedAim) {
                powerSamples = AimTables.INSTANCE.selectThresholds(3, shot)
                targetSlots = AimTables.INSTANCE.selectSlots(3, shot)
            } else {
                powerSamples = AimTables.INSTANCE.selectThresholds(GameState.INSTANCE.tableSize, shot)
                targetSlots = AimTables.INSTANCE.selectSlots(GameState.INSTANCE.tableSize, shot)
            }

            // ── Try each target slot at each power level ──
            outer@for (slotIndex in targetSlots.indices) {
                if (!isSearching) break@outer
                var powerIndex = 0
                while (powerIndex < powerSamples.size) {
                    if (!isSearching) break@outer

                    shot.reset()
                    shot.force = max(forceValue, powerSamples[powerIndex])
                    shot.tip = targetSlots[slotIndex]
                    shot.phase = currentPhase

                    // This exits only the power loop, so the sweep moves on to the next target
                    // slot at the same angle.
                    if (stage.currentPlayer.maxForce < shot.force) break
                    ShotPlanner.INSTANCE.simulateFullShot(stage.currentPlayer, shot)

                    // A strong shot was found or a cushion was hit: move to the next phase
                    if (foundEnoughShots || (shot.cushionsBeforeHit + shot.cushionsAfterHit) > 0) {
                        foundEnoughShots = false
                        when (currentPhase) {
                            0 -> {
                                shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
                                shot.power = 1f
                                angleStep = -angleStep
                            }
                            1 -> {
                                shot.range = shot.highRange()
                                shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
                                shot.power = 1f
                                shot.angleStep = AimTables.INSTANCE.getNarrowTolerance(shot.range.spread)
                                angleStep = -shot.angleStep
                            }
                            2 -> {
                                if (stage.currentPlayer.isReversedAim) {
                                    searchProgress = this.searchLimit
                                    stage.requestRedraw()
                                    return
                                }
                                shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
                                shot.power = 1f
                                angleStep = -angleStep
                            }
                            3 -> {
                                searchProgress = this.searchLimit
                                stage.requestRedraw()
                                return
                            }
                        }
                        currentPhase++
                        searchProgress = currentPhase.toFloat()
                        stage.requestRedraw()
                        break@outer
                    }
                    // A blocked path ends this angle; the angle then advances by angleStep below.
                    if (shot.isFoul) break@outer
                    if (shot.hitBalls.size == 0) {
                        // Retry the same sample with a higher minimum force
                        forceValue = shot.force + 0.05f
                        // Retries the same power sample, because powerIndex is not advanced.
                        // forceValue is never reset inside searchShots, so the raised minimum
                        // carries over to later slots and phases. Each retry adds 0.05 until
                        // maxForce stops the slot at the check above.
                        continue
                    }

                    when (GameState.INSTANCE.tableSize) {
                        3 -> if (shot.hitBalls.size + (shot.cushionsBeforeHit + shot.cushionsAfterHit) >= 3 &&
                            shot.hasHitBall(stage.currentPlayer.nextPlayer) &&
                            shot.hasContact(2)
                        ) {
                            shot.evaluation = ShotEvaluator.INSTANCE.evaluateShot(shot, stage.currentPlayer.shotSettings.strength)
                            if (shot.evaluation > 0) {
                                // Kiss checks apply only when the player's shotSettings.score is
                                // at least 250. Below that, any positive evaluation is kept.
                                if (stage.currentPlayer.shotSettings.score < 250 ||
                                    !ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot)) {
                                    // The stored entry comes from Shot.copyOf rather than the
                                    // working shot, which reset() reuses on the very next sample.
                                    usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                                    logInfo("Ai.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                                    if (shot.evaluation >= cutoff) {
                                        foundEnoughShots = true
                                        break@outer
                                    }
                                } else {
                                    logInfo("search(): kiss ball")
                                }
                            }
                        }
                        4 -> if (stage.currentPlayer.isReversedAim || stage.currentPlayer.isMirrored) {
                            if (shot.hitBalls.size + (shot.cushionsBeforeHit + shot.cushionsAfterHit) >= 3 && shot.hasHitBall(2) && shot.hasHitBall(3)) {
                                shot.evaluation = ShotEvaluator.INSTANCE.evaluateShot(shot, stage.currentPlayer.shotSettings.strength)
                                if (shot.evaluation > 0) {
                                    if (stage.currentPlayer.shotSettings.score < 250 ||
                                        (!ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot) && !ShotPlanner.INSTANCE.isFoul(stage.currentPlayer, shot))) {
                                        usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                                        logInfo("Ai.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                                        if (shot.evaluation >= cutoff) {
                                            foundEnoughShots = true
                                            break@outer
                                        }
                                    } else {
                                        logInfo("search(): kiss ball")
                                    }
                                }
                            }
                        } else {
                            if (shot.hasContact(2) && shot.hasContact(3)) {
                                shot.evaluation = ShotEvaluator.INSTANCE.evaluateShotCost(shot, stage.currentPlayer.shotSettings.strength)
                                if (shot.evaluation > 0) {
                                    // The score threshold for skipping the kiss/foul check depends
                                    // on the path. No cushion and no ball gives 80, no cushion and
                                    // one ball gives 100, and anything else gives 200.
                                    val minCushions =
                                        if ((shot.cushionsBeforeHit + shot.cushionsAfterHit) == 0 &&
                                            shot.hitBalls.size == 0) 80
                                        else if ((shot.cushionsBeforeHit + shot.cushionsAfterHit) == 0 &&
                                            shot.hitBalls.size == 1) 100
                                        else 200
                                    if (stage.currentPlayer.shotSettings.score < minCushions ||
                                        (!ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot) && !ShotPlanner.INSTANCE.isFoul(stage.currentPlayer, shot))) {
                                        usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                                        logInfo("Ai.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                                        if (shot.evaluation >= cutoff) {
                                            foundEnoughShots = true
                                            break@outer
                                        }
                                    }
                                }
                            }
                        }
                    }
                    powerIndex++
                }
            }

            // Progress within the current phase
            searchProgress = if (shot.spinX > 0) currentPhase + 1f - shot.spinX else
                currentPhase.toFloat()
            shot.angle = shot.angle + angleStep
        }
    }

    /**
     * Sweeps a full turn of aim angles using the safe-shot simulation and
     * collects the useful shots found.
     * @param lowSpin Whether to use the alternate center spin slots.
     */
    private fun searchBankShots(stage: BilliardScene, shot: Shot, lowSpin: Boolean = false): LinkedList<Shot> {
        logInfo("Ai.searchBankShot.lowSpin: " + lowSpin)
        searchingBank = true
        shot.range = shot.lowRange()
        shot.angle = stage.currentPlayer.adjustAim(shot.lowRange().angle)
        val tipSlots = (if (lowSpin) AimTables.INSTANCE.centerSlotsAlt else AimTables.INSTANCE.primarySlots)
        val forcePresets = AimTables.INSTANCE.getShotRatios(GameState.INSTANCE.tableSize, shot)
        shot.angleStep = AimTables.INSTANCE.getWideTolerance(shot.range.spread)
        searchProgress = 0f
        // Bank search progress is measured in swept angle. It stops after one full turn (2π) or
        // once bankShotDone is set.
        searchLimit = (Math.PI * 2).toFloat()
        val threshold1 = SpinLimits.threshold()
        val threshold2 = SpinLimits.threshold()

        while (isSearching) {
            if (System.currentTimeMillis() - searchStartTime > searchTimeoutMs) {
                logInfo("searchBankShot.pruning: timeout")
                break
            }
            if (searchProgress < searchLimit && !bankShotDone) {
                outer@for (slotIndex in tipSlots.indices) {
                    if (!isSearching) break@outer
                    var forceIndex = 0
                    while (forceIndex < forcePresets.size) {
                        if (!isSearching) break
                        shot.reset()
                        shot.tip = tipSlots[slotIndex]
                        shot.force = forcePresets[forceIndex]
                        if (stage.currentPlayer.maxForce < shot.force) break

                        val safe = ShotPlanner.INSTANCE.simulateSolidFirstShot(stage.currentPlayer, shot)
                        // A path with no collisions at all abandons every remaining slot at this
                        // angle.
                        if (shot.collisions.size <= 0) break@outer
                        // An unsafe path moves on to the next spin slot
                        if (!safe) break
                        val firstCollision = shot.collisions.first
                        // The spin tolerance is retuned from the first collision's speed, and it
                        // stays in effect for the following samples.
                        shot.angleStep = AimTables.INSTANCE.getWideTolerance(firstCollision.speed)
                        // Paths without a cushion are not bank shots, so they move on to the next
                        // force preset.
                        if ((shot.cushionsBeforeHit + shot.cushionsAfterHit) <= 0) {
                            forceIndex++
                            continue
                        }

                        when (GameState.INSTANCE.tableSize) {
                            3 -> if (shot.hitBalls.size + (shot.cushionsBeforeHit + shot.cushionsAfterHit) >= 3 &&
                                shot.hasHitBall(stage.currentPlayer.nextPlayer) &&
                                shot.hasContact(2)
                            ) {
                                shot.evaluation = ShotEvaluator.INSTANCE.evaluateShot(shot, stage.currentPlayer.shotSettings.strength)
                                if (shot.evaluation > 0) {
                                    if (stage.currentPlayer.shotSettings.score < 300 ||
                                        !ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot)) {
                                        usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                                        logInfo("Ai.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                                        if (shot.evaluation >= 85) {
                                            bankShotDone = true
                                            // This break leaves only the force loop, so the other
                                            // slots at this angle are still tried. The while then
                                            // ends on its next check because bankShotDone is set.
                                            break
                                        }
                                    }
                                }
                            }
                            4 -> if (stage.currentPlayer.isMirrored) {
                                if (shot.hitBalls.size + (shot.cushionsBeforeHit + shot.cushionsAfterHit) >= 3 &&
                                    shot.hasContact(2) && shot.hasContact(3)
                                ) {
                                    shot.evaluation = ShotEvaluator.INSTANCE.evaluateShot(shot, stage.currentPlayer.shotSettings.strength)
                                    if (shot.evaluation > 0) {
                                        if (stage.currentPlayer.shotSettings.score < 300 ||
                                            (!ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot) &&
                                            !ShotPlanner.INSTANCE.isFoul(stage.currentPlayer, shot))) {
                                            usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                                            logInfo("Ai.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                                            if (shot.evaluation >= 85) {
                                                bankShotDone = true
                                                break
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (shot.hasContact(2) && shot.hasContact(3)) {
                                    shot.evaluation = ShotEvaluator.INSTANCE.evaluateShotCost(shot, stage.currentPlayer.shotSettings.strength)
                                    if (shot.evaluation > 0) {
                                        if (stage.currentPlayer.shotSettings.score < 300 ||
                                            (!ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot) &&
                                            !ShotPlanner.INSTANCE.isFoul(stage.currentPlayer, shot))) {
                                            usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                                            logInfo("Ai.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                                            // On the 4-ball table, a bank shot counts as done only
                                            // when it scores at least 40 and both spinX and spinY
                                            // exceed their SpinLimits thresholds.
                                            if (shot.evaluation >= 40 && shot.spinX > threshold1 && shot.spinY > threshold2) {
                                                bankShotDone = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        forceIndex++
                    }
                }
                shot.angle = shot.angle + shot.angleStep
                // Progress is measured in swept angle
                searchProgress = searchProgress + shot.angleStep
                stage.requestRedraw()
            } else break
        }
        // This returns the shared usefulShots field, which still holds shots from earlier searches
        // in this turn.
        return usefulShots
    }

    /**
     * Direct search used first on the 4-ball table: sweeps the aim angle across
     * up to four phases with the basic path simulation.
     */
    private fun searchDirectly(stage: BilliardScene, shot: Shot) {
        logInfo("Ai.searchDirectly")
        // Direct search is skipped for reversed or mirrored aim. It is also skipped when the
        // target is farther than both 3 × powerScale and the high range spread.
        if (stage.currentPlayer.isReversedAim || stage.currentPlayer.isMirrored) return
        if (GameState.INSTANCE.powerScale * 3 < shot.targetDistance &&
            shot.highRange().spread < shot.targetDistance) return
        searchProgress = 0f
        searchLimit = 4f
        shot.range = shot.lowRange()
        shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
        shot.power = 1f
        shot.angleStep = AimTables.INSTANCE.getNarrowTolerance(shot.range.spread)
        var angleStep = -shot.angleStep
        // Starting force grows with distance: a spread of 200 plus a distance of 150 gives 350 /
        // 175 × 0.03 = 0.06. It is never below 0.01.
        val retryForce = (shot.range.spread + shot.targetDistance) / 175 * 0.03f
        shot.force = max(0.01f, retryForce)
        shot.tip = AimTables.INSTANCE.originSlot
        var phaseIndex = 0
        while (isSearching) {
            if (System.currentTimeMillis() - searchStartTime > searchTimeoutMs) {
                logInfo("searchDirectly.pruning: timeout")
                return
            }
            shot.reset()
            shot.phase = phaseIndex
            ShotPlanner.INSTANCE.simulateShotPath(stage.currentPlayer, shot)
            if (foundEnoughShots || (shot.cushionsBeforeHit + shot.cushionsAfterHit) > 0) {
                foundEnoughShots = false
                when (phaseIndex) {
                    0 -> {
                        shot.force = max(0.01f, retryForce)
                        shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
                        shot.power = 1f
                        angleStep = -angleStep
                    }
                    1 -> {
                        shot.force = max(0.01f, retryForce)
                        shot.range = shot.highRange()
                        shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
                        shot.power = 1f
                        shot.angleStep = AimTables.INSTANCE.getNarrowTolerance(shot.range.spread)
                        angleStep = -shot.angleStep
                    }
                    2 -> {
                        shot.force = max(0.01f, retryForce)
                        shot.angle = stage.currentPlayer.adjustAim(shot.range.angle)
                        shot.power = 1f
                        angleStep = -angleStep
                    }
                    3 -> {
                        stage.requestRedraw()
                        return
                    }
                }
                phaseIndex++
                stage.requestRedraw()
            } else if (shot.isFoul) {
                shot.angle = shot.angle + angleStep
            } else if (shot.hitBalls.size == 0) {
                if (stage.currentPlayer.maxForce < shot.force) break
                shot.force = shot.force + 0.05f
            } else {
                if (shot.hasContact(2) && shot.hasContact(3)) {
                    shot.evaluation = ShotEvaluator.INSTANCE.evaluateShotCost(shot, stage.currentPlayer.shotSettings.strength)
                    if (shot.evaluation > 0) {
                        if (stage.currentPlayer.shotSettings.score < 80 ||
                            (!ShotPlanner.INSTANCE.isKiss(stage.currentPlayer, shot) &&
                            !ShotPlanner.INSTANCE.isFoul(stage.currentPlayer, shot))) {
                            usefulShots.add(Shot.copyOf(TableGuide.INSTANCE.cushions, shot))
                            logInfo("--------------------------------------------")
                            logInfo("Ai.searchDirectly.usefulShot.add." + shot.shotType.name + ": " + shot.evaluation)
                            // A score of at least 100 ends the direct search. Because usefulShots
                            // is then non-empty, the caller skips the sweep and uses the short
                            // feint.
                            if (shot.evaluation >= 100) return
                        }
                    }
                }
                shot.angle = shot.angle + angleStep
            }
        }
    }

    /** Slightly jitters the shot angle for human-like miscalibration. */
    private fun jitterAngle(shot: Shot) {
        val drift = random.nextFloat() * 2 - 1
        // Shifts the angle by up to ±0.05 rad.
        shot.angle = shot.angle + 0.05f * drift
    }

    /** Applies a finer random jitter to the shot angle. */
    private fun jitterSpin(shot: Shot) {
        val drift = random.nextFloat() * 2 - 1
        // Shifts the angle by up to ±0.01 rad.
        shot.angle = shot.angle + 0.01f * drift
    }

    /** Moves the tip to a slightly different angle and offset for the fake action. */
    private fun fakeTip(shot: Shot, planned: Shot) {
        logInfo("Ai.fakeAction.tip.x: " + planned.tip.x +
            ", tip.y: " + planned.tip.y + ", , tip.size: " + planned.tip.size)
        // Offset in [-0.5, 0.5), so the tip angle moves by up to ±0.25 rad.
        val offset = random.nextFloat() - 0.5f
        shot.tip.angle = planned.tip.angle + (offset / 2f)
        logInfo("Ai.fakeAction.angle: " + planned.tip.angle + " to " + shot.tip.angle)
        // Nudge the tip offset size depending on the planned size
        val magnitude = when (planned.tip.size) {
            3f -> planned.tip.size - random.nextFloat() / 2f
            2f -> planned.tip.size + random.nextFloat() - 0.5f
            1f -> planned.tip.size + random.nextFloat() / 2f
            else -> planned.tip.size
        }
        shot.tip.size = magnitude
        val cosAngle = cos(shot.tip.angle)
        val sinAngle = sin(shot.tip.angle)
        // x and y are recomputed from the new angle and size so that the tip stays consistent in
        // polar form.
        shot.tip.x = cosAngle * shot.tip.size
        shot.tip.y = sinAngle * shot.tip.size
        logInfo("Ai.fakeAction.tip.x: " + shot.tip.x + ", tip.y: " + shot.tip.y)
    }

    /** Aims at a random offset from one of the two search ranges. */
    private fun randomizeShot(stage: BilliardScene, shot: Shot) {
        var target = shot.highRange()
        if (random.nextBoolean()) target = shot.lowRange()
        shot.angle = stage.currentPlayer.adjustAim(target.angle)
        shot.angleStep = AimTables.INSTANCE.getNarrowTolerance(target.spread)
        // The aim is moved 10 to 14 angle steps to either side of the chosen range.
        val offset = 10 + (random.nextInt(5))
        if (random.nextBoolean()) {
            shot.angle = shot.angle - shot.angleStep * offset
        } else {
            shot.angle = shot.angle + shot.angleStep * offset
        }
    }

    /** Selects a random spin style when search finds no useful shot. */
    private fun pickSpinPreset(shot: Shot) {
        // Five outcomes, each with probability 1/5. The else branch covers value 4.
        when (random.nextInt(5)) {
            0 -> shot.tip = AimTables.INSTANCE.centerSlots[0]
            1 -> shot.tip = AimTables.INSTANCE.centerSlots[1]
            2 -> shot.tip = AimTables.INSTANCE.ringSlots[3]
            3 -> shot.tip = AimTables.INSTANCE.ringSlots[9]
            else -> shot.tip = AimTables.INSTANCE.ringSlots[0]
        }
    }

    /**
     * Assigns two candidate target indices to the shot's low and high ranges,
     * ordered by the angle from the player's cue ball to each.
     */
    private fun setupSearchRange(player: PlayerPanel, shot: Shot) {
        // On the 3-ball table a player on cue ball 1 banks off ball 0. Otherwise the indexes are
        // tableSize − 2 and tableSize − 1, which gives 2 and 3 on the 4-ball table.
        val bankIndex = if (GameState.INSTANCE.tableSize == 3 &&
            player.startPoint.index == 1) 0
            else GameState.INSTANCE.tableSize - 2
        val cutIndex = GameState.INSTANCE.tableSize - 1
        val angleBank = player.angleTo(bankIndex)
        val angle = player.angleTo(cutIndex)
        // The index with the lower angle becomes the low range, so the search always
        // starts there.
        if (angleBank < angle) {
            shot.lowRange().index = bankIndex
            shot.lowRange().angle = angleBank
            shot.highRange().index = cutIndex
            shot.highRange().angle = angle
        } else {
            shot.lowRange().index = cutIndex
            shot.lowRange().angle = angle
            shot.highRange().index = bankIndex
            shot.highRange().angle = angleBank
        }
        // Each range also keeps the distance to its ball, which sizes the aim steps.
        for (range in arrayOf(shot.lowRange(), shot.highRange())) range.spread = ShotPlanner.INSTANCE.ballDistance(player.startPoint, TableGuide.INSTANCE.cushions[range.index])
    }

    /**
     * Sets the difficulty level and derives the level cap and the search timeout from it.
     */
    fun setDifficulty(level: Int) {
        difficulty = level
        shotsPerStep = AimTables.INSTANCE.getLevelCap(level)
        // Integer division: level 8 gives 4 × 1000 + 5000 = 9000 ms and level 7 gives 8000 ms.
        // Until this runs, the timeout stays 10000 ms.
        searchTimeoutMs = level / 2 * 1000 + 5000L
    }

    /**
     * Runs the full AI search → fake action → execute sequence on a coroutine scope.
     * Finds the best shot path and then plays out the shot.
     * @param callback Fired when path search completes (either success or no-shot-found).
     */
    fun searchPath(stage: BilliardScene, callback: (Boolean) -> Unit) {
        logInfo("Ai.searchPath")
        // The previous search leaves at its next check, or its pause is cancelled, before this one
        // resets the shared state, so its shots never reach the new turn.
        isSearching = false
        searchJob?.let { runBlocking { it.cancelAndJoin() } }
        isSearching = true
        stage.currentPlayer.mistakeMade = false
        searchStartTime = System.currentTimeMillis()
        foundEnoughShots = false
        bankShotDone = false
        quickFake = false
        usefulShots.clear()
        searchProgress = 0f
        searchLimit = 0f
        val newShot = Shot(TableGuide.INSTANCE.cushions, stage.currentPlayer.startPoint, true)
        // The search starts from the cue's current aim.
        newShot.target = stage.currentPlayer.aimController.angle
        searchJob = CoroutineScope(Dispatchers.Default).launch {
            val player = stage.currentPlayer
            setupSearchRange(player, newShot)
            newShot.targetDistance = ShotPlanner.INSTANCE.getTargetDistance(player)
            // The bank-only branch skips both the direct search and the phase sweep.
            if (player.isFinishShot) {
                searchBankShots(stage, newShot)
                searchingBank = false
            } else {
                // 4-ball: direct search first
                if (GameState.INSTANCE.tableSize == 4) searchDirectly(stage, newShot)
                if (usefulShots.size != 0) {
                    quickFake = true
                } else {
                    searchShots(stage, newShot)
                    val shotScore = bestScore
                    // If the sweep finds nothing, or its best score is under 30, the normal-spin
                    // bank search runs.
                    if (usefulShots.size == 0 || shotScore < 30f) {
                        searchBankShots(stage, newShot)
                        searchingBank = false
                    }
                }
            }
            // Low spin bank shot when nothing good was found
            val shotScore = bestScore
            // The low-spin bank search is the last fallback. It runs after every branch whenever
            // the best score so far is under 30 or no shot was found.
            if (usefulShots.size == 0 || shotScore < 30f) {
                searchBankShots(stage, newShot, true)
                searchingBank = false
            }
            // Search stopped
            if (!isSearching) {
                if (!player.isReversedAim) player.turnActive = true
                else player.turnActive = false
                callback(false)
                return@launch
            }
            val bestShot = chooseBestShot(stage)
            if (bestShot == null) {
                // With no useful shot, the AI still shows a random aim, then a random spin preset,
                // then a random force before striking. Each step is separated by a 1500–3499 ms
                // pause.
                if (player.isAi) {
                    newShot.tip = AimTables.INSTANCE.originSlot
                    randomizeShot(stage, newShot)
                    stage.applyRemoteShot(newShot)
                    delay(random.nextInt(2000) + 1500L)
                } else {
                    stage.showToast(GameMode.AlertNotFoundPath.localize())
                    stage.applyRemoteShot(null)
                    executeShot(stage, newShot)
                    callback(false)
                    return@launch
                }
                pickSpinPreset(newShot)
                stage.applyRemoteShot(newShot)
                delay(random.nextInt(2000) + 1500L)
                // The fallback force is either a fixed 0.7 or the player's maxForce, with equal
                // chance.
                newShot.force = if (random.nextBoolean()) 0.7f else player.maxForce
                stage.applyRemoteShot(newShot)
                executeShot(stage, newShot)
                callback(false)
                return@launch
            }

            if (player.isAi) {
                // Enough charge for the champion choice: cap it and shoot without feints
                if (GameState.INSTANCE.tableSize == 3 && !player.mistakeMade) {
                    if (player.mp >= Skill.ChampionChoice.cost) {
                        player.mp = Skill.ChampionChoice.cost.toFloat()
                        delay(random.nextInt(4000) + 3000L)
                        stage.applyRemoteShot(bestShot)
                        executeShot(stage, bestShot)
                        callback(true)
                        return@launch
                    }
                }
                // AI — fake action (misleading angle/spin before striking)
                fakeAction(stage, bestShot)
            } else {
                stage.applyRemoteShot(bestShot)
                executeShot(stage, bestShot)
            }
            // fakeAction only launches its own job and returns at once, so callback(true) fires
            // while the feint is still playing. The actual strike happens later, inside
            // fakeActionJob.
            callback(true)
        }
    }

    /**
     * Feints by shifting the cue angle and spin to mislead the opponent
     * before committing to the final shot. Runs on a coroutine for animation.
     */
    private suspend fun fakeAction(stage: BilliardScene, plannedShot: Shot) {
        fakeAngleActive = false
        // Small tips without a horizontal offset skip the spin feint
        fakeSpinActive = plannedShot.tip.size <= 1f && plannedShot.tip.x == 0f

        val searchElapsed = System.currentTimeMillis() - searchStartTime
        logInfo("Ai.fakeAction.searchElapsedTime: " + searchElapsed)
        // Actionable time counts from the start of the search: a 30 s limit with 5 s spent
        // searching leaves 25000 ms.
        val remainingTime = (stage.currentPlayer.shotTime * 1000).toLong() -
            searchElapsed
        logInfo("Ai.fakeAction.actionableTime: " + remainingTime)
        // The thinking time is 2000 ms after a direct-search hit, otherwise 2000–3999 ms. Time
        // already spent searching counts toward it.
        val fakeDuration: Long = if (quickFake) 2000L else random.nextInt(2000) + 2000L
        logInfo("Ai.fakeAction.thinkingTime: " + fakeDuration)
        val fakeProb = if (quickFake) 100 else StateGameAi.INSTANCE.fakeAngleFirst
        val seedShot = Shot.copyOf(TableGuide.INSTANCE.cushions, plannedShot)
        // During the feint, the shown tip is neutral and the force is zero, so nothing can be
        // released from this seed.
        seedShot.tip = AimSlot()
        seedShot.force = 0f

        // Launch animated fake action loop on a coroutine
        var intervalOffset: Long = 1000
        var fakeElapsed: Long = 0
        val fakeStart = System.currentTimeMillis()
        fakeActionJob?.cancel()
        // executeShot runs inside this job and sets isSearching to false, and the setter cancels
        // this same job. The steps after executeShot therefore must not suspend, or they would
        // stop at the next suspension point.
        fakeActionJob = CoroutineScope(Dispatchers.Default).launch {
            val useDifferentAngle = if (stage.currentPlayer.isReversedAim)
                plannedShot.range.angle == plannedShot.highRange().angle
                else plannedShot.range.angle == plannedShot.lowRange().angle
            var fakePhase = if (useDifferentAngle) 1 else 0
            var shouldFake: Boolean
            while (isSearching) {
                fakeElapsed = System.currentTimeMillis() - fakeStart
                // Wait until the thinking time has passed
                if (searchElapsed + fakeElapsed < fakeDuration) {
                    // Waits only the remainder: with 1500 ms of search and a 3000 ms thinking
                    // time, it waits 1500 ms more.
                    delay(fakeDuration - (searchElapsed + fakeElapsed))
                } else {
                    // Phases 0 and 1 only jitter the planned angle. Later phases try one angle
                    // feint and one spin feint, and the spin feint is tried only once.
                    when (fakePhase) {
                        0 -> {
                            seedShot.angle = plannedShot.angle
                            jitterAngle(seedShot)
                        }
                        1 -> {
                            seedShot.angle = plannedShot.angle
                            jitterSpin(seedShot)
                        }
                        else -> {
                            if (!fakeAngleActive && random.nextInt(100) < fakeProb) {
                                shouldFake = true
                                if (RandomUtil.getRandom().nextInt(100) < StateGameAi.INSTANCE.fakeAngle) {
                                    logInfo("Ai.fakeAction.setFakeAngle()")
                                    seedShot.angle = plannedShot.angle
                                    jitterSpin(seedShot)
                                    shouldFake = false
                                } else {
                                    seedShot.angle = plannedShot.angle
                                }
                                if (shouldFake) {
                                    fakeAngleActive = true
                                    logInfo("Ai.fakeAction.fakeAngle: " + fakeAngleActive)
                                }
                            } else if (!fakeSpinActive) {
                                fakeSpinActive = true
                                shouldFake = true
                                if (RandomUtil.getRandom().nextInt(100) < StateGameAi.INSTANCE.fakeSpin) {
                                    logInfo("Ai.fakeAction.setFakeSpin()")
                                    fakeTip(seedShot, plannedShot)
                                    shouldFake = false
                                } else {
                                    seedShot.tip = plannedShot.tip.copy()
                                }
                                if (shouldFake) logInfo("Ai.fakeAction.fakeSpin: " + fakeSpinActive)
                            }
                        }
                    }

                    stage.applyRemoteShot(seedShot)
                    stage.requestRedraw()

                    // Stop faking if both angle and spin have already been faked
                    if (fakeAngleActive && fakeSpinActive) break
                    // Stop when 7s or less of the actionable time is left
                    if (remainingTime - fakeElapsed <= 7000) break

                    // Each feint step lasts 1000–1999 ms.
                    delay((intervalOffset + random.nextInt(1000)))
                    fakePhase++
                }
            }

            // Restore the planned shot before power-stroke
            stage.applyRemoteShot(plannedShot)
            stage.requestRedraw()
            delay(intervalOffset + random.nextInt(1000))
            executeShot(stage, plannedShot)
            fakeActionJob?.cancel()
            fakeActionJob = null
        }
    }

// ─── Logging Helper ──────────────────────────────────────────

    private fun logShotInfo(shot: Shot) {
        logInfo("index: " + shot.shotIndex +
            ", name: " + shot.shotType.name +
            ", evaluate: " + shot.evaluation)
    }

    companion object
}
