/*
 * Lists the app screens, each pairing a scene id, which SceneFactory.createScene switches on, with
 * a label id. Several screens share a scene id and so get the same kind of scene: SearchingGame,
 * JoinGame and WaitingPlayer all use 2131755305.
 */
package app.game.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Screen {

    Default(2131755349, 2131689567),
    CreateUser(2131755308, 2131689616),
    TakeLeaderBoardReward(2131755308, 2131689625),
    SearchingGame(2131755305, 2131689624),
    JoinGame(2131755305, 2131689620),
    WaitingPlayer(2131755305, 2131689629),

    Disassemble(2131755307, 2131689617),
    /**
     * Enchant's scene id, like the 2131755309 used by ChargeChalk, Ad, Purchase and Exchange, has
     * no case in createScene.
     */
    Enchant(2131755329, 2131689618),
    CueMaking(2131755308, 2131689621),
    Combine(2131755308, 2131689615),
    ChalkUpgrade(2131755310, 2131689628),

    Tutorial(2131755331, 2131689626),

    AdCue(2131755331, 2131689611),
    AdEarn(2131755331, 2131689612),
    AdBuff(2131755331, 2131689610),
    AdGold(2131755331, 2131689613),

    BoxOpen(2131755332, 2131689622),
    BoxUpgrade(2131755350, 2131689627),

    ChargeChalk(2131755309, 2131689614),

    Ad(2131755309, 2131689609),
    Purchase(2131755309, 2131689623),
    Exchange(2131755309, 2131689619),
    ;


    /**
     * Built from values(), so entries follow declaration order.
     */
    private static final EnumEntries<Screen> ENTRIES = EnumEntriesKt.enumEntries(Screen.values());
    private final int sceneId;
    private final int labelId;

    Screen(int sceneId, int labelId) {
        this.sceneId = sceneId;
        this.labelId = labelId;
    }

    public final int getLabelId() {
        return labelId;
    }

    public final int getSceneId() {
        return sceneId;
    }
}
