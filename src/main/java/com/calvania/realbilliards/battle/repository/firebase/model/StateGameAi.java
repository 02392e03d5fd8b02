package com.calvania.realbilliards.battle.repository.firebase.model;

/**
 * AI tuning values. All are final constants, so each getter always returns the value shown. The
 * fields ending in 4 and in 3 currently hold equal values; change a pair together if they should
 * stay equal.
 */
public final class StateGameAi {
    public static final StateGameAi INSTANCE = new StateGameAi();
    private static final int chalkLevel = 1;
    private static final int cueLevel = 9;
    private static final float mistake4 = 1.0f;
    private static final float mistake3 = 1.0f;
    private static final float levelMistake4 = 0.03f;
    private static final float levelMistake3 = 0.03f;
    private static final int fakeAngleFirst = 70;
    private static final int fakeAngle = 50;
    private static final int fakeSpin = 30;
    private static final int upgradeChalk = 10;
    private static final int goldChalk = 30;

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
}
