package com.calvania.realbilliards.battle.repository.firebase.model;

import android.content.Context;

import buff.BuffType;

import app.battle.result.AdUnit;
import app.battle.result.GlobalSettings;

import app.cue.CueType;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide singleton: all state is static, so every caller shares the same ad caches and
 * settings.
 */
public final class Ad {
    private static final Date buffAt = null;
    private static final Map<String, Integer> buffCount = null;
    private static final String buffId = null;
    private static final Date chalkChargedAt = null;
    private static final int chalkChargedCount = 0;
    private static final Date cueChargedAt = null;
    private static final int cueChargedCount = 0;
    private static final Date earnAt = null;
    private static final int earnCount = 0;
    private static final Date goldAt = null;

    public static final Ad INSTANCE = new Ad();
    /**
     * Holds at most one ad per AdUnit; a later put replaces the earlier ad for that unit.
     */
    static final Map<AdUnit, h2.c_2> rewardedAds = new LinkedHashMap();
    static final Map<AdUnit, P1.c_2> interstitialAds = new LinkedHashMap();

    private static final int goldCount = 0;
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

    public final P1.c_2 getInterstitialAd(AdUnit adMob) {
        return interstitialAds.get(adMob);
    }

    public final h2.c_2 getRewardedAd(AdUnit adMob) {
        return rewardedAds.get(adMob);
    }

    /**
     * Empties both caches. A load still in flight will put its ad back when it finishes.
     */
    public final void initialize() {
        rewardedAds.clear();
        interstitialAds.clear();
    }

    /**
     * A cached ad for this unit reports TRUE at once, with no request. Otherwise loaded fires
     * once, when the asynchronous load ends.
     */
    public final void loadRewardedAd(Context context, final AdUnit adMob, final m5.l_2 loaded) {
        if (rewardedAds.containsKey(adMob)) {
            GlobalSettings.INSTANCE.logInfo(adMob.name() + " 동영상 광고가 이미 로드됨");
            loaded.invoke(Boolean.TRUE);
            return;
        }
        P1.a_2 request = new P1.a_2.a_3().g();

        h2.c_2.load(context, adMob.getAdUnitId(), request, new h2.d_2() {
            public void onAdFailedToLoad(O1.m_2 adError) {
                super.onAdFailedToLoad(adError);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 동영상 광고 로드 실패. code: " + adError.a());
                // Removing any entry keeps containsRewardedAd false after a failed load.
                Ad.INSTANCE.rewardedAds.remove(adMob);
                loaded.invoke(Boolean.FALSE);
            }

            public void onAdLoaded(h2.c_2 rewardedAd) {
                super.onAdLoaded(rewardedAd);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 동영상 광고 로드 성공");
                // Cached before loaded fires, so the callback can already fetch it with
                // getRewardedAd.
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
     * Unlike loadRewardedAd, this always starts a fresh load, even when an ad is cached. loaded
     * reports the load result. showed reports TRUE on dismissal and FALSE when showing fails.
     */
    public final void showInterstitialAd(Context context, final AdUnit adMob, final m5.l_2 loaded, final m5.l_2 showed) {
        P1.a_2 request = new P1.a_2.a_3().g();

        P1.c_2.load(context, adMob.getAdUnitId(), request, new P1.d_2() {
            public void onAdFailedToLoad(O1.m_2 adError) {
                super.onAdFailedToLoad(adError);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 로드 실패. code: " + adError.a());
                Ad.INSTANCE.interstitialAds.remove(adMob);
                loaded.invoke(Boolean.FALSE);
            }

            public void onAdLoaded(P1.c_2 interstitialAd) {
                super.onAdLoaded(interstitialAd);
                GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 로드 성공");

                // The content callback is attached before caching, so any caller that takes the ad
                // from the map gets it already wired.
                interstitialAd.setFullScreenContentCallback(new O1.l_2() {
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고가 닫혔습니다.");
                        showed.invoke(Boolean.TRUE);
                    }

                    public void onAdFailedToShowFullScreenContent(O1.b_2 adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 보기에 실패하였습니다. error: " + adError);
                        showed.invoke(Boolean.FALSE);
                    }

                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        GlobalSettings.INSTANCE.logInfo(adMob.name() + " 전면 광고 보기 완료");
                        // The ad leaves the cache as soon as it appears, so the next show needs a
                        // new load.
                        Ad.INSTANCE.removeInterstitialAd(adMob);
                    }
                });
                // Cached before loaded fires, so the callback can fetch it with getInterstitialAd.
                Ad.INSTANCE.interstitialAds.put(adMob, interstitialAd);
                loaded.invoke(Boolean.TRUE);
            }
        });
    }
}
