/*
 * Supplies each user-facing message as an enum constant that carries a Korean and an English
 * string, and picks between the two at call time. Every constant goes through the one constructor,
 * which stores both texts in final fields. localize reads the language code from
 * GlobalSettings.INSTANCE on every call, so a language change shows up in later calls without
 * rebuilding anything. Some texts are printf-style templates with %d or %s placeholders, and a few
 * are fragments meant to sit next to a name or a number.
 */
package app.battle.result;

import java.util.Objects;

/**
 * Each constant's first argument is the Korean text and its second is the English text. The
 * constructor takes exactly these two strings, so every new constant must supply both, in that
 * order.
 */
public enum GameMode {
    // 오류
    AlertDisconnected("인터넷에 연결되지 않았습니다.", "No internet connection."),
    AlertCheckInternet("인터넷 연결을 확인해 주세요.", "Please check your internet connection."),
    /**
     * Both texts begin mid-sentence, so they read correctly only after a player name is put in
     * front of them. The English one starts with a space so that it does not run into the name.
     */
    AlertExitPlayer("님이 게임에서 나갔습니다", " has left the game"),
    AlertUnknownPlayer("대전 상대의 정보를 찾을 수 없습니다", "Opponent's data could not be found"),
    AlertNotEnoughChalk("초크가 부족 합니다", "Not enough chalk"),
    /**
     * This string contains a real newline character, \n. Other multi-line constants such as
     * AlertPause and ConfirmSignOut contain "\\n" instead, which is a literal backslash followed
     * by n, not a line break.
     */
    AlertNotEnoughChalkAndCharge("초크가 부족 합니다\n충전은 메인화면에서 할 수 있습니다", "Not enough chalk\nYou can charge it on the main screen."),
    AlertNotFoundPath("초이스 실패", "Choice failure"),
    AlertWaitingTimeout("상대 플레이어의 응답이 없습니다", "There is no response from the other player"),
    AlertGameCannotFound("대전 상대를 찾을 수 없습니다", "Could not be found"),
    AlertUnknownGame("알 수 없는 게임입니다.", "It's an unknown game."),
    AlertTerminatedGame("응답시간이 초과되어 종료된 게임입니다.", "This game has been terminated due to response time being exceeded."),
    AlertUnknownSpace("알 수 없는 게임 유형입니다", "Unknown game type"),
    AlertPleaseWait("잠시만 기다려 주세요", "Please wait"),
    AlertWinRewardFail("승리 보상 지급에 실패 하였습니다", "Failure to pay the winning reward"),
    AlertLevelLimit("입장할 수 없는 레벨입니다.", "You cannot join the current level"),
    AlertLevel2("2레벨부터 입장할 수 있습니다", "You can enter level 2 or higher."),
    AlertLevel3("3레벨부터 입장할 수 있습니다", "You can enter level 3 or higher."),
    AlertLevel5("5레벨부터 입장할 수 있습니다", "You can enter level 5 or higher."),
    AlertPurchaseRequestFail("결제 처리 요청에 실패하였습니다", "Payment processing request failed"),
    AlertPurchaseVerifyFail("결제 인증에 실패하였습니다", "Payment verification failed"),
    AlertPurchasePending("지불 보류 중입니다", "Payment is pending"),
    // 게임 메시지
    AlertRandomAbilitiesWithMaking("제작 시 능력치는 무작위로 부여 됩니다.", "When making, the ability value is given at random."),
    AlertRandomAbilitiesWithBuy("구매 시 능력치는 범위내에서 무작위로 부여 됩니다.", "When purchase, the ability value is given at random."),
    /**
     * This is a template: localize returns it with %d still in place. Formatting it with an int
     * fills the number, so 30 gives "If there is no response for 30 seconds during a match,\\nyou
     * are automatically defeated". Passing a non-integer to %d makes String.format throw.
     */
    AlertPause("대전 중 누적 %d초간 응답이 없을 경우\\n자동으로 기권 처리 됩니다", "If there is no response for %d seconds during a match,\\nyou are automatically defeated"),
    AlertWinTimeout("상대의 응답 시간 초과로 승리 하였습니다", "Win by over response time"),
    AlertDefeatTimeout("응답 시간 초과로 패배 하였습니다", "Defeat by over response time"),
    AlertDrawTimeout("인터넷 연결이 원활하지 않아 게임이 종료되었습니다", "The game has been closed due to poor internet connection"),
    // 디바이스 오류
    AlertNotSupportDevice("지원하지 않는 단말기입니다", "This device is not supported"),
    AlertFinishFriendshipGame("친선 경기를 종료 하시겠습니까?", "Would you like to end the friendly match?"),
    // 토스트 메시지
    ToastBanish("다른 기기에서 로그인 되었습니다", "You are logged in from another device"),
    ToastBlock("이용이 제한된 계정입니다", "This account is blocked"),

