/*
 * Holds fixed tables of ascending threshold fractions and of aim points on circles, and picks
 * among them for a shot from its power tier, its speed and the length of its cue vector.
 * selectThresholds and selectSlots share one decision shape: a level code of 4 takes one branch
 * and any other value the other, then the shot's power is matched against the PowerLevels tiers
 * and a speed or length test against 175 or the TableGuide bounds picks the entry. The tables are
 * static and reached through the single INSTANCE. The selectors build new arrays but fill them
 * with the shared slot objects. The remaining methods map a settings level to a cap, a factor or a
 * scale, and derive tolerances from a cell size through TableGuide.
 */
package app.aim;

/**
 * Lookup tables for aim slots and threshold sets, picked by game mode,
 * level setting and the shot's power tier.
 */
public final class AimTables {

    /**
     * The only instance, since the constructor is private; every table it reads is static, so it
     * carries no state of its own.
     */
    public static final AimTables INSTANCE = new AimTables();

    /**
     * Eleven ascending sets of fractions in (0, 1]; later sets start higher and hold fewer values,
     * down to set 10, which is just 1.00. selectThresholds hands out these arrays themselves, not
     * copies, so writing into a returned array changes the table for every later call.
     */
    private static final float[][] thresholdSets = new float[][]{
            new float[]{0.05f, 0.10f, 0.20f, 0.30f, 0.40f, 0.60f},
            new float[]{0.10f, 0.20f, 0.30f, 0.40f, 0.60f},
            new float[]{0.20f, 0.30f, 0.40f, 0.60f},
            new float[]{0.30f, 0.40f, 0.50f, 0.70f},
            new float[]{0.40f, 0.60f, 0.70f, 0.80f},
            new float[]{0.50f, 0.60f, 0.70f, 0.80f},
            new float[]{0.60f, 0.70f, 0.80f},
            new float[]{0.70f, 0.80f, 1.00f},
            new float[]{0.80f, 1.00f},
            new float[]{0.90f, 1.00f},
            new float[]{1.00f}
    };

    /**
     * Entry 0 is default-constructed. Entries 1 to 12 step 30 degrees around a circle: the first
     * argument is a multiple of pi/6, the next two equal 3 times its cosine and sine, and the last
     * is 3. For example, entry 3 is angle 0 at (3, 0), entry 6 is a quarter turn at (0, 3) and
     * entry 9 is pi at (-3, 0).
     */
    private static final AimSlot[] ringSlots = new AimSlot[]{
            new AimSlot(),
            new AimSlot(-1.0471976f, 1.5f, -2.5980763f, 3f),
            new AimSlot(-0.5235988f, 2.598076f, -1.5f, 3f),
            new AimSlot(0f, 3f, 0f, 3f),
            new AimSlot(0.5235988f, 2.598076f, 1.5f, 3f),
            new AimSlot(1.0471976f, 1.5f, 2.5980763f, 3f),
            new AimSlot(1.5707964f, 0f, 3f, 3f),
            new AimSlot(2.0943952f, -1.5f, 2.598076f, 3f),
            new AimSlot(2.6179938f, -2.598076f, 1.5f, 3f),
            new AimSlot(3.1415927f, -3f, 0f, 3f),
            new AimSlot(-2.6179938f, -2.598076f, -1.5f, 3f),
            new AimSlot(-2.0943952f, -1.5f, -2.598076f, 3f),
            new AimSlot(-1.5707964f, 0f, -3f, 3f)
    };

    /**
     * Two points at radius 1 on opposite sides, at the same angles as ring entries 9 and 3 but
     * with a third of their reach.
     */
    private static final AimSlot[] centerSlots = new AimSlot[]{
            new AimSlot(3.1415927f, -1f, 0f, 1f),
            new AimSlot(0f, 1f, 0f, 1f)
    };

    /**
     * Private so INSTANCE stays the sole object.
     */
    private AimTables() {
    }

