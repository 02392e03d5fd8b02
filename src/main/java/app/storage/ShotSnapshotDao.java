/*
 * Looks up a saved snapshot by ball count and stores snapshots.
 */
package app.storage;

public interface ShotSnapshotDao {
    ShotSnapshot findByBallCount(int ballCount);

    void insert(ShotSnapshot... shotSnapshot);
}