    Completion("완료", "COMPLETION"),
    Demo("시범샷", "Demo"),
    Demonstrating("시범 중 입니다", "Demonstrating"),
    Play("보기", "Play"),
    Challenge("도전", "Challenge"),
    Ok("확인", "OK"),
    Cancel("취소", "CANCEL"),
    Close("닫기", "CLOSE"),
    Exit("나가기", "EXIT"),
    Copy("복사", "COPY"),
    Finish("종료", "FINISH"),
    Get("받기", "Get"),
    /**
     * On and Off use the same text in both languages, so localize returns the same string whatever
     * the language code.
     */
    On("ON", "ON"),
    Off("OFF", "OFF"),

    // 친선경기
    FriendshipGameCode("친선경기 코드", "Friendship Game Code"),
    AlertGameCode("친선경기 게임 코드를 입력해 주세요.", "Please enter the friendly match game code."),
    NotExistCode("코드가 일치하지 않습니다.", "The code does not match."),
    FriendEntered("친구가 입장하였습니다.", "A friend entered."),
    CreateGame("게임 만들기", "Create Game"),
    JoinGame("게임 들어가기", "Join Game"),

    // 팝업 텍스트
    ChangeNickname("닉네임 변경", "Change Nickname"),
    ValidateNickname("한글, 영어, 숫자만 2자 이상 입력해 주세요.", "Please enter only alpha and numbers. (Minimum 2 characters)"),
    AlertNickname("부적절한 닉네임은 경고 없이 계정이 정지될 수 있습니다.", "Inappropriate nicknames may result in account suspension without warning."),

    // 세팅
    SpinTipOn("1팁, 2팁, 3팁", "1Tip, 2Tip, 3Tip"),
    SpinTipOff("미세 조절", "FINE MODE"),
    UserAgreements("게임이용약관", "User Agreements"),
    PrivacyPolicy("개인정보취급방침", "Privacy Policy"),
    Agreement("동의", "Agreement"),
    SignOut("탈퇴하기", "Sign Out"),
    Version("버전", "Version"),
    GameSupport("게임 이용 문의", "Game Support"),
    RestoreAndBug("복구, 버그신고 등", "Restore, Report bugs, etc"),
    SupportEmail("지원 메일", "Support Email"),
    Refusal("거부", "Refusal"),

    // 배틀
    Average("에버리지", "Average"),
    HighRun("하이런(연타)", "High run"),
    AchievementCompleted("업적 달성", "Completed"),
    Retry("다시 도전", "RETRY"),
    NextMission("다음 미션", "Next Mission"),
    Continue("계속하기", "CONTINUE"),
    KakaoLink("카카오톡 초대", "Invite"),
    Second("초", "sec"),
    IgnoreEnter("무시하고 입장", "Ignore and enter"),
    // 초크
    Charge("충전", "Charge"),
    GoldChalk("황금 초크", "Gold Chalk"),
    Premium("프리미엄", "Premium"),
    ChargeChalk("초크충전", "Charge"),
    ChalkCharged("초크가 충전 되었습니다", "Chalk is charged"),
    AvailableChalk("사용 가능한 초크", "Available Chalks"),

