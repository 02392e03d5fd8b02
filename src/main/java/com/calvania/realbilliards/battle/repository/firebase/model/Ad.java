/*
 * Process-wide holder for ad state: cached Google Mobile Ads rewarded and interstitial ads keyed
 * by AdUnit, plus charge counters, timestamps and buff selections kept in static fields. Callers
 * use the single INSTANCE, and every getter and setter reads or writes those statics, so all
 * callers share one copy. Loading is asynchronous: load callbacks fill or drain the caches and
 * report through a Boolean callback. Removing an ad after use is left to callers, or, for
 * interstitials, to the show callback.
 */
package com.calvania.realbilliards.battle.repository.firebase.model;

import android.content.Context;

import buff.BuffType;

import app.battle.result.AdUnit;
import app.battle.result.GlobalSettings;

import app.cue.CueType;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Ad {
    /**
     * The timestamp and count fields are only stored and returned here. No method in this class
     * updates or resets them, so their meaning comes from callers. They start as null or zero.
     */
    private static Date buffAt = null;
    private static Map<String, Integer> buffCount = null;
    private static String buffId = null;
    private static Date chalkChargedAt = null;
    private static int chalkChargedCount = 0;
    private static Date cueChargedAt = null;
    private static int cueChargedCount = 0;
    private static Date earnAt = null;
    private static int earnCount = 0;
    private static Date goldAt = null;

    public static final Ad INSTANCE = new Ad();
    /**
     * Caches of loaded ads, holding at most one per AdUnit because put replaces an existing entry.
     * Load callbacks write to them, so entries appear some time after a load call returns.
     */
    static final Map<AdUnit, RewardedAd> rewardedAds = new LinkedHashMap();
    static final Map<AdUnit, InterstitialAd> interstitialAds = new LinkedHashMap();

    private static int goldCount = 0;
    /**
     * Defaults until a setter changes them: the Carbon cue and the Power buff.
     */
    private static CueType chargeCue = CueType.Carbon;
    private static BuffType buffAbility = BuffType.Power;

    private Ad() {
    }

    public final boolean containsInterstitialAd(AdUnit adMob) {
        return interstitialAds.containsKey(adMob);
    }

    public final boolean containsRewardedAd(AdUnit adMob) {
        return rewardedAds.containsKey(adMob);
    }

    public final BuffType getBuffAbility() {
        return buffAbility;
    }

    public final Date getBuffAt() {
        return buffAt;
    }

    public final Map<String, Integer> getBuffCount() {
        return buffCount;
    }

    public final String getBuffId() {
        return buffId;
    }

    public final Date getChalkChargedAt() {
        return chalkChargedAt;
    }

    public final int getChalkChargedCount() {
        return chalkChargedCount;
    }

    public final CueType getChargeCue() {
        return chargeCue;
    }

    public final Date getCueChargedAt() {
        return cueChargedAt;
    }

    public final int getCueChargedCount() {
        return cueChargedCount;
    }

    public final Date getEarnAt() {
        return earnAt;
    }

    public final int getEarnCount() {
        return earnCount;
    }

    public final Date getGoldAt() {
        return goldAt;
    }

    public final int getGoldCount() {
        return goldCount;
    }

    public final InterstitialAd getInterstitialAd(AdUnit adMob) {
        return interstitialAds.get(adMob);
    }

    public final RewardedAd getRewardedAd(AdUnit adMob) {
        return rewardedAds.get(adMob);
    }

    /**
     * Drops every cached ad of both kinds but leaves counters, timestamps and selections
     * untouched.
     */
    public final void initialize() {
        rewardedAds.clear();
        interstitialAds.clear();
    }

    /**
     * Ensures a rewarded ad for adMob is cached, then reports through loaded. A cache hit calls
     * loaded(true) at once on the caller's thread and sends no request, so a caller that uses the
     * ad must call removeRewardedAd, or the next call hands back the same ad. A cache miss starts
     * an asynchronous load; its callback later either stores the ad and passes true, or clears the
     * entry and passes false.
     */
    public final void loadRewardedAd(Context context, final AdUnit adMob, final Function1<Boolean, Unit> loaded) {
        if (rewardedAds.containsKey(adMob)) {
            GlobalSettings.INSTANCE.logInfo(adMob.name() + " 동영상 광고가 이미 로드됨");
            loaded.invoke(Boolean.TRUE);
            return;
        }
        AdRequest request = new AdRequest.Builder().build();

        RewardedAd.load(context, adMob.getAdUnitId(), request, new RewardedAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 동영상 광고 로드 실패. code: " + adError.getCode());
                // Removing the entry on failure keeps containsRewardedAd false for this unit, so a
                // retry issues a fresh request.
                Ad.INSTANCE.rewardedAds.remove(adMob);
                loaded.invoke(Boolean.FALSE);
            }

            public void onAdLoaded(RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 동영상 광고 로드 성공");
                Ad.INSTANCE.rewardedAds.put(adMob, rewardedAd);
                loaded.invoke(Boolean.TRUE);
            }
        });
    }

    public final void removeInterstitialAd(AdUnit adMob) {
        interstitialAds.remove(adMob);
    }

    public final void removeRewardedAd(AdUnit adMob) {
        rewardedAds.remove(adMob);
    }

    public final void setBuffAbility(BuffType buffType) {
        buffAbility = buffType;
    }

    public final void setChargeCue(CueType cueType) {
        chargeCue = cueType;
    }

    /**
     * Always requests a new interstitial with no cache check and caches it for adMob, replacing
     * any earlier one; loaded gets true or false from the load result. This method does not
     * display the ad. The showed callback fires later, only from the full-screen callback: true
     * when the ad is dismissed, false when it fails to show.
     */
    public final void showInterstitialAd(Context context, final AdUnit adMob, final Function1<Boolean, Unit> loaded, final Function1<Boolean, Unit> showed) {
        AdRequest request = new AdRequest.Builder().build();

        InterstitialAd.load(context, adMob.getAdUnitId(), request, new InterstitialAdLoadCallback() {
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 로드 실패. code: " + adError.getCode());
                Ad.INSTANCE.interstitialAds.remove(adMob);
                loaded.invoke(Boolean.FALSE);
            }

            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 로드 성공");

                // The callback is attached before the ad is cached, so the ad read back from the
                // map already reports through showed.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고가 닫혔습니다.");
                        showed.invoke(Boolean.TRUE);
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 보기에 실패하였습니다. error: " + adError);
                        showed.invoke(Boolean.FALSE);
                    }

                    // Once the ad is shown, it is dropped from the cache so it is not handed out
                    // again. The showed callback is not called here but on dismissal.
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 보기 완료");
                        Ad.INSTANCE.removeInterstitialAd(adMob);
                    }
                });
                Ad.INSTANCE.interstitialAds.put(adMob, interstitialAd);
                loaded.invoke(Boolean.TRUE);
            }
        });
    }

    /**
     * Plain setters for the shared fields store values as given, including null, with no checks.
     */
    public final void setBuffAt(Date value) {
        buffAt = value;
    }

    public final void setBuffCount(Map<String, Integer> value) {
        buffCount = value;
    }

    public final void setBuffId(String value) {
        buffId = value;
    }

    public final void setChalkChargedAt(Date value) {
        chalkChargedAt = value;
    }

    public final void setChalkChargedCount(int value) {
        chalkChargedCount = value;
    }

    public final void setCueChargedAt(Date value) {
        cueChargedAt = value;
    }

    public final void setCueChargedCount(int value) {
        cueChargedCount = value;
    }

    public final void setEarnAt(Date value) {
        earnAt = value;
    }

    public final void setEarnCount(int value) {
        earnCount = value;
    }

    public final void setGoldAt(Date value) {
        goldAt = value;
    }

    public final void setGoldCount(int value) {
        goldCount = value;
    }
}
