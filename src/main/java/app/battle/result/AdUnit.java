/*
 * Holds one constant per ad placement, each pairing an ad unit id with a request path string. The
 * rewarded and plain constants cover the same five placements (chalk, cue, earn, buff and gold),
 * and MissionDemo has only a plain constant. Callers pick a constant and read its id through
 * getAdUnitId.
 */
package app.battle.result;

public enum AdUnit {
    /**
     * 각 이벤트 요청에 맞는 광고를 실행하기 위한 enum
     *
     * 보상형 / 일반형 으로 구분됨.
     */
    ChalkRewarded(                  "YOUR_ADMOB_CHALK_REWARDED_UNIT_ID", "/6499/example/rewarded"),

    CueRewarded(                    "YOUR_ADMOB_CUE_REWARDED_UNIT_ID", "/6499/example/rewarded"),

    EarnRewarded(                   "YOUR_ADMOB_EARN_REWARDED_UNIT_ID", "/6499/example/rewarded"),

    BuffRewarded(               "YOUR_ADMOB_BUFF_REWARDED_UNIT_ID", "/6499/example/rewarded"),

    GoldRewarded(               "YOUR_ADMOB_GOLD_REWARDED_UNIT_ID", "/6499/example/rewarded"),

    Chalk(                          "YOUR_ADMOB_CHALK_INTERSTITIAL_UNIT_ID", "/6499/example/interstitial"),

    Cue(                            "YOUR_ADMOB_CUE_INTERSTITIAL_UNIT_ID", "/6499/example/interstitial"),

    Earn(                           "YOUR_ADMOB_EARN_INTERSTITIAL_UNIT_ID", "/6499/example/interstitial"),

    Buff(                          "YOUR_ADMOB_BUFF_INTERSTITIAL_UNIT_ID", "/6499/example/interstitial"),

    Gold(                          "YOUR_ADMOB_GOLD_INTERSTITIAL_UNIT_ID", "/6499/example/interstitial"),

    MissionDemo(                    "YOUR_ADMOB_MISSION_DEMO_UNIT_ID", "/6499/example/interstitial");

    private final String adUnitId;
    private final String requestPath;

    AdUnit(String adUnitId, String requestPath) {
        this.adUnitId = adUnitId;
        this.requestPath = requestPath;
    }

    /**
     * Returns the first constructor argument, so ChalkRewarded yields its rewarded chalk id while
     * Chalk yields its plain chalk id.
     */
    public String getAdUnitId() {
        return adUnitId;
    }
}