    // Power tiers are checked from the highest to the lowest.
    public float[] selectThresholds(int levelCode, Shot shot) {
        // Sum of cue-vector length and speed; only the level-4 branch reads it, while the other
        // branch tests speed alone.
        float combined = shot.getCueVector().getLength() + shot.getSpeed();
        if (levelCode == 4) {
            // Level-4 bands step through sets 1, 3, 4, 5 at the higher tier, 0, 2, 3, 4 at the mid
            // tier and 0, 1, 2, 3 below it. The index climbs as the combined value passes 175,
            // then the width, then the height, and one tier down gives a lower set for the same
            // distance.
            if (PowerLevels.INSTANCE.getHigherTier() <= shot.getPower()) {
                // Example: combined 150 at the higher tier returns set 1, {0.10 … 0.60}. A value
                // of exactly 175 fails the strict test and moves on to the width check.
                if (combined < 175f) {
                    return thresholdSets[1];
                } else if (combined < TableGuide.bounds.width()) {
                    return thresholdSets[3];
                } else if (combined < TableGuide.bounds.height()) {
                    return thresholdSets[4];
                } else {
                    return thresholdSets[5];
                }
            } else if (PowerLevels.INSTANCE.getMidTier() <= shot.getPower()) {
                // 87.5 is half of 175: a slow shot gets set 0 even when a long cue vector pushes
                // the combined value past 175.
                if (shot.getSpeed() < 87.5f) {
                    return thresholdSets[0];
                } else if (combined < 175f) {
                    return thresholdSets[0];
                } else if (combined < TableGuide.bounds.width()) {
                    return thresholdSets[2];
                } else if (combined < TableGuide.bounds.height()) {
                    return thresholdSets[3];
                } else {
                    return thresholdSets[4];
                }
            } else if (shot.getSpeed() < 87.5f) {
                return thresholdSets[0];
            } else if (combined < 175f) {
                return thresholdSets[0];
            } else if (combined < TableGuide.bounds.width()) {
                return thresholdSets[1];
            } else if (combined < TableGuide.bounds.height()) {
                return thresholdSets[2];
            } else {
                return thresholdSets[3];
            }
        } else {
            // Outside level 4 only speed matters. Above the width picks the tier's highest set
            // index, above half the width a middle one, and otherwise the lowest. A speed equal to
            // a limit falls to the lower branch because the tests are strict.
            if (PowerLevels.INSTANCE.getVeryHighTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getSpeed()) {
                    // Set 10 holds only 1.00, and only a very-high-tier shot faster than the width
                    // reaches it.
                    return thresholdSets[10];
                } else if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[7];
                } else {
                    return thresholdSets[6];
                }
            } else if (PowerLevels.INSTANCE.getHigherTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getSpeed()) {
                    return thresholdSets[9];
                } else if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[7];
                } else {
                    return thresholdSets[5];
                }
            } else if (PowerLevels.INSTANCE.getHighTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getSpeed()) {
                    return thresholdSets[8];
                } else if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[7];
                } else {
                    return thresholdSets[5];
                }
            } else if (PowerLevels.INSTANCE.getUpperMidTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getSpeed()) {
                    return thresholdSets[7];
                } else if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[5];
                } else {
                    return thresholdSets[4];
                }
            } else if (PowerLevels.INSTANCE.getMidTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getSpeed()) {
                    return thresholdSets[6];
                } else if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[5];
                } else {
                    return thresholdSets[4];
                }
            } else if (PowerLevels.INSTANCE.getLowMidTier() <= shot.getPower()) {
                // The two lowest tiers skip the full-width test, so even very fast shots stop at
                // set 5.
                if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[5];
                } else {
                    return thresholdSets[3];
                }
            } else if (PowerLevels.INSTANCE.getLowTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() / 2 < shot.getSpeed()) {
                    return thresholdSets[4];
                } else {
                    return thresholdSets[3];
                }
            } else {
                // Power below the low tier always gets set 3, whatever the speed.
                return thresholdSets[3];
            }
        }
    }

    // Power tiers are checked from the highest to the lowest.
    public AimSlot[] selectSlots(int levelCode, Shot shot) {
        float combined = shot.getCueVector().getLength() + shot.getSpeed();
        if (levelCode == 4) {
            if (PowerLevels.INSTANCE.getHigherTier() <= shot.getPower()) {
                if (shot.getSpeed() < 175f) {
                    // Every branch returns a fresh array whose elements are the shared table
                    // objects. This first test uses speed alone; like the combined test below, it
                    // gives the vertical pair at +90 and -90 degrees.
                    return new AimSlot[]{
                            ringSlots[6],
                            ringSlots[12]
                    };
                } else if (combined < TableGuide.bounds.width()) {
                    return new AimSlot[]{
                            ringSlots[6],
                            ringSlots[12]
                    };
                } else if (TableGuide.bounds.width() < shot.getCueVector().getLength()) {
                    return new AimSlot[]{
                            ringSlots[11],
                            ringSlots[1]
                    };
                } else {
                    return new AimSlot[]{
                            ringSlots[11],
                            ringSlots[1],
                            ringSlots[7],
                            ringSlots[5]
                    };
                }
            } else if (PowerLevels.INSTANCE.getUpperMidTier() <= shot.getPower()) {
                if (combined < 175f) {
                    return new AimSlot[]{
                            ringSlots[6],
                            ringSlots[12]
                    };
                } else {
                    // Past 175 this band switches from the vertical pair to the ring points at
                    // -150/-30 and 150/30 degrees.
                    return new AimSlot[]{
                            ringSlots[10],
                            ringSlots[2],
                            ringSlots[8],
                            ringSlots[4]
                    };
                }
            } else if (PowerLevels.INSTANCE.getEntryTier() <= shot.getPower()) {
                if (combined < 175f) {
                    return new AimSlot[]{
                            ringSlots[0],
                            ringSlots[9],
                            ringSlots[3]
                    };
                } else {
                    return new AimSlot[]{
                            ringSlots[0],
                            ringSlots[9],
                            ringSlots[3],
                            ringSlots[10],
                            ringSlots[2],
                            ringSlots[8],
                            ringSlots[4]
                    };
                }
            } else {
                // Lowest level-4 band: the origin slot, the horizontal ring pair and both
                // unit-radius center slots.
                return new AimSlot[]{
                        ringSlots[0],
                        ringSlots[9],
                        ringSlots[3],
                        centerSlots[0],
                        centerSlots[1]
                };
            }
        } else {
            // Slots come in pairs mirrored across the vertical axis (x negated, y kept), and a cue
            // vector longer than the width drops the last pair. For example, the upper-mid tier
            // with a long cue gives ring 10 and 2, and a short one adds 8 and 4.
            if (PowerLevels.INSTANCE.getTopTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getCueVector().getLength()) {
                    return new AimSlot[]{
                            ringSlots[11],
                            ringSlots[1]
                    };
                } else {
                    return new AimSlot[]{
                            ringSlots[11],
                            ringSlots[1],
                            ringSlots[7],
                            ringSlots[5]
                    };
                }
            } else if (PowerLevels.INSTANCE.getUpperMidTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getCueVector().getLength()) {
                    return new AimSlot[]{
                            ringSlots[10],
                            ringSlots[2]
                    };
                } else {
                    return new AimSlot[]{
                            ringSlots[10],
                            ringSlots[2],
                            ringSlots[8],
                            ringSlots[4]
                    };
                }
            } else if (PowerLevels.INSTANCE.getLowMidTier() <= shot.getPower()) {
                if (TableGuide.bounds.width() < shot.getCueVector().getLength()) {
                    return new AimSlot[]{
                            ringSlots[9],
                            ringSlots[3],
                            ringSlots[10],
                            ringSlots[2]
                    };
                } else {
                    return new AimSlot[]{
                            ringSlots[9],
                            ringSlots[3],
                            ringSlots[10],
                            ringSlots[2],
                            ringSlots[8],
                            ringSlots[4]
                    };
                }
            } else if (PowerLevels.INSTANCE.getEntryTier() <= shot.getPower()) {
                // In this branch the origin slot first appears here, placed after the horizontal
                // pair.
                if (TableGuide.bounds.width() < shot.getCueVector().getLength()) {
                    return new AimSlot[]{
                            ringSlots[9],
                            ringSlots[3],
                            ringSlots[0],
                            ringSlots[10],
                            ringSlots[2]
                    };
                } else {
                    return new AimSlot[]{
                            ringSlots[9],
                            ringSlots[3],
                            ringSlots[0],
                            ringSlots[10],
                            ringSlots[2],
                            ringSlots[8],
                            ringSlots[4]
                    };
                }
            } else {
                return new AimSlot[]{
                        ringSlots[9],
                        ringSlots[3],
                        ringSlots[0],
                        centerSlots[0],
                        centerSlots[1]
                };
            }
        }
    }

    /**
     * Returns the same internal array as getCenterSlots. Both expose the table itself, so writes
     * through either reach every caller.
     */
    public AimSlot[] getCenterSlotsAlt() {
        return centerSlots;
    }

    /**
     * The live 13-entry table, index 0 included, not a copy.
     */
    public AimSlot[] getRingSlots() {
        return ringSlots;
    }

    public AimSlot[] getCenterSlots() {
        return centerSlots;
    }

    /**
     * A new array on each call, in the same order as the last fallback of selectSlots outside
     * level 4, without the center slots.
     */
    public AimSlot[] getPrimarySlots() {
        return new AimSlot[]{
                ringSlots[9],
                ringSlots[3],
                ringSlots[0]
        };
    }

    /**
     * The default-constructed entry 0, the same object the selectors put into their results.
     */
    public AimSlot getOriginSlot() {
        return ringSlots[0];
    }

    public int getLevelCap(int settingsLevel) {
        // Levels 2 to 10 raise the cap from 80 to 500; any other value, including 1, 0, negatives
        // and values above 10, gets 50.
        switch (settingsLevel) {
            case 2:
                return 80;
            case 3:
                return 100;
            case 4:
                return 120;
            case 5:
                return 150;
            case 6:
                return 200;
            case 7:
                return 250;
            case 8:
                return 300;
            case 9:
                return 400;
            case 10:
                return 500;
            default:
                return 50;
        }
    }

    public float getLevelFactor(int settingsLevel) {
        // Equals 0.5 - 0.05 × (level - 1) for levels 2 to 10, so level 4 gives 0.35. Any other
        // value gets 0.5.
        switch (settingsLevel) {
            case 2:
                return 0.45f;
            case 3:
                return 0.4f;
            case 4:
                return 0.35f;
            case 5:
                return 0.3f;
            case 6:
                return 0.25f;
            case 7:
                return 0.2f;
            case 8:
                return 0.15f;
            case 9:
                return 0.1f;
            case 10:
                return 0.05f;
            default:
                return 0.5f;
        }
    }

    public float scaleForLevel(int settingsLevel, float value) {
        // The multiplier is (20 - level) / 10 for levels 2 to 10, so level 5 turns 10 into 15 and
        // level 10 leaves the value unchanged. Any other level, 1 included, doubles it. The float
        // factors are not exact decimals, so results can differ slightly from decimal arithmetic.
        switch (settingsLevel) {
            case 2:
                value *= 1.8f;
                break;
            case 3:
                value *= 1.7f;
                break;
            case 4:
                value *= 1.6f;
                break;
            case 5:
                value *= 1.5f;
                break;
            case 6:
                value *= 1.4f;
                break;
            case 7:
                value *= 1.3f;
                break;
            case 8:
                value *= 1.2f;
                break;
            case 9:
                value *= 1.1f;
                break;
            case 10:
                break;
            default:
                value *= 2f;
                break;
        }
        return value;
    }

    public float[] getShotRatios(int cueLevel, Shot shot) {
        // Level 4 gets four ratios regardless of speed. Otherwise, speed under 175 yields three
        // closer ratios and faster shots get four. A fresh array is returned on each call.
        if (cueLevel == 4) {
            return new float[]{0.12f, 0.25f, 0.52f, 0.75f};
        }
        if (shot.getSpeed() < 175f) {
            return new float[]{0.3f, 0.4f, 0.5f};
        }
        return new float[]{0.34f, 0.52f, 0.7f, 0.88f};
    }

    public float getWideTolerance(float cellSize) {
        // Dividing by min(1, ratio) keeps the tolerance at 0.001 once the ratio reaches 1 and
        // raises it as the ratio shrinks: ratio 0.5 gives 0.002. A ratio of 0 gives float infinity
        // rather than an exception, and a negative ratio gives a negative tolerance.
        return 0.001f / Math.min(1f, TableGuide.INSTANCE.toDiagonalRatio(cellSize));
    }

    public float getNarrowTolerance(float cellSize) {
        // Same rule with 0.003, so for the same cellSize it is three times getWideTolerance: ratio
        // 0.25 gives 0.012.
        return 0.003f / Math.min(1f, TableGuide.INSTANCE.toDiagonalRatio(cellSize));
    }
}
