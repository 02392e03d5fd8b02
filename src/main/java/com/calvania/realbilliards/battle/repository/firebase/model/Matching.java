package com.calvania.realbilliards.battle.repository.firebase.model;

import com.google.firebase.firestore.o_2;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Match-making entry. Reference, turn and timestamp are fixed when it is built; enemyTurn and
 * enemyId can be filled in later through their setters.
 */
public final class Matching {
    private final o_2 reference;
    private final Integer turn;
    private Integer enemyTurn;
    private String enemyId;
    private final Date timestamp;

    public Matching() {
        // The mask 31 sets all five low bits, so this constructor builds an instance with every
        // field null.
        this(null, null, null, null, null,31, null);
    }

    public Matching(o_2 reference, Integer integer, Integer integer2,
                    String string, Date date) {
        this.reference = reference;
        this.turn = integer;
        this.enemyTurn = integer2;
        this.enemyId = string;
        this.timestamp = date;
    }

    // Each set bit in the mask replaces the matching argument with null.
    public Matching(o_2 reference, Integer integer, Integer integer2,
                    String string, Date date, int n, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: n = 6 sets bits 2 and 4, so integer and integer2 become null and the other
        // three arguments are kept.
        this(
            (n & 1) != 0 ? null : reference,
            (n & 2) != 0 ? null : integer,
            (n & 4) != 0 ? null : integer2,
            (n & 8) != 0 ? null : string,
            (n & 16) != 0 ? null : date);
    }

    public final o_2 getReference() {
        return this.reference;
    }

    public final Integer getTurn() {
        return this.turn;
    }

    public final Integer getEnemyTurn() {
        return this.enemyTurn;
    }

    public final void setEnemyTurn(Integer integer) {
        this.enemyTurn = integer;
    }

    public final String getEnemyId() {
        return this.enemyId;
    }

    public final void setEnemyId(String string) {
        this.enemyId = string;
    }

    public final Date getTimestamp() {
        return this.timestamp;
    }
}
