package app.battle.result;

/** 일반적으로 사용되는 메시지 코드들 */
public enum EventCode {

    ShowLoading(100),                   // 로딩 표시
    HideLoading(101),                   // 로딩 감추기

    SignIn(200),                        // 로그인
    SignOut(201),                       // 로그 아웃
    ReSignIn(210),                      // 재 로그인 요청

    Purchase(300),                      // 구매
    PurchasesAsync(301),

    RequestReview(400),                 // 리뷰 요청
    KakaoLink(450),                     // 카카오 공유 하기

    ShowConfettiAnimation(500),         // 폭죽 화면 표시
    HideConfettiAnimation(501),         // 폭죽 화면 감추기

    AdPlayChalk(700),                   // 초크 보상형 광고 시청
    AdPlayCue(701),                     // 큐
    AdPlayEarn(702),                    // 수익
    AdPlayGold(703),                    // 보석
    AdPlayBuff(704),                    // 어빌리티

    AdShowChalk(710),                   // 초크 광고 시청
    AdShowCue(711),                     // 큐
    AdShowEarn(712),                    // 수익
    AdShowGold(713),                    // 보석
    AdShowBuff(714),                    // 어빌리티

    /**
     * 730 sits outside the 710–714 AdShow block, so range checks on 71x do not include it.
     */
    AdShowMissionDemo(730),             // 미션 - 데모용

    AppUpdate(900),                     // 앱 업데이트
    Finish(999);                        // 끝


    /**
     * Codes must stay unique, because findByCode returns the first declared match. Blocks go up in
     * hundreds: loading 1xx, sign-in 2xx, purchase 3xx, ads 7xx.
     */
    private final int code;

    EventCode(int code)
    {
        this.code = code;
    }


    public int getCode() {
        return code;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }


        /**
         * Linear scan over values(). For example, 702 gives AdPlayEarn, while 705 or any unlisted
         * code gives null, so callers must handle null.
         */
        public final EventCode findByCode(int code)
        {
            for (EventCode entry : EventCode.values()) {
                if (entry.getCode() == code) {
                    return entry;
                }
            }
            return null;
        }

    }
}
