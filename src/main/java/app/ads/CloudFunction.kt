package app.ads

/**
 * The server's callable functions that FirestoreRepository.callFunction invokes. The server's own
 * function names are not in the app, so each is called by its constant's name.
 */
enum class CloudFunction {
    Achievement,
    AdBuff,
    AdCounter,
    AdCue,
    AdEarn,
    AdGold,
    Box,
    ChatTheme,
    Combine,
    Consume,
    Defeat,
    Disassemble,
    Enchant,
    Fee,
    Mission,
    Profile,
    Sack,
    Shop,
    ShopCueBuy,
    TakeLeaderboardReward,
    Training,
    Upgrade,
    Win,
    WinWithNoResponse;

    val functionName: String
        get() = name
}
