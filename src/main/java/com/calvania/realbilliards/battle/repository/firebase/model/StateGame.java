/*
 * Holds game settings in static fields, reached only through INSTANCE, each starting at a built-in
 * default until its setter replaces it. The level and matching maps are keyed by a GameSpaceType's
 * name(), and the per-space getters look a space up there, falling back to a fixed value when the
 * map is null or has no entry for that name.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.ads.GameSpaceType;

public final class StateGame {
    public static final StateGame INSTANCE = new StateGame();
    private static Map<String, Integer> minLevel = null;
    private static Map<String, Integer> maxLevel = null;
    /**
     * Per-space matching chances as Float values; while this is null, getMatchingChance gives 0.0f
     * for every space.
     */
    private static Map<String, Float> matching = null;
    private static long matchingTimeout = 7000;
    private static long matchingRandomTimeout = 5000;
    private static int timeBonus = 150;
    private static StateGameAi ai = null;
    private static int minVersion = 0;
    private static int version = 12;
    private static long trainingCoolDown = 60000;
    private static boolean missionByForce = false;
    private static boolean opponentGuidance = false;

    private StateGame() { }

    /**
     * Returns the raw map, which may be null; the overloads taking a GameSpaceType apply the
     * fallbacks.
     */
    public final Map<String, Integer> getMinLevel() {
        return minLevel;
    }

    public final Map<String, Integer> getMaxLevel() {
        return maxLevel;
    }

    /**
     * Example: with minLevel holding 3 under a space's name that space gives 3, while a space
     * absent from the map, or any space while the map is null, gives 1.
     */
    public final int getMinLevel(GameSpaceType gameSpace) {
        Intrinsics.checkNotNullParameter(gameSpace, "gameSpace");
        Integer n;
        if (minLevel != null && (n = minLevel.get(gameSpace.name())) != null) {
            return n;
        }
        return 1;
    }

    /**
     * Same lookup as getMinLevel with 12 as the fallback, so with both maps unset every space
     * spans levels 1 to 12.
     */
    public final int getMaxLevel(GameSpaceType gameSpace) {
        Intrinsics.checkNotNullParameter(gameSpace, "gameSpace");
        Integer n;
        if (maxLevel != null && (n = maxLevel.get(gameSpace.name())) != null) {
            return n;
        }
        return 12;
    }

    public final Map<String, Float> getMatching() {
        return matching;
    }

    public final float getMatchingChance(GameSpaceType gameSpace) {
        Intrinsics.checkNotNullParameter(gameSpace, "gameSpace");
        Float f;
        if (matching != null && (f = matching.get(gameSpace.name())) != null) {
            return f;
        }
        return 0.0f;
    }

    public final long getMatchingTimeout() {
        return matchingTimeout;
    }

    public final long getMatchingRandomTimeout() {
        return matchingRandomTimeout;
    }

    public final int getTimeBonus() {
        return timeBonus;
    }

    /**
     * Null until setAi stores a StateGameAi, so callers must handle a missing value.
     */
    public final StateGameAi getAi() {
        return ai;
    }

    public final int getMinVersion() {
        return minVersion;
    }

    public final int getVersion() {
        return version;
    }

    public final long getTrainingCoolDown() {
        return trainingCoolDown;
    }

    public final boolean getMissionByForce() {
        return missionByForce;
    }

    public final boolean getOpponentGuidance() {
        return opponentGuidance;
    }

    public final void setMinLevel(Map<String, Integer> value) {
        minLevel = value;
    }

    public final void setMaxLevel(Map<String, Integer> value) {
        maxLevel = value;
    }

    public final void setMatching(Map<String, Float> value) {
        matching = value;
    }

    public final void setMatchingTimeout(long value) {
        matchingTimeout = value;
    }

    public final void setMatchingRandomTimeout(long value) {
        matchingRandomTimeout = value;
    }

    public final void setTimeBonus(int value) {
        timeBonus = value;
    }

    public final void setAi(StateGameAi value) {
        ai = value;
    }

    public final void setMinVersion(int value) {
        minVersion = value;
    }

    public final void setVersion(int value) {
        version = value;
    }

    public final void setTrainingCoolDown(long value) {
        trainingCoolDown = value;
    }

    public final void setMissionByForce(boolean value) {
        missionByForce = value;
    }

    public final void setOpponentGuidance(boolean value) {
        opponentGuidance = value;
    }
}
