/*
 * Holds match counters per group in eleven static maps, reached only through INSTANCE, and sums
 * them into totals. Setters store the maps as given, and win and defeat read the "win" or "defeat"
 * entry of B1 to B3 for Battle or C1 to C4 for Classic, adding the ones present. The T0 to T3 maps
 * are only stored and returned and are never read by the totals. Because the fields are static,
 * every caller shares one set of maps.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import app.aim.GameMode;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class Record {
    public static final Record INSTANCE = new Record();
    /**
     * Each map is read for Integer counts under the keys "win" and "defeat"; a map left null or
     * lacking a key adds nothing to the totals.
     */
    private static Map<String, Integer> C1 = null;
    private static Map<String, Integer> C2 = null;
    private static Map<String, Integer> C3 = null;
    private static Map<String, Integer> C4 = null;
    private static Map<String, Integer> B1 = null;
    private static Map<String, Integer> B2 = null;
    private static Map<String, Integer> B3 = null;
    private static Map<String, Integer> T0 = null;
    private static Map<String, Integer> T1 = null;
    private static Map<String, Integer> T2 = null;
    private static Map<String, Integer> T3 = null;

    private Record() { }
    /**
     * Any GameMode other than Battle and Classic matches no case and returns 0. Example: B1
     * holding win 3, B2 null and B3 holding win 2 gives 3 + 0 + 2 = 5 for Battle.
     */
    public final int win(GameMode gameMode) {
        // A null gameMode is rejected here, before the switch.
        Intrinsics.checkNotNullParameter(gameMode, "gameMode");
        int s = 0;
        Integer n;
        switch (gameMode) {
            case Battle:
                // The first map sets s instead of adding to it, which gives the same result
                // because s starts at 0; if B1 is null, B2 starts the sum.
                if (B1 != null) {
                    Integer n2 = B1.get("win");
                    s = n2 != null ? n2 : 0;
                }
                if (B2 != null) {
                    n = B2.get("win");
                    if (n != null) {
                        s += n;
                    }
                }
                if (B3 != null) {
                    n = B3.get("win");
                    if (n != null) {
                        s += n;
                    }
                }
                break;
            case Classic:
                if (C1 != null) {
                    n = C1.get("win");
                    s = n != null ? n : 0;
                }
                if (C2 != null) {
                    Integer n3 = C2.get("win");
                    if (n3 != null) {
                        s += n3;
                    }
                }
                if (C3 != null) {
                    n = C3.get("win");
                    if (n != null) {
                        s += n;
                    }
                }
                if (C4 != null) {
                    n = C4.get("win");
                    if (n != null) {
                        s += n;
                    }
                }
                break;
        }
        return s;
    }
    /**
     * Mirrors win with the "defeat" key over the same maps; for example C1 holding defeat 4, C2
     * null and C3 holding defeat 1 give 5 for Classic.
     */
    public final int defeat(GameMode gameMode) {
        Intrinsics.checkNotNullParameter(gameMode, "gameMode");
        int s = 0;
        Integer n;
        switch (gameMode) {
            case Battle:
                if (B1 != null) {
                    Integer n2 = B1.get("defeat");
                    s = n2 != null ? n2 : 0;
                }
                if (B2 != null) {
                    n = B2.get("defeat");
                    if (n != null) {
                        s += n;
                    }
                }
                if (B3 != null) {
                    n = B3.get("defeat");
                    if (n != null) {
                        s += n;
                    }
                }
                break;
            case Classic:
                if (C1 != null) {
                    n = C1.get("defeat");
                    s = n != null ? n : 0;
                }
                if (C2 != null) {
                    Integer n3 = C2.get("defeat");
                    if (n3 != null) {
                        s += n3;
                    }
                }
                if (C3 != null) {
                    n = C3.get("defeat");
                    if (n != null) {
                        s += n;
                    }
                }
                if (C4 != null) {
                    n = C4.get("defeat");
                    if (n != null) {
                        s += n;
                    }
                }
                break;
        }
        return s;
    }

    /**
     * Each getter returns the stored map itself, so a change made through it is seen by win and
     * defeat.
     */
    public final Map<String, Integer> getC1() {
        return C1;
    }

    public final Map<String, Integer> getC2() {
        return C2;
    }

    public final Map<String, Integer> getC3() {
        return C3;
    }

    public final Map<String, Integer> getC4() {
        return C4;
    }

    public final Map<String, Integer> getB1() {
        return B1;
    }

    public final Map<String, Integer> getB2() {
        return B2;
    }

    public final Map<String, Integer> getB3() {
        return B3;
    }

    public final Map<String, Integer> getT0() {
        return T0;
    }

    public final Map<String, Integer> getT1() {
        return T1;
    }

    public final Map<String, Integer> getT2() {
        return T2;
    }

    public final Map<String, Integer> getT3() {
        return T3;
    }

    /**
     * Each setter replaces the map without merging, so counts in the previous map drop out of the
     * totals.
     */
    public final void setC1(Map<String, Integer> value) {
        C1 = value;
    }

    public final void setC2(Map<String, Integer> value) {
        C2 = value;
    }

    public final void setC3(Map<String, Integer> value) {
        C3 = value;
    }

    public final void setC4(Map<String, Integer> value) {
        C4 = value;
    }

    public final void setB1(Map<String, Integer> value) {
        B1 = value;
    }

    public final void setB2(Map<String, Integer> value) {
        B2 = value;
    }

    public final void setB3(Map<String, Integer> value) {
        B3 = value;
    }

    public final void setT0(Map<String, Integer> value) {
        T0 = value;
    }

    public final void setT1(Map<String, Integer> value) {
        T1 = value;
    }

    public final void setT2(Map<String, Integer> value) {
        T2 = value;
    }

    public final void setT3(Map<String, Integer> value) {
        T3 = value;
    }
}
