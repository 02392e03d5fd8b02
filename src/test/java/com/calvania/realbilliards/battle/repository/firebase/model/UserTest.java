/*
 * Checks User's exp-to-level arithmetic, and that equipping the same cue twice counts its
 * abilities only once. Runs on the plain JUnit runner against the User and EquippedItems
 * singletons.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import static org.junit.Assert.assertEquals;

import app.billiards.reward.EquippedItems;
import app.billiards.reward.ItemCatalog;
import app.cue.AbilityValue;
import app.cue.CueType;

import org.junit.Test;

public class UserTest {

    @Test
    public void levelFollowsTheExpThresholds() {
        User user = User.INSTANCE;
        // 150 exp is expected to sit 50 into level 2, half of that level's span, so level 2 covers
        // 100 exp.
        user.setExp(150L);
        assertEquals(2, user.level());
        assertEquals(50L, user.expForCurrentLevel());
        assertEquals(0.5f, user.expRate(), 0.0001f);
        assertEquals(250L, user.leaderBoardScore());
        assertEquals(12, user.level(204800L));
        assertEquals(0L, user.expForNextLevel(12));
    }

    @Test
    public void equippingACueAddsItsAbilitiesOnceWhateverTheRepeats() {
        User user = User.INSTANCE;
        // Resets the shared singleton's exp, which the other test sets to 150, because test order
        // is not fixed.
        user.setExp(0L);
        AbilityValue carbon = ItemCatalog.INSTANCE.getTableSkinDefs().get(CueType.Carbon.getKey()).copy();
        EquippedItems.INSTANCE.equipCue(carbon);
        EquippedItems.INSTANCE.equipCue(carbon);
        assertEquals(0.69999f, user.maxPower(), 0.0001f);
        assertEquals(9.9999f, user.getAbilities().get("guidance").getValue(), 0.0001f);
    }
}
