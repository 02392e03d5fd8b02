/*
 * Scores a simulated billiard shot. evaluateShot first labels the shot with a ShotType through
 * classifyShot, which branches on bank count, cushion count, rail order, spin at each contact,
 * stroke tip and direction parity. It then adds an ease-weighted quality term to the type's angle
 * limit and subtracts a type-specific penalty built from the gap and overlap helpers.
 * evaluateShotCost handles shots with fewer than three cushion contacts itself, with a simple type
 * and penalty, and hands the rest to evaluateShot weighted by shot index. Both public methods
 * write the shared static scale before any helper reads it, and both store the chosen type on the
 * Shot.
 */
package app.aim;

import app.animation.Curve;
import app.animation.Easing;
import billiards.physics.Collision;
import billiards.physics.SpinType;
import billiards.physics.TargetType;

/**
 * Stateless apart from the static scale, which every evaluation overwrites, so results depend only
 * on the shot and the global game, table and difficulty singletons read during the call.
 */
public final class ShotEvaluator {

    /**
     * Shared instance; callers reach the evaluator through this field because the constructor is
     * private.
     */
    public static final ShotEvaluator INSTANCE = new ShotEvaluator();

    private ShotEvaluator() { }

    // length unit for the penalties, refreshed from the power scale on every evaluation
    private static float scale = SizeLevel.Large.getValue();

    /**
     * Penalty for the first ball contact landing closer than ball power-scale lengths: the
     * shortfall is divided by scale and weighted by a. Since scale is set to powerScale / 10, this
     * equals 10 * a * max(0, ball - distance / powerScale); with powerScale 100, ball 2, distance
     * 150 and a 0.5 it gives (200 - 150) / 10 * 0.5 = 2.5, which callers often square to 6.25.
     */
    private float ballOverlapLeft(Shot shot, int ball, float a) {
        return Math.max(0.0f, ball * GameState.INSTANCE.getPowerScale() - ((Collision) shot.getBallContacts().get(0)).getDistance()) / scale * a;
    }

    /**
     * Same overlap measure as ballOverlapLeft, but read from the second ball contact (index 1), so
     * callers rely on the shot having at least two ball contacts.
     */
    private float ballOverlapRight(Shot shot, int ball, float a) {
        return Math.max(0.0f, ball * GameState.INSTANCE.getPowerScale() - ((Collision) shot.getBallContacts().get(1)).getDistance()) / scale * a;
    }

    /**
     * Mirror of ballOverlapLeft that charges the distance beyond ball power-scale lengths instead
     * of short of it. With ball 0 the whole first-contact distance counts: powerScale 100 (scale
     * 10), distance 30 and a 2 give 30 / 10 * 2 = 6.
     */
    private float ballGapLeft(Shot shot, int ball, float a) {
        return Math.max(0.0f, ((Collision) shot.getBallContacts().get(0)).getDistance() - ball * GameState.INSTANCE.getPowerScale()) / scale * a;
    }

    /**
     * Gap beyond ball power-scale lengths measured at the second ball contact; zero whenever the
     * contact is within that reach.
     */
    private float ballGapRight(Shot shot, int ball, float a) {
        return Math.max(0.0f, ((Collision) shot.getBallContacts().get(1)).getDistance() - ball * GameState.INSTANCE.getPowerScale()) / scale * a;
    }

    /**
     * Charges total travel beyond (cushion + 1) power-scale lengths, so cushion 1 allows two
     * lengths: powerScale 100, travel 250 and a 0.5 give (250 - 200) / 10 * 0.5 = 2.5.
     */
    private float cushionGap(Shot shot, int cushion, float a) {
        return Math.max(0.0f, shot.getTravelDistance() - GameState.INSTANCE.getPowerScale() * (cushion + 1)) / scale * a;
    }

