package app.dialog

import android.graphics.Paint
import app.battle.result.GlobalSettings

/**
 * The hotspots of the in-game help (GameOverlay): the label drawn on each hotspot, aligned to the
 * side of the screen it sits on, and the message of the dialog that a tap on it opens. Like
 * GameMode, each text comes in Korean and English and is picked on every read.
 */
enum class HelpItem(
    private val koreanTitle: String,
    private val englishTitle: String,
    private val koreanMessage: String,
    private val englishMessage: String,
    val align: Paint.Align = Paint.Align.CENTER,
) {
    Thickness("두께", "Thickness", "테이블을 드래그해서 수구가 맞힐 공의 두께를 정하세요.", "Drag on the table to set how thick the cue ball hits the object ball."),
    ThicknessButton("미세 조절", "Fine tuning", "버튼을 누를 때마다 두께가 조금씩 바뀝니다.", "Each tap changes the thickness a little."),
    Spin("회전", "Spin", "수구의 어느 곳을 칠지 정해서 회전을 줍니다.", "Choose where to strike the cue ball to give it spin."),
    Stroke("스트로크", "Stroke", "스트로크를 당겼다 놓으면 샷을 합니다.", "Pull the stroke back and release it to shoot."),
    Power("파워", "Power", "샷의 세기를 보여줍니다.", "Shows how hard the shot is."),
    TimeBonus("시간 보너스", "Time bonus", "게이지가 차면 눌러서 샷 시간을 늘리세요.", "When the gauge is full, tap it to get more time for the shot.", Paint.Align.RIGHT),
    Mp("MP", "MP", "스킬을 쓰면 MP가 줄어듭니다.", "Skills use up MP."),
    SkillPowerUp("파워 업", "Power up", "다음 샷의 파워를 높입니다.", "Raises the power of the next shot.", Paint.Align.RIGHT),
    SkillGuidanceBonus("가이던스 보너스", "Guidance bonus", "예상 경로를 더 길게 보여줍니다.", "Shows a longer guidance path.", Paint.Align.RIGHT),
    SkillChampionChoice("챔피언의 초이스", "Champion's choice", "득점할 수 있는 샷을 골라 줍니다.", "Picks a shot that can score.", Paint.Align.RIGHT),
    ShortcutRotate("회전", "Rotate", "테이블을 돌려서 봅니다.", "Turns the view of the table.", Paint.Align.LEFT),
    ShortcutReplay("다시 보기", "Replay", "지난 샷을 다시 봅니다.", "Plays the last shot again.", Paint.Align.LEFT),
    ShortcutRetry("다시 치기", "Retry", "공을 지난 샷 전의 자리로 되돌립니다.", "Puts the balls back where they were before the last shot.", Paint.Align.LEFT),
    ShortcutFree("자유 배치", "Free", "공을 원하는 곳에 놓습니다.", "Places the balls where you like.", Paint.Align.LEFT),
    Skip("건너뛰기", "Skip", "공이 멈출 때까지 건너뜁니다.", "Skips ahead until the balls stop.", Paint.Align.RIGHT);

    val title: String
        get() = if (GlobalSettings.languageCode == "ko") koreanTitle else englishTitle

    val message: String
        get() = if (GlobalSettings.languageCode == "ko") koreanMessage else englishMessage
}
