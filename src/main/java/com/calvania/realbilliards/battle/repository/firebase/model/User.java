/*
 * Holds the signed-in player's profile and derived stats in static fields, reached only through
 * INSTANCE. Experience drives level(), which asks ItemCatalog, and the level drives the progress
 * rate, the leaderboard score and the stroke bonus in applyAbilities. applyAbilities rebuilds the
 * shared abilities map from the level and the equipped cue and glove, and the max getters then cap
 * base plus value plus any active buff at each entry's maximum, so they reflect the gear only
 * after applyAbilities has run. destroy frees the avatar bitmap.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import app.achievement.AchievementType;
import app.battle.result.GlobalSettings;
import app.billiards.reward.EquippedItems;
import app.billiards.reward.ItemCatalog;
import buff.BuffInfo;
import buff.BuffType;
import chat.ChatMessage;
import app.cue.AbilityValue;
import glove.GloveData;

import android.graphics.Bitmap;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class User {
    public static final User INSTANCE = new User();
    private static String uid = null;
    private static Date createdAt = null;
    private static Date updatedAt = null;
    /**
     * exp is a boxed Long that level(), expRate and expForCurrentLevel unbox, so setting it to
     * null makes those calls throw.
     */
    private static Long exp = 0L;
    private static Integer highRun3 = 0;
    private static Integer highRun4 = 0;
    private static long buffTimes;
    /**
     * Holds the one active buff type, null by default, in which case buffValue returns 0 for every
     * type.
     */
    private static BuffType buff;
    private static String adId = null;
    private static Matching matching = null;
    private static MatchGame matchGame = null;
    private static boolean verifyLogin = false;
    private static boolean newbie = false;
    private static Map<String, Date> achievements = null;
    /**
     * Starts as a mutable map with only the default chat theme's key set to true.
     */
    private static Map<String, Boolean> chatTheme = MapsKt.mutableMapOf(TuplesKt.to(ChatMessage.Default.getKey(), Boolean.TRUE));
    private static Bitmap avatar = null;
    private static String email = null;
    private static String displayName = null;
    private static String photoURL = null;
    /**
     * Bound once to the map from ItemCatalog.getBuffDefs(); the field cannot be reassigned, only
     * the BuffInfo values inside change.
     */
    private static final Map<String, BuffInfo> abilities = ItemCatalog.INSTANCE.getBuffDefs();
    private User() { }

    public final void applyAbilities() {
        // Resets every value to 0 first, so repeated calls rebuild the totals instead of piling
        // bonuses on top of earlier ones.
        for (Map.Entry entry : abilities.entrySet()) {
            ((BuffInfo) entry.getValue()).setValue(0.0f);
            // At level 3 and above only the Stroke entry gets the extra
            // GlobalSettings.adjustIntAsFloat(10); level() is evaluated again for each entry.
            if (level() >= 3) {
                if (Intrinsics.areEqual((String) entry.getKey(), BuffType.Stroke.getKey())) {
                    BuffInfo buffInfo = (BuffInfo) entry.getValue();
                    float f = buffInfo.getValue();
                    f += GlobalSettings.INSTANCE.adjustIntAsFloat(10);
                    buffInfo.setValue(f);
                }
            }
        }
        AbilityValue cueData = EquippedItems.INSTANCE.getEquippedCue();
        if (cueData != null) {
            Map map = cueData.getAbilities();
            if (map != null) {
                // Cue abilities add to the entry with the same key; keys the abilities map lacks
                // are skipped.
                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    BuffInfo buffInfo = abilities.get(entry2.getKey());
                    if (buffInfo != null) {
                        buffInfo.setValue(buffInfo.getValue() + ((BuffInfo)entry2.getValue()).getValue());
                    }
                }
            }
        }
        GloveData gloveData = EquippedItems.INSTANCE.getEquippedGlove();
        if (gloveData != null) {
            Map map = gloveData.getAbilities();
            if (map != null) {
                // The glove adds on top of the cue, so a key present in both receives both values.
                for (Map.Entry entry2 : (Set<Map.Entry>) map.entrySet()) {
                    BuffInfo buffInfo = abilities.get(entry2.getKey());
                    if (buffInfo != null) {
                        buffInfo.setValue(buffInfo.getValue() + ((BuffInfo)entry2.getValue()).getValue());
                    }
                }
            }
        }
        for (Map.Entry entry2 : abilities.entrySet()) {
            GlobalSettings.INSTANCE.logInfo("applyAbilities() user abilities => " + entry2.getKey() + ": " + entry2.getValue());
        }
    }

    public final long buffValue(BuffType buffType) {
        Intrinsics.checkNotNullParameter((Object)buffType, "ability");
        // Example: with buff set to Power, buffValue(Power) returns
        // ItemCatalog.buffDuration(Power) and buffValue(Time) returns 0.
        return buff == buffType ? ItemCatalog.INSTANCE.buffDuration(buffType) : 0;
    }

    public final void destroy() {
        Bitmap bitmap = avatar;
        // Recycles only a bitmap that exists and is not already recycled, then drops the reference
        // in every case.
        if (avatar != null) {
            if (avatar != null && !avatar.isRecycled()) {
                bitmap = avatar;
                if (avatar != null) {
                    bitmap.recycle();
                }
            }

        }
        avatar = null;
    }

    public final long expForCurrentLevel() {
        int n = level();
        long n2 = exp;
        // Subtracts the threshold at index level - 1; for example with that threshold at 100 and
        // exp at 150 the result is 50.
        return n2 - ItemCatalog.INSTANCE.getLevelThresholds()[(n - 1) * 1];
    }

    // From 204800 exp on the bar counts as full.
    public final float expRate() {
        // Progress between the thresholds at level - 1 and level; for example thresholds of 100
        // and 300 with exp 150 give 50 / 200 = 0.25.
        if (exp < 204800L) return (float)(exp - ItemCatalog.INSTANCE.getLevelThresholds()[(this.level() - 1) * 1]) / (float)(ItemCatalog.INSTANCE.getLevelThresholds()[this.level()] - ItemCatalog.INSTANCE.getLevelThresholds()[(this.level() - 1) * 1]);
        return 1.0f - 0.0f;
    }

    public final long expForNextLevel(int n) {
        // For n below 12 the result is the gap between thresholds n and n + 1; from 12 on it is 0.
        if (12 <= n) return (long)0;
        return ItemCatalog.INSTANCE.getLevelThresholds()[(n + 1) * 1] - ItemCatalog.INSTANCE.getLevelThresholds()[n * 1];
    }

    public final int level() {
        return ItemCatalog.INSTANCE.levelFor(exp);
    }

    public final int level(long l) {
        return ItemCatalog.INSTANCE.levelFor(l);
    }

    public final long leaderBoardScore() {
        // Level times 100 plus the truncated percentage of progress; for example level 2 with rate
        // 0.25 gives 200 + 25 = 225.
        return (long)(this.level() * 1 * 100) + (long)(this.expRate() * 100);
    }
    public final boolean isRequiredTutorial() {
        boolean bl = false;
        // True when achievements is null or has no non-null entry under the tutorial key.
        bl = achievements != null && achievements.get(AchievementType.Tutorial.getKey()) != null ? false : true;
        return bl;
    }

    public final boolean isAchievement(AchievementType achievementType) {
        Intrinsics.checkNotNullParameter((Object)achievementType, "achievement");
        return achievements != null && achievements.get(achievementType.getKey()) != null;
    }

    public final float maxPower() {
        // Caps base + value + active buff at the Power maximum, then divides by 100; each max
        // getter needs its key present in abilities, since a missing entry makes get return null
        // and the call throw.
        return Math.min(abilities.get(BuffType.Power.getKey()).getMaxValue(), abilities.get(BuffType.Power.getKey()).getBase() + abilities.get(BuffType.Power.getKey()).getValue() + this.buffValue(BuffType.Power)) / 100.0f;
    }

    public final float maxShotTime() {
        // Same cap as maxPower but without dividing by 100; maxGuidance below does likewise.
        return Math.min(abilities.get(BuffType.Time.getKey()).getMaxValue(), abilities.get(BuffType.Time.getKey()).getBase() + abilities.get(BuffType.Time.getKey()).getValue() + this.buffValue(BuffType.Time));
    }

    public final float maxGuidance() {
        return Math.min(abilities.get(BuffType.Guidance.getKey()).getMaxValue(), abilities.get(BuffType.Guidance.getKey()).getBase() + abilities.get(BuffType.Guidance.getKey()).getValue() + this.buffValue(BuffType.Guidance));
    }

    public final float maxStroke() {
        return Math.min(abilities.get(BuffType.Stroke.getKey()).getMaxValue(), abilities.get(BuffType.Stroke.getKey()).getBase() + abilities.get(BuffType.Stroke.getKey()).getValue() + this.buffValue(BuffType.Stroke)) / 100.0f;
    }

    // Rounded up, then kept just below that whole number.
    public final float maxMp() {
        // Example: a capped sum of 3.2 becomes 4 after rounding up and 3.9999 after the
        // subtraction.
        return (float)Math.ceil(Math.min(abilities.get(BuffType.Mp.getKey()).getMaxValue(), abilities.get(BuffType.Mp.getKey()).getBase() + abilities.get(BuffType.Mp.getKey()).getValue() + this.buffValue(BuffType.Mp))) - 0.0001f;
    }

    public final String getUid() {
        return uid;
    }

    public final Date getCreatedAt() {
        return createdAt;
    }

    public final Date getUpdatedAt() {
        return updatedAt;
    }

    public final Long getExp() {
        return exp;
    }

    public final void setExp(Long l) {
        exp = l;
    }

    public final Integer getHighRun3() {
        return highRun3;
    }

    public final void setHighRun3(Integer n) {
        highRun3 = n;
    }

    public final Integer getHighRun4() {
        return highRun4;
    }

    public final void setHighRun4(Integer n) {
        highRun4 = n;
    }

    public final long getBuffTimes() {
        return buffTimes;
    }

    public final void setBuffTimes(long l) {
        buffTimes = l;
    }

    public final BuffType getBuff() {
        return buff;
    }

    public final void setBuff(BuffType buffType) {
        buff = buffType;
    }

    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String string) {
        adId = string;
    }

    public final Matching getMatching() {
        return matching;
    }

    public final void setMatching(Matching matching) {
        User.matching = matching;
    }

    public final MatchGame getMatchGame() {
        return matchGame;
    }

    public final void setMatchGame(MatchGame matchGame) {
        User.matchGame = matchGame;
    }

    public final boolean getVerifyLogin() {
        return verifyLogin;
    }

    public final void setVerifyLogin(boolean bl) {
        verifyLogin = bl;
    }

    public final boolean getNewbie() {
        return newbie;
    }

    public final void setNewbie(boolean bl) {
        newbie = bl;
    }

    public final Map<String, Date> getAchievements() {
        return achievements;
    }

    public final void setAchievements(Map<String, Date> map) {
        achievements = map;
    }

    public final Map<String, BuffInfo> getAbilities() {
        return abilities;
    }

    public final Map<String, Boolean> getChatTheme() {
        return chatTheme;
    }

    public final void setChatTheme(Map<String, Boolean> map) {
        // Rejects null, so chatTheme is never null.
        Intrinsics.checkNotNullParameter((Object)map, "<set-?>");
        chatTheme = map;
    }

    public final Bitmap getAvatar() {
        return avatar;
    }

    public final void setAvatar(Bitmap bitmap) {
        avatar = bitmap;
    }

    public final String getEmail() {
        return email;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String string) {
        displayName = string;
    }

    public final String getPhotoURL() {
        return photoURL;
    }

    public final void setUid(String value) {
        uid = value;
    }

    public final void setCreatedAt(Date value) {
        createdAt = value;
    }

    public final void setUpdatedAt(Date value) {
        updatedAt = value;
    }

    public final void setEmail(String value) {
        email = value;
    }

    public final void setPhotoURL(String value) {
        photoURL = value;
    }
}
