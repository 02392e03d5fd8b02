package app.ads;

import app.aim.GameMode;
import app.geometry.NormalizedPoint;
import inventory.ItemType;

/**
 * The game spaces (rooms) a game is played in: T training, F friendly, M mission, C classic and B
 * battle. The back end keys its per-space settings and records by name(). Each space fixes the
 * mode, the number of balls (4 or 3), whether the balls start at the basic position, and the boxes
 * a game there can award.
 */
public enum GameSpaceType {
    T0(GameMode.Training, 4, true),
    T1(GameMode.Training, 4, false),
    T2(GameMode.Training, 3, true),
    T3(GameMode.Training, 3, false),
    F0(GameMode.Friendship, 4, true),
    F1(GameMode.Friendship, 4, true),
    F2(GameMode.Friendship, 3, true),
    F3(GameMode.Friendship, 3, false),
    M1(GameMode.Mission, 4, true),
    M2(GameMode.Mission, 4, true),
    M3(GameMode.Mission, 3, true),
    C1(GameMode.Classic, 4, true, ItemType.NormalGoldBox, ItemType.NormalMaterialBox),
    C2(GameMode.Classic, 4, false, ItemType.NormalGoldBox, ItemType.NormalStoneBox),
    C3(GameMode.Classic, 3, true, ItemType.SuperiorGoldBox, ItemType.NormalMagicBox),
    C4(GameMode.Classic, 3, false, ItemType.SuperiorGoldBox, ItemType.SuperiorMaterialBox),
    B1(GameMode.Battle, 4, true, ItemType.NormalGoldBox, ItemType.NormalStoneBox),
    B2(GameMode.Battle, 3, true, ItemType.SuperiorGoldBox, ItemType.SuperiorStoneBox),
    B3(GameMode.Battle, 3, false, ItemType.RareGoldBox, ItemType.RareMaterialBox);

    private final GameMode mode;
    private final int ballCount;
    private final boolean basic;
    private final ItemType[] boxTypes;

    GameSpaceType(GameMode mode, int ballCount, boolean basic, ItemType... boxTypes) {
        this.mode = mode;
        this.ballCount = ballCount;
        this.basic = basic;
        this.boxTypes = boxTypes;
    }

    public final GameMode getMode() {
        return this.mode;
    }

    public final int getBallCount() {
        return this.ballCount;
    }

    public final boolean isBasic() {
        return this.basic;
    }

    /** The 4-ball table is turned on its side; the 3-cushion table is not. */
    public final boolean isTableRotated() {
        return this.ballCount == 4;
    }

    public final ItemType[] getBoxTypes() {
        return this.boxTypes;
    }

    /**
     * Where the balls start: the two players' cue balls (white, yellow), then the red ball or
     * balls, on the spots and the head string of the table.
     */
    public final NormalizedPoint[] getBallSpawns() {
        NormalizedPoint white = new NormalizedPoint(0.35f, 0.75f);
        NormalizedPoint yellow = new NormalizedPoint(0.5f, 0.75f);
        NormalizedPoint red = new NormalizedPoint(0.5f, 0.25f);
        if (this.ballCount == 3) return new NormalizedPoint[]{white, yellow, red};
        return new NormalizedPoint[]{white, yellow, red, new NormalizedPoint(0.5f, 0.5f)};
    }
}
