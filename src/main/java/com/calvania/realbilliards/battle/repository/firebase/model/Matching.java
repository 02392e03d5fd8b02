/*
 * Models one match-making document as a plain mutable object whose five fields start as null when
 * it is built with no arguments. The reference, the two turn numbers, the opponent id and the
 * timestamp are each read and written through their own getter and setter, with no checks on the
 * values.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import com.google.firebase.firestore.DocumentReference;

import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Match-making entry. Every field has a setter, so Firestore's mapper can fill it; enemyTurn and
 * enemyId are also filled in later by the joining player.
 */
public final class Matching {
    private DocumentReference reference;
    private Integer turn;
    private Integer enemyTurn;
    private String enemyId;
    private Date timestamp;

    public Matching() {
        // The mask 31 is 1 + 2 + 4 + 8 + 16, so every bit is set and all five fields start as
        // null.
        this(null, null, null, null, null,31, null);
    }

    public Matching(DocumentReference reference, Integer integer, Integer integer2,
                    String string, Date date) {
        this.reference = reference;
        this.turn = integer;
        this.enemyTurn = integer2;
        this.enemyId = string;
        this.timestamp = date;
    }

    // Each set bit in the mask replaces the matching argument with null.
    public Matching(DocumentReference reference, Integer integer, Integer integer2,
                    String string, Date date, int n, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits map in argument order: 1 reference, 2 turn, 4 enemyTurn, 8 enemyId, 16 timestamp;
        // for example n = 5 nulls reference and enemyTurn and keeps the other three arguments. The
        // marker argument is never read.
        this(
            (n & 1) != 0 ? null : reference,
            (n & 2) != 0 ? null : integer,
            (n & 4) != 0 ? null : integer2,
            (n & 8) != 0 ? null : string,
            (n & 16) != 0 ? null : date);
    }

    public final DocumentReference getReference() {
        return this.reference;
    }

    public final void setReference(DocumentReference reference) {
        this.reference = reference;
    }

    public final Integer getTurn() {
        return this.turn;
    }

    public final void setTurn(Integer turn) {
        this.turn = turn;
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

    public final void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