    // 인벤토리
    Balls("구", " Balls"),
    Upgrade("업그레이드", "UPGRADE"),
    MakeCue("큐 제작", "MAKE CUE"),
    Combine("합성", "COMBINE"),
    Making("제작", "MAKE"),
    EntryFee("참가비", "ENTRY FEE"),
    SelectItem("제작 할 아이템을 선택해 주세요", "Select an item to make"),
    UpgradeMaterial("업그레이드 재료", "UPGRADE MATERIAL"),
    Material("재료", "MATERIAL"),
    EarnAfterAd("출석 보너스 받기", "Earn after AD"),
    GetAfterAd("무료 큐 받기", "Get after AD"),
    AdView("광고보기", "AD View"),

    // 팝업 타이틀
    Congratulations("축하합니다", "Congratulations"),
    MissionEnter("미션에 도전해 보세요!", "Challenge the Mission!"),
    ClassicEnter("클래식 한게임 어때요?", "Play classic mode?"),
    BattleEnter("배틀 한게임 어때요?", "Play battle?"),

    // 미션
    MissionSuccess("미션 성공", "MISSION SUCCESS"),
    MissionFail("미션 실패", "MISSION FAIL"),
    MissionSuccessWait("미션 보상 요청 중..", "Requesting reward..."),
    MissionTimeout("미션 보상 요청 실패", "Mission reward request failed"),
    // 레벨
    Level("레벨", "LEVEL"),
    LevelUp("레벨 상승", "LEVEL UP"),
    MaxLevel("최고 레벨입니다", "Maximum level"),
    Level3Bonus("3레벨 보너스", "Level 3 bonus"),

    /**
     * The constants from here on have no section heading. They are looked up by name, so their
     * position in the enum does not matter, except that it changes ordinal() and the order of
     * values().
     */
    BadRequest("잘못된 요청입니다", "Bad request"),
    AlreadyCompleted("이미 완료하였습니다", "Already Completed"),
    TimeLeft("남았습니다", "left"),
    NextIn("다음 입장 시간", "Next In"),
    WaitingTime("대기 시간", "Waiting time"),
    UnknownItem("제작할 수 없는 아이템입니다", "This item cannot be made"),
    UnknownEvent("이벤트에 참여할 수 없습니다", "Cannot participate in the event"),
    NotExistItem("아이템을 확인할 수 없습니다", "not exist item"),

    Durability("내구도", "Durability"),
    NotEnoughGold("골드가 부족합니다", "Not enough Gold"),
    NotEnoughDiamond("다이아몬드가 부족합니다", "Not enough Diamond"),
    NotEnoughMaterial("재료가 부족합니다", "Not enough Material"),
    NotEnoughItems("아이템이 부족합니다", "Not enough Items"),
    NotEnoughMp("MP가 부족합니다", "Not enough MP"),
    MayNotBeEnoughChalk("게임 중 초크가 부족할 수 있습니다", "There may not be enough chalk during the game"),
    UnknownError("알 수 없는 오류가 발생했습니다.", "An unknown error has occurred."),
    UnknownQue("알 수 없는 큐대 입니다.", "It is an unknown Que."),
    Disassemble("분해하기", "Disassemble"),
    ObtainedByDisassembling("분해 시 획득 재료", "Materials obtained by disassembling"),
    DisassembleTip("분해 시 큐는 삭제 됩니다!", "When disassembled, the cue is deleted!"),
    Enchant("마법부여", "Enchant"),
    /**
     * The Korean and English texts break into lines differently. Each language lays out its own
     * line breaks, so the two texts have different numbers of lines.
     */
    ConfirmEnchant("마법부여 사용 시 큐의 모든 능력이\\n제거 되고 다시 무작위로 부여됩니다.\\n능력의 고유 속성은 유지되며 되돌릴 수 없습니다.\\n\\n큐에 마법을 부여하시겠습니까?", "When enchanting is used,\\nremove all abilities of Que\\nand then re-randomized.\\nThe ability's unique properties are\\npreserved and cannot be reversed.\\n\\nWould you like to enchant the Que?"),
    NotEnoughMagicScroll("큐에 마법부여를 하려면\\n마법주문서가 필요합니다.", "To enchant cues,\\nyou need an Magic Scroll."),
    Before("변경 전", "Before"),
    After("변경 후", "After"),
    Equip("사용하기", "Equip"),
    AlreadyEquip("사용 중", "Equip"),
    Item("아이템", "ITEM"),
    Cue("큐", "CUE"),
    Glove("장갑", "GLOVE"),
    Abilities("옵션", "Abilities"),
    Exchange("교환", "EXCHANGE"),
    Purchase("구매", "PURCHASE"),
    Shop("상점", "SHOP"),
    Package("패키지", "Package"),
    Box("상자", "Box"),
    OpenBox("열기", "Open"),
    OpenAllBox("모두 열기", "Open ALL"),
    Reward("보상", "REWARD"),
    WinReward("승리보상", "WIN REWARD"),
    Gift("선물", "GIFT"),
    RandomItems("무작위 획득 아이템", "Random Item"),
    // 랜덤
    Random("무작위", "Random"),
    RandomCowCue("10~50 게임 중 무작위로 지급 됩니다.", "It is randomly get out of 10-50 games."),
    UpgradeCompleted("업그레이드 완료", "Upgrade Completed"),
    OpenResultTip("아이템 획득", "Item acquisition"),
    Inning("이닝", "INNING"),
    FineMode("미세 조절", "FINE MODE"),
    PowerUp("파워 업!", "Power Up!"),
    AddedGuidance("가이던스 증가!", "Increased Guidance!"),
    Choosing("초이스 중..", "Choosing..."),

