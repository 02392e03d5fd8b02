/*
 * Immutable record of one finished shot: its index, the player panel and the shot. Equality,
 * hashing and text cover all three fields, and the constructor rejects a null player or shot. The
 * index has no getter, so it shows up only through equality, the hash and `toString`.
 */
package app.aim;

import kotlin.jvm.internal.Intrinsics;

public final class CompletedShot {
    private final int index;
    private final PlayerPanel player;
    private final Shot shot;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedShot)) {
            return false;
        }
        CompletedShot completedShot = (CompletedShot) other;
        return this.index == completedShot.index && Intrinsics.areEqual(this.player, completedShot.player) && Intrinsics.areEqual(this.shot, completedShot.shot);
    }

    public int hashCode() {
        // Standard 31-multiplier hash combining the index, player and shot in the same order as
        // `equals`.
        return (((Integer.hashCode(this.index) * 31) + this.player.hashCode()) * 31) + this.shot.hashCode();
    }

    public String toString() {
        int index = this.index;
        PlayerPanel playerPanel = this.player;
        Shot shot = this.shot;
        return "CompletedShot(index=" + index + ", player=" + playerPanel + ", shot=" + shot + ")";
    }

    public CompletedShot(int index, PlayerPanel playerPanel, Shot shot) {
        Intrinsics.checkNotNullParameter(playerPanel, "player");
        Intrinsics.checkNotNullParameter(shot, "shot");
        this.index = index;
        this.player = playerPanel;
        this.shot = shot;
    }

    public final PlayerPanel getPlayer() {
        return this.player;
    }

    public final Shot getShot() {
        return this.shot;
    }
}
