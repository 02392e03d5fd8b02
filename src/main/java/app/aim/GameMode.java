package app.aim;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Ranked modes allow 2 shots, a power limit just under 20, and a time limit of 1500 seconds, which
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
    private final long timeLimitSeconds;

    GameMode(int shotLimit, float powerLimit, long timeLimitSeconds) {
        this.shotLimit = shotLimit;
        this.powerLimit = powerLimit;
        this.timeLimitSeconds = timeLimitSeconds;
    }

    public final float getPowerLimit() {
        return powerLimit;
    }

    public final long getTimeLimitSeconds() {
        return timeLimitSeconds;
    }

    public final int getShotLimit() {
        return shotLimit;
    }
}