    Power("파워", "POWER"),
    Stroke("스트로크", "STROKE"),
    Follow("밀기", "FOLLOW"),
    Jab("끊기", "JAB"),
    FineControl("미세 조절", "Fine Control"),
    Ball4("4구", "4 Balls"),
    Ball3("3구", "3 Balls"),
    Position("포지션", "POSITION"),
    BasicPosition("정석 포지션", "BASIC"),
    RandomPosition("무작위 포지션", "RANDOM"),
    TwoCushionException("한쪽 쿠션에서는 2 쿠션만 허용 됩니다", "Only 2 times are allowed on one cushion"),

    FinishShot("마무리", "FINISH"),
    // 트레이닝
    TrainingCompletion("트레이닝 완료", "TRAINING COMPLETION"),
    TrainingTime("트레이닝 시간", "Training time"),
    // 게임
    Win("승리", "WIN"),
    Acquisition("획득", "Acquisition"),
    Defeat("패배", "DEFEAT"),
    RewardForParticipation("대전 참가 보상", "Reward"),
    RewardForBigGameLeaderboard("빅게임 랭킹 보상", "Big Game Ranking Rewards"),
    PlayTimeout("타임아웃", "TIME OUT"),
    WaitingResponse("응답을 기다리는 중..", "Waiting for a response.."),
    TouchMe("사각형을 터치해 보세요", "TOUCH THE SQUARE"),