    /**
     * Picks the shot type by first matching branch, so the order of the checks is part of the
     * rules: an earlier, narrower pattern shadows later ones. Each case of the outer switch ends
     * in a return, so control never falls from one bank count into the next. The method reads
     * cushion contacts 0 to 2 and ball contacts 0 and 1 freely, relying on evaluateShot's size
     * guard.
     */
    private ShotType classifyShot(Shot shot) {
        // Leg length, compared against table bounds for the ART type and the slow double-shot
        // types.
        float shortLeg = shot.getLegLength();

        switch (shot.getBankCount()) {

            // No bank: angle-shot patterns are tried only for exactly three cushions, then generic
            // checks run for everything that was not already returned.
            case 0:

                // leaving this block early continues with the generic checks after it
                angleShots:
                if (shot.getCushionCount() == 3) {

                    // ART needs a short leg (under the table height), a tip with |y| above 2 and
                    // size exactly 3, thickness at least the art minimum, and the first three
                    // cushions not all on one rail.
                    if (shortLeg < TableGuide.INSTANCE.getBounds().height() && Math.abs(shot.getTip().getY()) > 2.0f && shot.getTip().getSize() == 3.0f && shot.getThickness() >= Difficulty.INSTANCE.getArtMin() && !isMatchingTriple(shot)) {

                        return ShotType.ART;
                    }

                    // Short, long, short rail order. The four sub-branches below pair direction
                    // parity with the sign of tipX in mirror form: even with positive tipX and odd
                    // with negative tipX give the outside type, the two crossed pairings give the
                    // long type. All four also need Plus spin at every cushion.
                    if (Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(2)).getRail())) {

                        if ((shot.getDirectionIndex() % 2) == 0 && shot.getStroke().getTipX() > 0.0f && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                            // Thick hits (at or above the angle threshold) qualify only with a
                            // non-zero vertical tip offset; thinner hits qualify only when |tipY|
                            // is at most 1.5.
                            if (Difficulty.INSTANCE.getAngleThreshold() <= shot.getThickness()) {

                                if (shot.getStroke().getTipY() != 0.0f) {
                                    return ShotType.OUT_SIDE_ANGLE_SHOT;
                                }

                            } else if (isNearStraight(shot)) {

                                return ShotType.OUT_SIDE_ANGLE_SHOT;
                            }
                            // Leaves the labelled block without a type, so the shot still meets
                            // the double, reverse, round-table and bad-shot checks below.
                            break angleShots;

                        } else if (((shot.getDirectionIndex() % 2) == 1)
                                && shot.getStroke().getTipX() < 0.0f
                                && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus
                                && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus
                                && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {


                            // Odd-parity mirror of the branch above: negative tipX replaces
                            // positive tipX, with the same thickness split.
                            if (Difficulty.INSTANCE.getAngleThreshold() <= shot.getThickness()) {

                                if (shot.getStroke().getTipY() != 0.0f) {
                                    return ShotType.OUT_SIDE_ANGLE_SHOT;
                                }

                            } else if (isNearStraight(shot)) {

                                return ShotType.OUT_SIDE_ANGLE_SHOT;
                            }
                            break angleShots;

                        } else if ((shot.getDirectionIndex() % 2) == 0
                                && shot.getStroke().getTipX() < 0.0f
                                && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus
                                && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus
                                && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                            // Thick hits need a positive tipY; thinner hits need tipY within
                            // [-1.5, 0], so tipY -2 fails here and falls through to the generic
                            // checks.
                            if (Difficulty.INSTANCE.getAngleThreshold() <= shot.getThickness()) {
                                if (shot.getStroke().getTipY() > 0.0f) {
                                    return ShotType.LONG_ANGLE_SHOT;
                                }

                            } else if (-1.5f <= shot.getStroke().getTipY() && shot.getStroke().getTipY() <= 0.0f) {
                                return ShotType.LONG_ANGLE_SHOT;
                            }
                            break angleShots;

                        } else if ((shot.getDirectionIndex() % 2) == 1
                                && shot.getStroke().getTipX() > 0.0f
                                && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus
                                && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus
                                && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                            // Odd-parity mirror of the previous branch with positive tipX and the
                            // same tipY bands.
                            if (Difficulty.INSTANCE.getAngleThreshold() <= shot.getThickness()) {

                                if (shot.getStroke().getTipY() > 0.0f) {
                                    return ShotType.LONG_ANGLE_SHOT;
                                }

                            } else if (-1.5f <= shot.getStroke().getTipY() && shot.getStroke().getTipY() <= 0.0f) {
                                return ShotType.LONG_ANGLE_SHOT;
                            }
                            break angleShots;

                        } else if (isSlowShot(shot)
                                && !SpinType.Companion.isMinus(((Collision) shot.getCushionContacts().get(1)).getSpin())
                                && !SpinType.Companion.isMinus(((Collision) shot.getCushionContacts().get(2)).getSpin())
                                && (((shot.getDirectionIndex() % 2) == 0 && ((Collision) shot.getBallContacts().get(1)).getSpin() == SpinType.Left)
                                || ((shot.getDirectionIndex() % 2) == 1 && ((Collision) shot.getBallContacts().get(1)).getSpin() == SpinType.Right))
                                && shot.getThickness() < Difficulty.INSTANCE.getThinLimit()) {

                            return ShotType.LONG_ANGLE_SHOT;
                        }
                    } else if (isNearStraight(shot)
                            && (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus
                            || ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.NoEnglish)
                            && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus
                            && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Minus
                            && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(2)).getRail())) {


                        // Parity pairing is the reverse of the outside case: even parity needs
                        // tipX at most 0, odd parity tipX at least 0; zero tipX passes both.
                        if ((shot.getDirectionIndex() % 2) == 0 && shot.getStroke().getTipX() <= 0.0f) {

                            return ShotType.IN_SIDE_ANGLE_SHOT_FOR_SHORT;

                        } else if ((shot.getDirectionIndex() % 2) == 1 && shot.getStroke().getTipX() >= 0.0f) {

                            return ShotType.IN_SIDE_ANGLE_SHOT_FOR_SHORT;
                        }
                        break angleShots;

                    } else if (isNearStraight(shot) && (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus || ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.NoEnglish) && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(2)).getRail())) {


                        // A slow, thin stroke qualifies regardless of tipX or parity; otherwise
                        // the same parity pairing as the short variant applies.
                        if (isSlowShot(shot) && shot.getThickness() < Difficulty.INSTANCE.getThinLimit()) {

                            return ShotType.IN_SIDE_ANGLE_SHOT_FOR_LONG;

                        } else if ((shot.getDirectionIndex() % 2) == 0 && shot.getStroke().getTipX() <= 0.0f) {

                            return ShotType.IN_SIDE_ANGLE_SHOT_FOR_LONG;

                        } else if ((shot.getDirectionIndex() % 2) == 1 && shot.getStroke().getTipX() >= 0.0f) {

                            return ShotType.IN_SIDE_ANGLE_SHOT_FOR_LONG;
                        }
                        break angleShots;

                    } else if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Minus && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(2)).getRail())) {


                        // Bias pairing matches the outside-angle pairing: even with positive tipX,
                        // odd with negative tipX. When neither holds the block ends and the
                        // generic checks run.
                        if ((shot.getDirectionIndex() % 2) == 0 && shot.getStroke().getTipX() > 0.0f) {

                            return ShotType.BIAS_ANGLE_SHOT_SHORT;

                        } else if ((shot.getDirectionIndex() % 2) == 1 && shot.getStroke().getTipX() < 0.0f) {

                            return ShotType.BIAS_ANGLE_SHOT_SHORT;
                        }

                    } else if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(2)).getRail())) {


                        if ((shot.getDirectionIndex() % 2) == 0 && shot.getStroke().getTipX() > 0.0f) {

                            return ShotType.BIAS_ANGLE_SHOT_LONG;

                        } else if ((shot.getDirectionIndex() % 2) == 1 && shot.getStroke().getTipX() < 0.0f) {

                            return ShotType.BIAS_ANGLE_SHOT_LONG;
                        }

                    }

                }
                // Generic checks start here; they also catch any cushion count other than three.
                // Slow and thin with the first two cushions both on short rails.
                if (isSlowShot(shot) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && shot.getThickness() < Difficulty.INSTANCE.getThinLimit()) {

                    return ShotType.DOUBLE_SHOT;
                }

                // Same as the short-rail double but with both first cushions on long rails.
                if (isSlowShot(shot) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && shot.getThickness() < Difficulty.INSTANCE.getThinLimit()) {

                    return ShotType.DOUBLE_SHOT_LONG;
                }

                // The first two cushions must be the LINE_LEFT and LINE_RIGHT targets in either
                // order, with at most four cushions and spins Minus, Plus, Plus.
                if (((((Collision) shot.getCushionContacts().get(0)).getRail() == TargetType.LINE_LEFT && ((Collision) shot.getCushionContacts().get(1)).getRail() == TargetType.LINE_RIGHT) || (((Collision) shot.getCushionContacts().get(0)).getRail() == TargetType.LINE_RIGHT && ((Collision) shot.getCushionContacts().get(1)).getRail() == TargetType.LINE_LEFT)) && shot.getCushionCount() <= 4 && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                    return ShotType.REVERSE_SHOT;
                }
                // Four or more cushions with Plus spin on each of the first four.
                if (shot.getCushionCount() >= 4 && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(3)).getSpin() == SpinType.Plus) {

                    return ShotType.ROUND_TABLE;
                }
                // All cushions counted as extra, and more than three of them.
                if (shot.getCushionCount() == shot.getExtraCushionCount() && shot.getExtraCushionCount() > 3) {

                    return ShotType.LONG_ANGLE_SHOT_2;
                }
                // More extra cushions means a lower-numbered bad-shot type: 3 or more gives
                // BAD_SHOT_1, 2 gives BAD_SHOT_2, 1 gives BAD_SHOT_3; zero extra cushions ends as
                // LUCKY_BALL.
                if (shot.getExtraCushionCount() > 2) {

                    return ShotType.BAD_SHOT_1;

                } else if (shot.getExtraCushionCount() > 1) {

                    return ShotType.BAD_SHOT_2;

                } else if (shot.getExtraCushionCount() > 0) {

                    return ShotType.BAD_SHOT_3;
                }
                return ShotType.LUCKY_BALL;

            // One bank: equal first two rails and fewer than four cushions test the outside-first
            // types; differing rails test the inside-first types. When the rails are equal but
            // four or more cushions were hit, neither branch runs and the result is plain BANK_1.
            case 1:

                if (((Collision) shot.getCushionContacts().get(0)).getRail() == ((Collision) shot.getCushionContacts().get(1)).getRail() && shot.getCushionCount() < 4) {

                    // Plus spin qualifies on its own; NoEnglish qualifies only with a thin hit
                    // below the thin limit.
                    if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus) {

                        return ShotType.BANK_1_OUT_SIDE_RAIL_FIRST;

                    } else if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.NoEnglish && shot.getThickness() < Difficulty.INSTANCE.getThinLimit()) {

                        return ShotType.BANK_1_OUT_SIDE_RAIL_FIRST;
                    }

                } else if (((Collision) shot.getCushionContacts().get(0)).getRail() != ((Collision) shot.getCushionContacts().get(1)).getRail()) {

                    // All three cushions Plus gives the inside type before the Minus-first
                    // reversal checks are tried.
                    if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                        return ShotType.BANK_1_IN_SIDE_RAIL_FIRST;

                    } else if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                        // With Minus, Plus, Plus spins, two short first rails give the reverse
                        // type; otherwise a third cushion back on the first rail gives the
                        // double-rail type.
                        if (Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail())) {

                            return ShotType.BANK_1_IN_SIDE_RAIL_FIRST_REVERSE;

                        } else if (((Collision) shot.getCushionContacts().get(0)).getRail() == ((Collision) shot.getCushionContacts().get(2)).getRail()) {

                            return ShotType.BANK_1_DOUBLE_RAIL;
                        }
                    }
                }
                return ShotType.BANK_1;

            // Two banks: a Minus first spin or a second cushion farther than 350 units stays plain
            // BANK_2 before any outside-second test.
            case 2:

                if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus) {

                    return ShotType.BANK_2;

                } else if (((Collision) shot.getCushionContacts().get(1)).getDistance() > 350.0f) {

                    return ShotType.BANK_2;

                } else if ((((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && Difficulty.INSTANCE.getBankPlusMin() < shot.getThickness() && shot.getThickness() < Difficulty.INSTANCE.getBankMax()) || (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.NoEnglish && shot.getThickness() < Difficulty.INSTANCE.getThicknessRange())) {

                    // Second and third cushions on one rail plus a second ball contact within 10
                    // ball radii; otherwise two or more extra cushions with the first cushion
                    // within 6 radii give the second variant.
                    if (((Collision) shot.getCushionContacts().get(1)).getRail() == ((Collision) shot.getCushionContacts().get(2)).getRail() && ((Collision) shot.getBallContacts().get(1)).getDistance() < shot.getBallRadius() * 10) {

                        return ShotType.BANK_2_OUT_SIDE_RAIL_SECOND;

                    } else if (shot.getExtraCushionCount() >= 2 && ((Collision) shot.getCushionContacts().get(0)).getDistance() < shot.getBallRadius() * 6) {

                        return ShotType.BANK_2_OUT_SIDE_RAIL_SECOND_2;
                    }
                }
                return ShotType.BANK_2;

            // Three or more banks (or any count not matched above).
            default:

                // Basic bank needs banks plus cushions equal to 3, Plus spin at the first three
                // cushions, short-long-short rails, and thickness strictly between the bank-basic
                // minimum and bank maximum.
                if (shot.getBankCount() + shot.getCushionCount() == 3) {

                    if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus) {

                        if (Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(2)).getRail()) && Difficulty.INSTANCE.getBankBasicMin() < shot.getThickness() && shot.getThickness() < Difficulty.INSTANCE.getBankMax()) {

                            return ShotType.BANK_3_BASIC;
                        }
                    }

                }
                // Minus, Minus, Plus spins with the third cushion on the first cushion's rail; the
                // first two rails must differ in kind (long then short, or short then long).
                if (shot.getBankCount() + shot.getCushionCount() == 3 && ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Minus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(0)).getRail() == ((Collision) shot.getCushionContacts().get(2)).getRail()) {

                    if (Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail())) {

                        return ShotType.BANK_3_DOUBLE_RAIL;

                    } else if (Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(1)).getRail())) {

                        return ShotType.BANK_3_DOUBLE_RAIL;
                    }

                }
                // Slow strokes travelling less than half the table width can still be double-shot
                // types when the first cushion is over 10 ball radii away; the leg limit is four
                // widths for short rails and four heights for long rails.
                if (isSlowShot(shot) && shot.getTravelDistance() < TableGuide.bounds.width() / 2) {

                    if (shortLeg < TableGuide.bounds.width() * 4 && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isShortRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && ((Collision) shot.getCushionContacts().get(0)).getDistance() > shot.getBallRadius() * 10) {

                        return ShotType.BANK_3_DOUBLE_SHOT;
                    }

                    if (shortLeg < TableGuide.bounds.height() * 4 && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(0)).getRail()) && Collision.Companion.isLongRail(((Collision) shot.getCushionContacts().get(1)).getRail()) && ((Collision) shot.getCushionContacts().get(0)).getDistance() > shot.getBallRadius() * 10) {

                        return ShotType.BANK_3_DOUBLE_SHOT_LONG;
                    }
                }

                // Fallback: Plus spin at the first three cushions with travel under half the width
                // is BANK_3, anything else LUCKY_BALL.
                return ((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Plus && ((Collision) shot.getCushionContacts().get(2)).getSpin() == SpinType.Plus && shot.getTravelDistance() < TableGuide.bounds.width() / 2 ? ShotType.BANK_3 : ShotType.LUCKY_BALL;
        }
    }

    /**
     * True only when the first three cushion contacts share one rail; the size check runs first,
     * so short lists return false instead of being indexed.
     */
    private boolean isMatchingTriple(Shot shot) {
        return shot.getCushionContacts().size() >= 3
                && ((Collision) shot.getCushionContacts().get(0)).getRail() == ((Collision) shot.getCushionContacts().get(1)).getRail()
                && ((Collision) shot.getCushionContacts().get(1)).getRail() == ((Collision) shot.getCushionContacts().get(2)).getRail();
    }

    /**
     * Stroke power of 1.0 or less counts as slow, inclusive.
     */
    private boolean isSlowShot(Shot shot) {
        return shot.getStroke().getPower() <= 1.0f;
    }

    /**
     * True when the vertical tip offset lies within [-1.5, 1.5], so -1.5 qualifies and 1.6 does
     * not.
     */
    private boolean isNearStraight(Shot shot) {
        return Math.abs(shot.getStroke().getTipY()) <= 1.5f;
    }

    /**
     * Returns 0 for shots with fewer than two ball or three cushion contacts, 1 for LUCKY_BALL,
     * otherwise the type's angle limit plus a quality term minus a type penalty. shotIndex is not
     * read here. The call also overwrites the shared scale and the shot's stored type.
     */
    public final float evaluateShot(Shot shot, int shotIndex) {
        // This guard is what makes the fixed indices in classifyShot and in the penalty
        // expressions (cushions 0 to 2, balls 0 and 1) valid.
        if (shot.getBallContacts().size() < 2 || shot.getCushionContacts().size() < 3) {
            return 0.0f;
        }
        // Must precede classification and every penalty helper, since they all divide by scale;
        // with powerScale 100 it becomes 10.
        scale = GameState.INSTANCE.getPowerScale() / 10;
        shot.setShotType(classifyShot(shot));
        // Lucky shots skip the scoring formula and always get a flat score of 1.
        if (shot.getShotType() == ShotType.LUCKY_BALL) {
            return 1.0f;
        }
        float ease = Easing.INSTANCE.ease(Curve.CENTER_LEFT_2, shot.getPrecision());
        // Thickness at or beyond the range is folded back below it: with range 0.5 and thickness
        // 0.6 the value becomes 0.5 - 0.1 = 0.4; below the range it is used unchanged.
        float thickness = shot.getThickness() < Difficulty.INSTANCE.getThicknessRange() ? shot.getThickness() : Difficulty.INSTANCE.getThicknessRange() - (shot.getThickness() % Difficulty.INSTANCE.getThicknessRange());
        // Quality term up to 70 times the eased precision. Without banks, fast first-ball speed
        // (relative to table height, capped at 1) eased with QUAD_IN reduces the score in
        // proportion to 1 - thickness; with banks the folded thickness is the factor directly.
        float evaluation = 70 * ease * (shot.getBankCount() <= 0
                ? 1.0f - Easing.INSTANCE.ease(Curve.QUAD_IN, Math.min(1.0f, ((Collision) shot.getBallContacts().get(0)).getSpeed() / TableGuide.INSTANCE.getBounds().height())) * (1.0f - thickness)
                : thickness);
        // Type-specific deductions built from the helpers, so each depends on the scale set above;
        // distances below or above a limit are charged, many of them squared so larger misses cost
        // much more.
        float penalty = switch (shot.getShotType()) {
            // Plain one-bank shots pay for the whole first ball-contact distance at weight 2,
            // since ball 0 sets the allowed reach to zero.
            case BANK_1 ->
                    ballGapLeft(shot, 0, 2.0f) + 0.0f;
            case BANK_1_IN_SIDE_RAIL_FIRST ->
                    ballGapLeft(shot, 0, 2.0f);
            case BANK_1_OUT_SIDE_RAIL_FIRST ->
                    ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f)) + 0.0f;
            // Charges the second cushion's distance in scale units, halved and weighted by
            // precision.
            case BANK_1_DOUBLE_RAIL ->
                    (((Collision) shot.getCushionContacts().get(1)).getDistance() / scale / 2.0f) * shot.getPrecision() + 0.0f;
            case BANK_2 ->
                    ballGapLeft(shot, 0, 2.0f) + 0.0f;
            // Both outside-second variants allow the first ball contact two power-scale lengths
            // before charging.
            case BANK_2_OUT_SIDE_RAIL_SECOND, BANK_2_OUT_SIDE_RAIL_SECOND_2 ->
                    ballGapLeft(shot, 2, 2.0f) + 0.0f;
            case BANK_3 ->
                    (float) Math.pow(ballOverlapLeft(shot, 2, 0.5f), 2.0f);
            // Squared overlap at the first ball contact plus half-weighted travel beyond two
            // power-scale lengths.
            case BANK_3_BASIC ->
                    ((float) Math.pow(ballOverlapLeft(shot, 2, 0.5f), 2.0f)) + 0.0f + cushionGap(shot, 1, 0.5f);
            // Adds travel beyond two power-scale lengths, first ball distance beyond half the
            // table width at one fifth per scale unit, and any angle between the first two cushion
            // contacts beyond 175 at half per scale unit.
            case BANK_3_DOUBLE_SHOT ->
                    cushionGap(shot, 1, 1.0f) + 0.0f + (((Collision) shot.getBallContacts().get(0)).getDistance() > TableGuide.bounds.width() / 2 ? (((Collision) shot.getBallContacts().get(0)).getDistance() - TableGuide.bounds.width() / 2) / scale / 5 : 0) + (Math.abs(((Collision) shot.getCushionContacts().get(1)).getAngle() - ((Collision) shot.getCushionContacts().get(0)).getAngle()) > 175.0f ? ((Math.abs(((Collision) shot.getCushionContacts().get(1)).getAngle() - ((Collision) shot.getCushionContacts().get(0)).getAngle())) - 175.0f) / scale / 2 : 0);
            case BANK_3_DOUBLE_SHOT_LONG ->
                    cushionGap(shot, 1, 1.0f) + 0.0f + (((Collision) shot.getBallContacts().get(0)).getDistance() > TableGuide.bounds.width() / 2 ? (((Collision) shot.getBallContacts().get(0)).getDistance() - TableGuide.bounds.width() / 2) / scale / 5 : 0);
            // Both parts are weighted by precision: travel beyond two lengths, and leg length
            // beyond the table height at one fifth per scale unit.
            case BANK_3_DOUBLE_RAIL ->
                    (cushionGap(shot, 1, 1.0f) * shot.getPrecision()) + 0.0f + ((Math.max(0.0f, shot.getLegLength() - TableGuide.bounds.height()) / scale / 5) * shot.getPrecision());
            // Squared shortfall when the third cushion lands within two ball radii, plus gap
            // beyond three lengths and squared overlap at the second ball contact.
            case REVERSE_SHOT ->
                    (((Collision) shot.getCushionContacts().get(2)).getDistance() < shot.getBallRadius() * ((float) 2) ? ((float) Math.pow((shot.getBallRadius() * ((float) 2) - ((Collision) shot.getCushionContacts().get(2)).getDistance()) / scale, 2.0f)) : 0) + ballGapRight(shot, 3, 1.0f) + ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f));
            // Squared shortfalls when cushion 1 or 2 speed is under two ball radii, squared
            // second-ball overlap, a linear charge for cushion 0 speed under 14 radii only when
            // the tip slope is negative, and 10 per unit of tip y below -1 (tip y -2 adds 20).
            case LONG_ANGLE_SHOT -> ((((Collision) shot.getCushionContacts().get(1)).getSpeed() < shot.getBallRadius() * ((float) 2)) ? ((float) Math.pow((shot.getBallRadius() * ((float) 2) - ((Collision) shot.getCushionContacts().get(1)).getSpeed()) / scale, 2.0f)) : 0) + (((Collision) shot.getCushionContacts().get(2)).getSpeed() < shot.getBallRadius() * ((float) 2) ? ((float) Math.pow((shot.getBallRadius() * ((float) 2) - ((Collision) shot.getCushionContacts().get(2)).getSpeed()) / scale, 2.0f)) : 0) + ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f)) + ((shot.getTip().getSlope() < 0.0f) ? ((((Collision) shot.getCushionContacts().get(0)).getSpeed() < shot.getBallRadius() * ((float) 14)) ? ((shot.getBallRadius() * ((float) 14) - ((Collision) shot.getCushionContacts().get(0)).getSpeed()) / scale) : 0) : 0) + (shot.getTip().getY() < -1.0f ? (-shot.getTip().getY()) * 30.0f / ((float) 3) : 0);
            case LONG_ANGLE_SHOT_2 ->
                    ballGapRight(shot, 2, 0.5f);
            // Same speed and overlap terms as the long angle shot without the slope term; the tip
            // charge applies above +1, so tip y 2 adds 20.
            case OUT_SIDE_ANGLE_SHOT ->
                    ((((Collision) shot.getCushionContacts().get(1)).getSpeed() < shot.getBallRadius() * ((float) 2)) ? ((float) Math.pow((shot.getBallRadius() * ((float) 2) - ((Collision) shot.getCushionContacts().get(1)).getSpeed()) / scale, 2.0f)) : 0) + (((Collision) shot.getCushionContacts().get(2)).getSpeed() < shot.getBallRadius() * ((float) 2) ? ((float) Math.pow((shot.getBallRadius() * ((float) 2) - ((Collision) shot.getCushionContacts().get(2)).getSpeed()) / scale, 2.0f)) : 0) + ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f)) + (shot.getTip().getY() > 1.0f ? shot.getTip().getY() * 30.0f / ((float) 3) : 0);
            // Squared shortfall of cushion 1 speed under two radii, half-weighted excess of that
            // speed over half the table width, squared overlap and gap beyond three lengths at the
            // second ball contact.
            case IN_SIDE_ANGLE_SHOT_FOR_SHORT, IN_SIDE_ANGLE_SHOT_FOR_LONG ->
                    (float) (((((Collision) shot.getCushionContacts().get(1)).getSpeed() < shot.getBallRadius() * ((float) 2)) ? ((float) Math.pow((shot.getBallRadius() * ((float) 2) - ((Collision) shot.getCushionContacts().get(1)).getSpeed()) / scale, 2.0f)) : 0) + (((Collision) shot.getCushionContacts().get(1)).getSpeed() > TableGuide.INSTANCE.getBounds().width() / ((float) 2) ? ((((Collision) shot.getCushionContacts().get(1)).getSpeed() - TableGuide.INSTANCE.getBounds().width() / ((float) 2)) / scale / ((float) 2)) : 0) + ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f)) + ballGapRight(shot, 3, 1.0f));
            // Flat 10 added when the vertical tip offset is outside [-1.5, 1.5].
            case BIAS_ANGLE_SHOT_SHORT ->
                    ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f)) + 0.0f + ballGapRight(shot, 3, 1.0f) + (isNearStraight(shot) ? 0 : 10);
            // Flat 10 added whenever the tip slope is not exactly zero.
            case BIAS_ANGLE_SHOT_LONG ->
                    ballGapRight(shot, 3, 1.0f) + 0.0f + (shot.getTip().getSlope() == 0.0f ? 0 : 10);
            case ROUND_TABLE -> ballGapRight(shot, 3, 0.5f);
            // Gap beyond three lengths plus any first-two-cushion angle beyond 175, charged at one
            // fifth per scale unit.
            case DOUBLE_SHOT ->
                    ballGapRight(shot, 3, 1.0f) + 0.0f + (Math.abs(((Collision) shot.getCushionContacts().get(1)).getAngle() - ((Collision) shot.getCushionContacts().get(0)).getAngle()) > 175.0f ? ((Math.abs(((Collision) shot.getCushionContacts().get(1)).getAngle() - ((Collision) shot.getCushionContacts().get(0)).getAngle())) - 175.0f) / scale / 5 : 0);
            case DOUBLE_SHOT_LONG ->
                    ballGapRight(shot, 3, 1.0f) + 0.0f;
            // All three bad types share one formula; the squared overlap counts only when exactly
            // three cushions were hit.
            case BAD_SHOT_1,
                 BAD_SHOT_2,
                 BAD_SHOT_3 ->
                    (shot.getCushionCount() == 3 ? ((float) Math.pow(ballOverlapRight(shot, 2, 0.5f), 2.0f)) : 0) + ballGapRight(shot, 3, 0.5f);
            // ART and any other type not listed take no deduction.
            default -> 0.0f;
        };

        // The result can go below zero when the penalty outweighs the limit and quality term.
        return shot.getShotType().getAngleLimit() + evaluation - penalty;
    }

    /**
     * Cost for shots that may hit fewer than three cushions; shotIndex weights only the delegated
     * case. Returns 0 when the contact lists are too short or when an early cushion has Minus
     * spin.
     */
    public final float evaluateShotCost(Shot shot, int shotIndex) {
        // Requires at least as many cushion contacts as banks plus cushions; when fewer than three
        // remain, that bounds banks plus cushions to two for non-negative counts, so the switch
        // below reads only indices that exist.
        if (shot.getBallContacts().size() < 2 || shot.getCushionContacts().size() < shot.getBankCount() + shot.getCushionCount()) {
            return 0.0f;
        }
        // Set here as well because the short-shot branch calls the helpers without going through
        // evaluateShot.
        scale = GameState.INSTANCE.getPowerScale() / 10;
        if (shot.getCushionContacts().size() >= 3) {
            // Three or more cushion contacts defer to the full evaluation weighted by (shotIndex +
            // 1) * 0.05: index 0 keeps 5 percent, index 3 keeps 20 percent.
            return evaluateShot(shot, shotIndex) * (shotIndex + 1) * 0.05f;
        }
        // Lower precision gives a larger multiplier for the base cost below.
        float cost = 1.0f - shot.getPrecision();
        float evaluation = shot.getThickness() < Difficulty.INSTANCE.getThicknessRange() ? shot.getThickness() : Difficulty.INSTANCE.getThicknessRange() - (shot.getThickness() % Difficulty.INSTANCE.getThicknessRange());
        // Same speed and folded-thickness formula as evaluateShot, but multiplied by 70 * (1 -
        // precision) instead of eased precision, so a precision of 1 zeroes it.
        float baseCost = (shot.getBankCount() <= 0
                ? 1.0f - Easing.INSTANCE.ease(Curve.QUAD_IN, Math.min(1.0f, ((Collision) shot.getBallContacts().get(0)).getSpeed() / TableGuide.INSTANCE.getBounds().height())) * (1.0f - evaluation)
                : evaluation) * (cost * ((float) 70));

        float penalty = 0.0f;
        // Sets the shot's type for each handled combination; other combinations leave penalty at 0
        // and keep whatever type the shot already carried.
        switch (shot.getBankCount()) {
            case 0:
                switch (shot.getCushionCount()) {
                    case 0:
                        shot.setShotType(ShotType.BALLS_4_CUSHION_0);
                        // Travel beyond 175 charged per 2.5 scale units: scale 10 and travel 225
                        // give 50 / 10 / 2.5 = 2.
                        penalty = shot.getTravelDistance() > 175.0f ? (shot.getTravelDistance() - 175.0f) / scale / 2.5f : 0;
                        break;
                    case 1:
                        shot.setShotType(ShotType.BALLS_4_CUSHION_1);
                        if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus) {
                            return 0.0f;
                        }
                        // Half-weighted gap beyond three lengths, plus cushion speed over 175 at
                        // half per scale unit only when the tip has a vertical offset.
                        penalty = ballGapRight(shot, 3, 0.5f) + 0.0f + (shot.getTip().getY() != 0.0f && ((Collision) shot.getCushionContacts().get(0)).getSpeed() > 175.0f ? (((Collision) shot.getCushionContacts().get(0)).getSpeed() - 175.0f) / scale / 2 : 0);
                        break;
                    case 2:
                        shot.setShotType(ShotType.BALLS_4_CUSHION_2);
                        if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus || ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Minus) {
                            return 0.0f;
                        }
                        // A tipY of exactly -3 is rejected outright with a cost of 0.
                        if (shot.getStroke().getTipY() == -3.0f) {
                            return 0.0f;
                        }
                        // Adds second-cushion speed over 175 at one fifth per scale unit to the
                        // same gap and tip-dependent first-cushion term as the one-cushion case.
                        penalty = ballGapRight(shot, 3, 0.5f) + ((((Collision) shot.getCushionContacts().get(1)).getSpeed() > 175.0f ? ((((Collision) shot.getCushionContacts().get(1)).getSpeed() - 175.0f) / scale / 5) : 0) + (shot.getTip().getY() != 0.0f && ((Collision) shot.getCushionContacts().get(0)).getSpeed() > 175.0f ? ((((Collision) shot.getCushionContacts().get(0)).getSpeed() - 175.0f) / scale / 2) : 0));
                        break;
                }
                break;

            case 1:
                shot.setShotType(ShotType.BANK_1);

                if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus) {
                    return 0.0f;
                }
                // Travel beyond 175 per full scale unit plus the first-ball gap beyond three
                // lengths.
                penalty = (shot.getTravelDistance() > 175.0f ? (shot.getTravelDistance() - 175.0f) / scale : 0) + ballGapLeft(shot, 3, 1.0f);
                break;

            case 2:
                shot.setShotType(ShotType.BANK_2);

                if (((Collision) shot.getCushionContacts().get(0)).getSpin() == SpinType.Minus || ((Collision) shot.getCushionContacts().get(1)).getSpin() == SpinType.Minus) {
                    return 0.0f;
                }
                // Travel beyond 175 and second-cushion distance beyond 175, each charged per full
                // scale unit.
                penalty = 0 + (shot.getTravelDistance() > 175.0f ? (shot.getTravelDistance() - 175.0f) / scale
                        : 0)
                        + (((Collision) shot.getCushionContacts().get(1)).getDistance() > 175.0f ? (((Collision) shot.getCushionContacts().get(1)).getDistance() - 175.0f) / scale : 0);
                break;
        }

        // Base power is weighted by 1.5 - precision, from 0.5 at precision 1 up to 1.5 at
        // precision 0, then base cost is added and the penalty removed.
        return shot.getShotType().getBasePower() * (1.5f - shot.getPrecision()) + baseCost - penalty;
    }


}
