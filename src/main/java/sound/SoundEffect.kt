/*
 * Lists every sound the game plays, each paired with its raw resource. Each resource name is the
 * entry name in lower snake case, so TimeBonusCharged maps to time_bonus_charged.
 */
package sound

import com.calvania.realbilliards.battle.R

/** The game's sounds: each is loaded into Feedback under its name and played by that name. */
enum class SoundEffect(val resId: Int) {
    /**
     * Renaming an entry changes the name it is played by but not its resId, and a new entry needs
     * a matching res/raw file.
     */
    Achievement(R.raw.achievement),
    Buff(R.raw.buff),
    Burst(R.raw.burst),
    Cannot(R.raw.cannot),
    Chalk(R.raw.chalk),
    Charge(R.raw.charge),
    CollisionDown(R.raw.collision_down),
    CollisionUp(R.raw.collision_up),
    Cushion(R.raw.cushion),
    Defeat(R.raw.defeat),
    Equip(R.raw.equip),
    Error(R.raw.error),
    LevelUp(R.raw.level_up),
    Next(R.raw.next),
    Pop(R.raw.pop),
    Purchase(R.raw.purchase),
    Score(R.raw.score),
    Shot(R.raw.shot),
    SkillChampionChoice(R.raw.skill_champion_choice),
    SkillGuidance(R.raw.skill_guidance),
    TableRotate(R.raw.table_rotate),
    Take(R.raw.take),
    Target(R.raw.target),
    TimeAlert(R.raw.time_alert),
    TimeBonusCharged(R.raw.time_bonus_charged),
    Touch(R.raw.touch),
    TurnChange(R.raw.turn_change),
    Win(R.raw.win),
}