    // 팝업
    ConfirmSignOut("탈퇴 시 모든 데이터가 삭제되며\\n복구할 수 없습니다.\\n\\n정말로 탈퇴 하시겠습니까?", "When sign out,\\nall data is deleted and cannot be recovered.\\n\\nDo you really want to sign out?"),
    ConfirmChargeChalk("초크를 충전 하시겠습니까?", "Do you want to charge the chalk?"),
    /**
     * Both languages take their two %s arguments in the same order. In Korean the first goes
     * before 과 and the second before 에; in English the first follows "the" and the second follows
     * "and". One argument list therefore fits whichever text localize returns.
     */
    ConfirmUserAgreements("%s과 %s에\\n동의 하시겠습니까?", "Do you agree to the %s\\nand %s?"),
    /**
     * The first %s is the item and the second is the price in both languages. For example, the
     * arguments ("Gold Chalk", "100 Gold") give "Would you like to buy\\nGold Chalk for 100 Gold?"
     * in English.
     */
    ConfirmPurchase("%s를\\n%s에 구매 하시겠습니까?", "Would you like to buy\\n%s for %s?"),
    /**
     * As with ConfirmPurchase, the first %s is what is given up and the second is what is
     * received, in both texts. Keeping that order lets callers format either language with the
     * same arguments.
     */
    ConfirmExchange("%s을\\n%s으로 교환 하시겠습니까?", "Would you like to exchange\\n%s for %s?"),
    ConfirmTrainingExit("트레이닝을 종료 하시겠습니까?", "Would you like to end training?"),
    ConfirmMissionExit("미션을 종료 하시겠습니까?", "Would you like to end mission?"),
    ConfirmGiveUp("기권 하시겠습니까?", "Would you like to give up?"),
    ConfirmGameReviewExit("게임 다시보기를 종료 하시겠습니까?", "Are you sure you want to end the game review?"),
    ConfirmAd("광고를 시청하고\\n골드 상자를 받으시겠습니까?", "Would you like to watch an ad\\nand get a gold box?"),
    CanOpenBox("골드상자를 오픈하여 골드를 획득할 수 있습니다", "You can get gold by opening the gold box"),
    UseDarknessCue("'다크니스 큐'를 사용해 볼까요?", "Shall we use 'Darkness Cue'?"),
    UseCowCue("'2021 소 큐'를 사용해 볼까요?", "Shall we use '2021 Cow Cue'?"),
    EquipCue("장착해 보세요.", "Try equip."),
    HelpButton("도움말 버튼은 여기에 있어요.", "The help button is here."),
    /**
     * There is a single %s placeholder, which takes the cue's display name. Formatting with no
     * argument throws MissingFormatArgumentException.
     */
    LastGameWithCue("%s를 사용할 수 있는\\n마지막 게임입니다.", "This is the last game\\nwhere %s is available."),
    GuidanceBonus("'가이던스(예상경로) 보너스' 스킬을 사용해 보세요.", "Try using 'Guidance Bonus' skill."),
    ChampionChoice("'챔피언의 초이스' 스킬을 사용해 보세요.", "Try using 'Champion's Choice' skill."),
    ReadyToChargeMp("MP를 충전할 준비가 되었어요.", "Ready to charge MP."),

    DoubleDamage3Cushion("3쿠션 데미지 x2", "3 Cushion Damage x2"),
    DoubleDamageBankShot("뱅크 샷 데미지 x2", "Bank Shot Damage x2"),

    GameReview("게임 다시보기", "Game Review"),

    // 이벤트 변경 공지
    EventChangeNotice("%s이 %s 후 변경됩니다.", "%s will change after %s"),
    // 빅게임 리더보드
    LeaderboardTitle("빅게임 리더보드", "BIG GAME Leaderboard"),
    LeaderboardRank("순위", "RANK"),
    LeaderboardMyRank("내순위", "MY RANK"),
    LeaderboardId("아이디", "ID"),
    /**
     * This is the last constant, so it ends with the semicolon that closes the constant list. A
     * new constant added after it must take over the semicolon, and this line must end with a
     * comma instead.
     */
    LeaderboardScore("점수", "SCORE");

    /**
     * This holds the text that localize returns when the language code is exactly "ko". It is
     * final and set once by the constructor.
     */
    private final String koreanText;
    /**
     * This holds the text that localize returns for every other language code, including null.
     */
    private final String englishText;

    /**
     * An enum constructor is implicitly private, so only the constant list above can create
     * instances. Each constant stores its two strings exactly as written, with no trimming and no
     * null check.
     */
    GameMode(String koreanText, String englishText) {
        this.koreanText = koreanText;
        this.englishText = englishText;
    }

    // Korean text when the app language is "ko", English otherwise
    public final String localize() {
        // Objects.equals returns false instead of throwing when getLanguageCode() returns null, so
        // a null language falls back to English. The comparison is exact and case-sensitive: "ko"
        // gives koreanText, while "KO", "ko-KR" or "en" give englishText. Placeholders are
        // returned unfilled, so the caller must format templates.
        return Objects.equals(GlobalSettings.INSTANCE.getLanguageCode(), "ko") ? koreanText : englishText;
    }
}
