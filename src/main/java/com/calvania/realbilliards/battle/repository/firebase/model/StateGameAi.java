/*
 * Holds AI tuning values in static fields, reached only through INSTANCE because the constructor
 * is private. Each value has one getter and one setter with no range checks, and since the fields
 * are static, a change made through any reference is seen by every reader, including through the
 * object StateGame.getAi returns.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

/**
 * AI tuning values (state/game.ai), filled through the setters; the defaults are shown. The
 * fields ending in 4 and in 3 hold equal defaults.
 */
public final class StateGameAi {
    public static final StateGameAi INSTANCE = new StateGameAi();
    private static int chalkLevel = 1;
    private static int cueLevel = 9;
    /**
     * Each 4 and 3 pair is stored separately, so setting one member of a pair leaves the other at
     * its previous value.
     */
    private static float mistake4 = 1.0f;
    private static float mistake3 = 1.0f;
    private static float levelMistake4 = 0.03f;
    private static float levelMistake3 = 0.03f;
    /**
     * fakeAngleFirst and fakeAngle are separate values with their own setters; changing one does
     * not move the other.
     */
    private static int fakeAngleFirst = 70;
    private static int fakeAngle = 50;
    private static int fakeSpin = 30;
    /**
     * upgradeChalk and goldChalk are plain ints; nothing here ties them to chalkLevel or to each
     * other.
     */
    private static int upgradeChalk = 10;
    private static int goldChalk = 30;

    private StateGameAi() { }

    public final int getChalkLevel() {
        return chalkLevel;
    }

    public final int getCueLevel() {
        return cueLevel;
    }

    public final float getMistake4() {
        return mistake4;
    }

    public final float getMistake3() {
        return mistake3;
    }

    public final float getLevelMistake4() {
        return levelMistake4;
    }

    public final float getLevelMistake3() {
        return levelMistake3;
    }

    public final int getFakeAngleFirst() {
        return fakeAngleFirst;
    }

    public final int getFakeAngle() {
        return fakeAngle;
    }

    public final int getFakeSpin() {
        return fakeSpin;
    }

    public final int getUpgradeChalk() {
        return upgradeChalk;
    }

    public final int getGoldChalk() {
        return goldChalk;
    }

    public final void setChalkLevel(int value) {
        chalkLevel = value;
    }

    public final void setCueLevel(int value) {
        cueLevel = value;
    }

    public final void setMistake4(float value) {
        mistake4 = value;
    }

    public final void setMistake3(float value) {
        mistake3 = value;
    }

    public final void setLevelMistake4(float value) {
        levelMistake4 = value;
    }

    public final void setLevelMistake3(float value) {
        levelMistake3 = value;
    }

    public final void setFakeAngleFirst(int value) {
        fakeAngleFirst = value;
    }

    public final void setFakeAngle(int value) {
        fakeAngle = value;
    }

    public final void setFakeSpin(int value) {
        fakeSpin = value;
    }

    public final void setUpgradeChalk(int value) {
        upgradeChalk = value;
    }

    public final void setGoldChalk(int value) {
        goldChalk = value;
    }
}
