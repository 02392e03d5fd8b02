/*
 * Keeps a progress counter for each difficulty and maps a difficulty to its level table, level
 * names, rewards, ad space type and success test. Most lookups branch on an explicit Difficulty or
 * on GameState.INSTANCE.difficulty, then read the matching MissionState level and index that
 * difficulty's level entries. A shot succeeds when its first collisions match the level's targets
 * in order. demoShot plays a preset shot on a background coroutine, and setPositions places balls
 * from normalized coordinates.
 */
package com.calvania.realbilliards.battle.repository.firebase.model

import app.aim.Ball
import app.aim.BilliardScene
import app.aim.GameState
import app.aim.PhysicsConfig
import app.aim.PlayerPanel
import app.aim.Shot
import app.aim.TableGuide
import inventory.ItemType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mission.AdvancedLevel
import mission.BeginnerLevel
import mission.Difficulty
import mission.IntermediateLevel
import mission.MissionData
import app.geometry.NormalizedPoint
import mission.ProLevel
import app.battle.result.GlobalSettings
import app.ads.GameSpaceType

object Mission {
    /**
     * Each difficulty starts at level index 0; getState returns these same instances, so changes
     * made through it show up in every method here.
     */
    var beginner     = MissionState(Difficulty.Beginner, 0, null)
    var intermediate = MissionState(Difficulty.Intermediate, 0, null)
    var advanced     = MissionState(Difficulty.Advanced, 0, null)
    var pro          = MissionState(Difficulty.Pro, 0, null)

    /**
     * An out-of-range select falls back to that difficulty's Level1; for example, select 12 in a
     * table of 10 entries gives Level1.
     */
    fun getSelectMission(missionClass: Difficulty, select: Int): MissionData {
        return when(missionClass) {
            Difficulty.Beginner -> getMissionBeginner(select)
            Difficulty.Intermediate -> getMissionIntermediate(select)
            Difficulty.Advanced -> getAdvanced(select)
            Difficulty.Pro -> getPro(select)
        }
    }

    fun getNames(missionClass: Difficulty): List<String> {
        return when(missionClass) {
            Difficulty.Beginner -> BeginnerLevel.entries.map { it.title }
            Difficulty.Intermediate -> IntermediateLevel.entries.map { it.title }
            Difficulty.Advanced -> AdvancedLevel.entries.map { it.title }
            Difficulty.Pro -> ProLevel.entries.map { it.title }
        }
    }

    fun getRewards(missionClass: Difficulty): List<ItemType> {
        return when(missionClass) {
            Difficulty.Beginner -> BeginnerLevel.entries.map { it.reward }
            Difficulty.Intermediate -> IntermediateLevel.entries.map { it.reward }
            Difficulty.Advanced -> AdvancedLevel.entries.map { it.reward }
            Difficulty.Pro -> ProLevel.entries.map { it.reward }
        }
    }

    /**
     * Uses the stored progress index directly, so a completed difficulty (level equal to the table
     * size) falls back to Level1.
     */
    fun getCurrentMission(): MissionData {
        return when(GameState.INSTANCE.difficulty) {
            Difficulty.Beginner -> getMissionBeginner(beginner.level)
            Difficulty.Intermediate -> getMissionIntermediate(intermediate.level)
            Difficulty.Advanced -> getAdvanced(advanced.level)
            Difficulty.Pro -> getPro(pro.level)
        }
    }

