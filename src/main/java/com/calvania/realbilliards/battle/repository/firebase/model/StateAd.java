package com.calvania.realbilliards.battle.repository.firebase.model;

/**
 * Both getters always return these final constants; getMaxLoadCount always returns 1.
 */
public final class StateAd {
    public static final StateAd INSTANCE = new StateAd();
    private static final int maxLoadCount = 1;

    private StateAd() { }

    public final int getMaxLoadCount() {
        return maxLoadCount;
    }
}
