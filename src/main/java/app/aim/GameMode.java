package app.aim;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Ranked modes allow 2 shots, a power limit just under 20, and a time value of 1500, which
 * hasActiveMatch scales by 1000 to 25 minutes. Offline modes use zeros.
 */
public enum GameMode {
    Training(1, 0.0f, 0),
    Mission(1, 0.0f, 0),
    MissionTraining(1, 0.0f, 0),
    Friendship(2, 19.9999f, 1500),
    Classic(2, 19.9999f, 1500),
    Battle(2, 19.9999f, 1500);
    private static final EnumEntries MODES = EnumEntriesKt.enumEntries(values());
    private final int shotLimit;
    private final float powerLimit;
    private final long timeLimitMillis;

    GameMode(int shotLimit, float powerLimit, long timeLimitMillis) {
        this.shotLimit = shotLimit;
        this.powerLimit = powerLimit;
        this.timeLimitMillis = timeLimitMillis;
    }

    public final float getPowerLimit() {
        return powerLimit;
    }

    public final long getTimeLimitMillis() {
        return timeLimitMillis;
    }

    public final int getShotLimit() {
        return shotLimit;
    }
}