    /**
     * The AI is judged against the level at its own aiLevel index instead of the player's
     * progress; an index past the table counts as a failure.
     */
    fun decideSuccess(shot: Shot, isAi: Boolean = false): Boolean {
        return when(GameState.INSTANCE.difficulty) {
            Difficulty.Beginner -> { val stage = if (isAi) GameState.INSTANCE.aiLevel.index else beginner.level
                if (stage < BeginnerLevel.entries.size) decideSuccess(BeginnerLevel.entries[stage], shot) else false
            }
            Difficulty.Intermediate -> { val stage = if (isAi) GameState.INSTANCE.aiLevel.index else intermediate.level
                if (stage < IntermediateLevel.entries.size) decideSuccess(IntermediateLevel.entries[stage], shot) else false
            }
            Difficulty.Advanced -> { val stage = if (isAi) GameState.INSTANCE.aiLevel.index else advanced.level
                if (stage < AdvancedLevel.entries.size) decideSuccess(AdvancedLevel.entries[stage], shot) else false
            }
            Difficulty.Pro -> { val stage = if (isAi) GameState.INSTANCE.aiLevel.index else pro.level
                if (stage < ProLevel.entries.size) decideSuccess(ProLevel.entries[stage], shot) else false
            }
        }
    }

    fun getState(missionClass: Difficulty): MissionState {
        return when(missionClass) {
            Difficulty.Beginner -> beginner
            Difficulty.Intermediate -> intermediate
            Difficulty.Advanced -> advanced
            Difficulty.Pro -> pro
        }
    }

    /**
     * Counts the levels of the difficulty held in GameState, not of a passed-in one.
     */
    fun getMissionSize(): Int {
        return when(GameState.INSTANCE.difficulty) {
            Difficulty.Beginner -> BeginnerLevel.entries.size
            Difficulty.Intermediate -> IntermediateLevel.entries.size
            Difficulty.Advanced -> AdvancedLevel.entries.size
            Difficulty.Pro -> ProLevel.entries.size
        }
    }

    /**
     * Converts the zero-based progress index to a 1-based display number, so index 0 reads as
     * level 1.
     */
    fun level(): Int {
        return when(GameState.INSTANCE.difficulty) {
            Difficulty.Beginner -> beginner.level
            Difficulty.Intermediate -> intermediate.level
            Difficulty.Advanced -> advanced.level
            Difficulty.Pro -> pro.level
        } + 1
    }
    
    /**
     * A difficulty is complete only when its level index has moved one past the last entry; for
     * example, index 10 in a table of 10 levels.
     */
    fun isCompleted(missionClass: Difficulty): Boolean {
        return when(missionClass) {
            Difficulty.Beginner -> beginner.level == BeginnerLevel.entries.size
            Difficulty.Intermediate -> intermediate.level == IntermediateLevel.entries.size
            Difficulty.Advanced -> advanced.level == AdvancedLevel.entries.size
            Difficulty.Pro -> pro.level == ProLevel.entries.size
        }
    }

    /**
     * Advanced and Pro share the M3 space.
     */
    fun getGameSpace(missionClass: Difficulty): GameSpaceType {
        return when(missionClass) {
            Difficulty.Beginner -> GameSpaceType.M1
            Difficulty.Intermediate -> GameSpaceType.M2
            Difficulty.Advanced -> GameSpaceType.M3
            Difficulty.Pro -> GameSpaceType.M3
        }
    }

    fun demoShot(stage: BilliardScene, mission: MissionData, callback: () -> Unit) {
        // The lock is set before the coroutine starts, and this method never clears it.
        GameState.INSTANCE.setShotLocked(true)
        // Runs on the Default dispatcher, so the cue calls and the callback happen off the calling
        // thread.
        CoroutineScope(Dispatchers.Default).launch {
            mission.setPlayer(stage.currentPlayer)
            // With the cheat setting on, the physics power takes the player's power; setPlayer has
            // just set it to 0.7.
            if(GlobalSettings.cheatOn) {
                PhysicsConfig.power = stage.currentPlayer.power
            }
            stage.currentPlayer.updateGuide()
            // Two pull-and-release rounds of the cue, 200 ms apart, come before the real shot.
            for (i in 0 until 2) {
                stage.pullCue()
                delay(200)
                // An ended game stops the demo without calling back
                if (stage.gameOver) return@launch
                stage.releaseCue()
                delay(200)
            }
            // The final pull is followed straight away by the shot, with no release step.
            stage.pullCue()
            stage.doShot()
            // Waits 200 ms after the shot before calling back.
            delay(200)
            callback()
        }
    }

