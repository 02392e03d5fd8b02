package com.calvania.realbilliards.battle.repository.firebase.model;

/**
 * Document state/ad; filled through the setters, maxLoadCount defaults to 1.
 */
public final class StateAd {
    public static final StateAd INSTANCE = new StateAd();
    private static int maxLoadCount = 1;

    private StateAd() { }

    public final int getMaxLoadCount() {
        return maxLoadCount;
    }

    public final void setMaxLoadCount(int value) {
        maxLoadCount = value;
    }
}
