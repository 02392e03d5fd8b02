package app.ads;

import app.aim.FinishType;
import app.aim.GameMode;
import app.aim.RequestQueue;
import app.geometry.NormalizedPoint;
import inventory.ItemType;

/**
 * The game spaces (rooms) a game is played in: T training, F friendly, M mission, C classic and B
 * battle. The back end keys its per-space settings and records by name(). Each space fixes the
 * mode, the number of balls (4 or 3), whether the balls start at the basic position, the entry
 * fee, and the boxes a game there can award.
 */
public enum GameSpaceType {
    T0(GameMode.Training, 4, true, 0),
    T1(GameMode.Training, 4, false, 0),
    T2(GameMode.Training, 3, true, 0),
    T3(GameMode.Training, 3, false, 0),
    F0(GameMode.Friendship, 4, true, 0),
    F1(GameMode.Friendship, 4, true, 0),
    F2(GameMode.Friendship, 3, true, 0),
    F3(GameMode.Friendship, 3, false, 0),
    M1(GameMode.Mission, 4, true, 0),
    M2(GameMode.Mission, 4, true, 0),
    M3(GameMode.Mission, 3, true, 0),
    C1(GameMode.Classic, 4, true, 100, ItemType.NormalGoldBox, ItemType.NormalMaterialBox),
    C2(GameMode.Classic, 4, false, 200, ItemType.NormalGoldBox, ItemType.NormalStoneBox),
    C3(GameMode.Classic, 3, true, 300, ItemType.SuperiorGoldBox, ItemType.NormalMagicBox),
    C4(GameMode.Classic, 3, false, 500, ItemType.SuperiorGoldBox, ItemType.SuperiorMaterialBox),
    B1(GameMode.Battle, 4, true, 500, ItemType.NormalGoldBox, ItemType.NormalStoneBox),
    B2(GameMode.Battle, 3, true, 1000, ItemType.SuperiorGoldBox, ItemType.SuperiorStoneBox),
    B3(GameMode.Battle, 3, false, 2000, ItemType.RareGoldBox, ItemType.RareMaterialBox);

    private final GameMode mode;
    private final int ballCount;
    private final boolean basic;
    private final int count;
    private final ItemType[] boxTypes;

    GameSpaceType(GameMode mode, int ballCount, boolean basic, int count, ItemType... boxTypes) {
        this.mode = mode;
        this.ballCount = ballCount;
        this.basic = basic;
        this.count = count;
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

    /**
     * The scoring rules: four-ball games end on a three-cushion finish (F0 and training and
     * missions have none), three-ball games on a bank shot; ranked games (classic, battle) count a
     * miss against the player and pay 2 for a three-cushion hit or a bank shot.
     */
    public final RequestQueue getTableSettings() {
        boolean ranked = this.mode == GameMode.Classic || this.mode == GameMode.Battle;
        boolean finish = ranked || this.mode == GameMode.Friendship && this != F0;
        FinishType finishType = !finish ? FinishType.None : this.ballCount == 4 ? FinishType.ThreeCushionShot : FinishType.BankShot;
        return new RequestQueue(finishType, ranked, ranked ? 2 : 1, ranked ? 2 : 1);
    }

    /** The balls' size: every space plays on the same table with balls 40 across. */
    public final PowerConfig getPowerConfig() {
        return new PowerConfig(40.0f);
    }

    /** The size of a space's balls; scale is a ball's diameter in table units. */
    public static final class PowerConfig {
        private final float scale;

        PowerConfig(float scale) {
            this.scale = scale;
        }

        public final float getScale() {
            return this.scale;
        }
    }

    /** The entry fee (ButtonAction.EnterGame) a game here costs; 0 where entry is free. */
    public final int getCount() {
        return this.count;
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