    fun setPositions(balls: ArrayList<Ball>, positions: Array<NormalizedPoint>) {
        // Sizes that differ leave every ball where it was.
        if(balls.size != positions.size) return
        // powerScale serves as the ball diameter here, and half of it is the inset from each
        // cushion line.
        val diameter = GameState.INSTANCE.powerScale
        val diam = diameter / 2f
        val tableWidth = TableGuide.INSTANCE.width() - diameter
        val tableHeight = TableGuide.INSTANCE.height() - diameter
        // Maps 0..1 onto the table shrunk by one diameter, so a ball's center stays half a
        // diameter inside the edges; with width 1000 and diameter 20, x 0 gives left+10 and x 1
        // gives left+990.
        balls.forEachIndexed { i, ball ->
            val np = positions[i]
            ball.x = TableGuide.INSTANCE.left + diam + np.x * tableWidth
            ball.y = TableGuide.INSTANCE.top + diam + np.y *tableHeight
        }
    }

    /**
     * The demo shot every mission shows: a half-ball hit on the first red ball at 70 % power,
     * without spin.
     */
    private fun MissionData.setPlayer(player: PlayerPanel) {
        player.aimController.angle = player.angleTo(2)
        player.thickness = 0.5f
        player.setSpin(0f, 0f, 0f, 0f)
        player.power = 0.7f
    }

    /**
     * Indices at or past the table size return Level1.
     */
    private fun getMissionBeginner(select: Int): BeginnerLevel {
        return if(select < BeginnerLevel.entries.size) BeginnerLevel.entries[select]
        else BeginnerLevel.Level1
    }

    private fun getMissionIntermediate(select: Int): IntermediateLevel {
        return if(select < IntermediateLevel.entries.size) IntermediateLevel.entries[select]
        else IntermediateLevel.Level1
    }

    private fun getAdvanced(select: Int): AdvancedLevel {
        return if(select < AdvancedLevel.entries.size) AdvancedLevel.entries[select]
        else AdvancedLevel.Level1
    }

    private fun getPro(select: Int): ProLevel {
        return if(select < ProLevel.entries.size) ProLevel.entries[select]
        else ProLevel.Level1
    }

    /**
     * Compares the level's targets with the first collisions of the shot, position by position.
     * Extra collisions after the targets are ignored: targets [A, B] pass with collisions [A, B,
     * C] but fail with [B, A] or [A].
     */
    private fun decideSuccess(beginner: BeginnerLevel, shot: Shot): Boolean {
        // Fewer collisions than targets fails at once, which also keeps the indexing below inside
        // the collision list.
        if(shot.collisions.size < beginner.targets.size) return false
        for((i, target) in beginner.targets.withIndex()) {
            if(target != shot.collisions[i].targetType) return false
        }
        return true
    }

    /**
     * Uses the same ordered prefix test as the beginner overload.
     */
    private fun decideSuccess(intermediate: IntermediateLevel, shot: Shot): Boolean {
        if(shot.collisions.size < intermediate.targets.size) return false
        for((i, target) in intermediate.targets.withIndex()) {
            if(target != shot.collisions[i].targetType) return false
        }
        return true
    }

    /**
     * Uses the same ordered prefix test as the beginner overload.
     */
    private fun decideSuccess(advanced: AdvancedLevel, shot: Shot): Boolean {
        if(shot.collisions.size < advanced.targets.size) return false
        for((i, target) in advanced.targets.withIndex()) {
            if(target != shot.collisions[i].targetType) return false
        }
        return true
    }

    /**
     * Uses the same ordered prefix test as the beginner overload.
     */
    private fun decideSuccess(pro: ProLevel, shot: Shot): Boolean {
        if(shot.collisions.size < pro.targets.size) return false
        for((i, target) in pro.targets.withIndex()) {
            if(target != shot.collisions[i].targetType) return false
        }
        return true
    }
}
