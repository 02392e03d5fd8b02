package app.skill

/**
 * The three skills a player can buy with mp during a turn. The costs are mp points out of the
 * usual 100 (more with Mp buffs and cue abilities); the computer uses them as thresholds.
 */
enum class Skill(val cost: Int) {
    PowerUp(30),
    GuidanceBonus(30),
    ChampionChoice(100)
}
