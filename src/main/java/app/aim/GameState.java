/*
 * Process-wide match state kept in static fields behind the INSTANCE singleton: option toggles,
 * turn and shot counters, the saved ball snapshot, and the current mode and game space. startGame
 * must run for each match. It loads table size, rotation, settings, spawn points and reward box
 * types from the chosen GameSpaceType and resets the shot counter and locks. getPocketScore and
 * trainingType then read that state. Online checks combine the mode, the reversed flag and the
 * User singleton's matching data. Big-event lookups scan GameSpaceEvent and also decide box
 * upgrades.
 */
package app.aim;

import app.ads.GameSpaceType;
import app.battle.result.GlobalSettings;
import app.cue.CueType;
import app.power.ShortcutIcon;
import com.calvania.realbilliards.battle.repository.firebase.model.GameSpaceEvent;
import com.calvania.realbilliards.battle.repository.firebase.model.Matching;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolGameSpaceEvent;
import inventory.ItemType;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import mission.BeginnerLevel;
import mission.Difficulty;
import mission.MissionData;

import java.util.ArrayList;
import java.util.Date;

public final class GameState {

    /**
     * The private constructor allows no other instance, and every field is static, so all callers
     * share one state.
     */
    public static final GameState INSTANCE = new GameState();

    private GameState() {
    }

    private static boolean isFirstShot;
    private static ShortcutIcon ballType;
    private static boolean isAutoAim;
    private static boolean isPlayable;

    static {
        // Defaults for a fresh process: the next shot counts as the first, and auto aim and play
        // are allowed.
        isFirstShot = true;
        ballType = ShortcutIcon.Default;
        isAutoAim = true;
        isPlayable = true;
    }

    public final boolean isPlayable() {
        return isPlayable;
    }

    public final void setPlayable(boolean value) {
        isPlayable = value;
    }

    public final ShortcutIcon getBallType() {
        return ballType;
    }

    private static boolean isShowPhoto = true;
    private static boolean isVibrationOn;
    private static boolean isHintOn = true;
    private static boolean isGuideOn = true;
    private static boolean isTrajectoryOn;
    private static boolean isSpinOn;
    private static boolean isPowerGaugeOn = true;
    private static boolean isAimLineOn = true;
    private static Difficulty difficulty = Difficulty.Beginner;
    private static MissionData aiLevel;

    static {
        isVibrationOn = true;
        isTrajectoryOn = true;
        isSpinOn = true;
        aiLevel = BeginnerLevel.Level1;
    }

    public final MissionData getAiLevel() {
        return aiLevel;
    }

    public final void setAiLevel(MissionData value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        aiLevel = value;
    }

    public final boolean isAimLineEnabled() {
        return isCushionHit;
    }

    public final void setCushionHit(boolean value) {
        isCushionHit = value;
    }

    public final boolean isBallPocketedFlag() {
        return isBallPocketed;
    }

    public final void setBallPocketed(boolean value) {
        isBallPocketed = value;
    }

    private static boolean isShotLocked;
    private static boolean isReversed;
    private static boolean isRanked;
    private static boolean isPractice;
    private static boolean isCushionHit;
    private static boolean isBallPocketed;
    private static boolean isAiTurn;
    private static boolean isReplay;
    private static boolean isTimerPaused;
    private static boolean isFoulRecorded;
    private static Date startTime;

    public final boolean isAiTurn() {
        return isAiTurn;
    }

    public final void setAiTurn(boolean value) {
        isAiTurn = value;
    }

    public final boolean isFoulRecorded() {
        return isFoulRecorded;
    }

    public final void setFoulRecorded(boolean value) {
        isFoulRecorded = value;
    }

    public final boolean isTimerPaused() {
        return isTimerPaused;
    }

    public final void setTimerPaused(boolean value) {
        isTimerPaused = value;
    }

    public final Date getStartTime() {
        return startTime;
    }

    public final void setStartTime(Date value) {
        startTime = value;
    }

    public final boolean isRanked() {
        return isRanked;
    }

    public final void setRanked(boolean value) {
        isRanked = value;
    }

    public final boolean isPractice() {
        return isPractice;
    }

    public final void setPractice(boolean value) {
        isPractice = value;
    }

    public final boolean isReversed() {
        return isReversed;
    }

    /**
     * True when any event names this space by its enum name and carries the Big reward key; an
     * empty event list gives false.
     */
    public final boolean hasBigEvent(GameSpaceType gameSpace) {
        Intrinsics.checkNotNullParameter(gameSpace, "gameSpace");

        for (ProtocolGameSpaceEvent event : GameSpaceEvent.INSTANCE.getEvents()) {
            if (Intrinsics.areEqual(event.getSpace(), gameSpace.name()) && Intrinsics.areEqual(event.getId(), app.billiards.reward.GameMode.Big.getKey())) {
                return true;
            }
        }

        return false;
    }

    public final boolean hasActiveMatch() {
        // The match must be in an online mode, with a matching that has an enemy id and a match
        // game, before its age is checked.
        if (isOnlineMatchActive()
                && User.INSTANCE.getMatching() != null
                && (User.INSTANCE.getMatching().getEnemyId() != null)
                && User.INSTANCE.getMatchGame() != null) {
            // elapsed is the current epoch time in milliseconds; subtracting the creation time
            // gives the match's age.
            long elapsed = System.currentTimeMillis();
            Long createdAt = User.INSTANCE.getMatchGame().getCreatedAt().getTime();
            // The limit is converted from seconds to milliseconds. Example: Classic's 1500 s
            // becomes 1,500,000 ms, so a game created 26 minutes ago is no longer active.
            return elapsed - createdAt < this.gameMode.getTimeLimitSeconds() * 1000;
        }

        return false;
    }

    public final boolean isReplay() {
        return isReplay;
    }

    public final void setReplay(boolean value) {
        isReplay = value;
    }

    public final boolean isFirstShot() {
        return isFirstShot;
    }

    public final void setFirstShot(boolean value) {
        isFirstShot = value;
    }

    public final boolean isShotLockedFlag() {
        return isShotLocked;
    }

    public final void setShotLocked(boolean value) {
        isShotLocked = value;
    }

    public final boolean isHintOn() {
        return isHintOn;
    }

    public final void setHintOn(boolean value) {
        isHintOn = value;
    }

    public final boolean isGuideOn() {
        return isGuideOn;
    }

    public final void setGuideOn(boolean value) {
        isGuideOn = value;
    }

    public final boolean isTrajectoryOn() {
        return isTrajectoryOn;
    }

    public final void setTrajectoryOn(boolean value) {
        isTrajectoryOn = value;
    }

    public final boolean isSpinOn() {
        return isSpinOn;
    }

    public final void setSpinOn(boolean value) {
        isSpinOn = value;
    }

    public final boolean isPowerGaugeOn() {
        return isPowerGaugeOn;
    }

    public final void setPowerGaugeOn(boolean value) {
        isPowerGaugeOn = value;
    }

    public final boolean isAimLineOn() {
        return isAimLineOn;
    }

    public final void setAimLineOn(boolean value) {
        isAimLineOn = value;
    }

    private static String playerName;
    /**
     * Training until startGame sets another mode, so mode checks made before any game behave as
     * Training.
     */
    private static GameMode gameMode = GameMode.Training;

    /**
     * Friendship, Classic and Battle, the modes with a shot limit of 2, count here; the separate
     * isRanked field is set by startGame on other grounds.
     */
    public final boolean isRankedMode() {
        GameMode mode = this.gameMode;
        switch (mode) {
            case Classic:
            case Battle:
            case Friendship:
                return true;
            default:
                return false;
        }
    }

    public final boolean isMissionMode() {
        return this.gameMode == GameMode.Mission || this.gameMode == GameMode.MissionTraining;
    }

    public final boolean isTrainingMode() {
        return this.gameMode == GameMode.Training;
    }

    private static GameSpaceType currentGameSpace = GameSpaceType.T1;
    /**
     * 4 until startGame reads the space's ball count; getPocketScore branches on it.
     */
    private static int tableSize = 4;
    private static boolean isTableRotated = true;
    private static RequestQueue tableSettings = new RequestQueue();
    private static ArrayList ballSpawns = new ArrayList();
    private static ArrayList boxTypes = new ArrayList();
    /**
     * Starts at 1 and startGame resets it to 1; advanceTurn increments it, and applyShot
     * overwrites it.
     */
    private static int shotCount = 1;
    private static int pocketedCount;
    /**
     * Only stored here through the accessors; nothing in this class captures or restores it.
     */
    private static BallSnapshot savedPosition;
    private static CueType cueListener;

    /**
     * Same three modes as isRankedMode, but false whenever the game was started reversed.
     */
    public final boolean isOnlineMatchActive() {
        GameMode mode = this.gameMode;
        switch (mode) {
            case Classic:
            case Battle:
            case Friendship:
                return !isReversed;
            default:
                return false;
        }
    }

    /**
     * Replaces all per-match table data from gameSpace and resets the shot counter, shot lock and
     * first-shot flag. savedPosition, pocketedCount and the AI-turn flag are left as they were.
     */
    public final void startGame(GameMode mode, GameSpaceType gameSpace, boolean reversed) {
        Intrinsics.checkNotNullParameter(mode, "mode");
        Intrinsics.checkNotNullParameter(gameSpace, "gameSpace");
        this.gameMode = mode;
        this.currentGameSpace = gameSpace;
        this.tableSize = gameSpace.getBallCount();
        this.isTableRotated = gameSpace.isTableRotated();
        this.tableSettings = gameSpace.getTableSettings();
        // Clearing before reassigning empties the old list object, so a list taken earlier from
        // getBallSpawns also ends up empty.
        this.ballSpawns.clear();
        // The spawn array is copied into a fresh ArrayList, so later edits to the list do not
        // reach gameSpace's array.
        this.ballSpawns = (ArrayList) ArraysKt.toCollection(gameSpace.getBallSpawns(), new ArrayList());
        this.isReversed = reversed;
        // The first-play tutorial: a Training game of a player who has not finished it yet.
        isRanked = mode == GameMode.Training && User.INSTANCE.isRequiredTutorial();
        shotCount = 1;
        this.isShotLocked = false;
        GlobalSettings.INSTANCE.setMusicEnabled(false);
        this.isFirstShot = true;
        this.boxTypes.clear();
        // Checked once per game, so an event that starts mid-match does not change this match's
        // boxes.
        boolean bigEvent = hasBigEvent(gameSpace);

        ItemType[] types = gameSpace.getBoxTypes();
        // A space with no box types leaves boxTypes empty.
        if (types != null) {
            for (ItemType type : types) {
                // During a big event, normal gold boxes are upgraded
                if (type == ItemType.NormalGoldBox && bigEvent) {
                    // A space that already lists a superior box keeps it, so upgrades can produce
                    // duplicates of that type.
                    boxTypes.add(ItemType.SuperiorGoldBox);
                } else {
                    boxTypes.add(type);
                }
            }
        }
    }

    public final int getShotCount() {
        return shotCount;
    }

    public final void advanceTurn(ArrayList players) {
        Intrinsics.checkNotNullParameter(players, "players");
        // The counter rises before the panels are told, so onTurnStart handlers that read
        // getShotCount see the new shot number.
        ++shotCount;
        for (Object player : players) {
            ((PlayerPanel) player).onTurnStart();
        }
    }

    public final void runIfOnlineMatch(Function0 callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // callback runs synchronously only in a non-reversed online mode with a known enemy id;
        // otherwise it is dropped without notice.
        if (this.isOnlineMatchActive()) {
            Matching matching = User.INSTANCE.getMatching();
            if ((matching != null ? matching.getEnemyId() : null) != null) {
                callback.invoke();
            }
        }
    }

    public final void applyShot(ArrayList players, Shot shot) {
        Intrinsics.checkNotNullParameter(players, "players");
        Intrinsics.checkNotNullParameter(shot, "shot");

        // Unlike advanceTurn, this takes the count from the shot itself, so an incoming shot can
        // move the counter back or skip ahead.
        shotCount = shot.getShotIndex();
        for (Object player : players) {
            ((PlayerPanel) player).onTurnStart();
        }
    }

    public final int getPocketedCount() {
        return pocketedCount;
    }

    public final void setPocketedCount(int value) {
        pocketedCount = value;
    }

    public final float getPowerScale() {
        return currentGameSpace.getPowerConfig().getScale();
    }

    public final int getPocketScore(int level) {
        // Examples: table 4 at level 7 gives 11; table 3 gives 5 for levels 1 to 3 and 12 above 9
        // or below 1; table 4 gives 18 past level 12 or below 1; any other table size gives 25.
        switch (tableSize) {
            case 3:
                switch (level) {
                    case 1:
                    case 2:
                    case 3:
                        return 5;
                    case 4:
                        return 6;
                    case 5:
                        return 7;
                    case 6:
                        return 8;
                    case 7:
                        return 9;
                    case 8:
                        return 10;
                    case 9:
                        return 11;
                    default:
                        return 12;
                }
            case 4:
                switch (level) {
                    case 1:
                        return 5;
                    case 2:
                        return 6;
                    case 3:
                        return 7;
                    case 4:
                        return 8;
                    case 5:
                        return 9;
                    case 6:
                        return 10;
                    case 7:
                        return 11;
                    case 8:
                        return 12;
                    case 9:
                        return 13;
                    case 10:
                        return 14;
                    case 11:
                        return 15;
                    case 12:
                        return 16;
                    default:
                        return 18;
                }
            default:
                return 25;
        }
    }

    public final boolean isTableRotatedFlag() {
        return isTableRotated;
    }

    public final GameMode getGameMode() {
        return gameMode;
    }

    public final GameSpaceType getCurrentGameSpace() {
        return currentGameSpace;
    }

    public final int getTableSize() {
        return tableSize;
    }

    /**
     * The AI levels (1 to 12, by index) a match may draw: those up to the user's level, so the
     * computer never outranks the player.
     */
    public final boolean[] levelUnlocks() {
        // Index i opens when i is below the user's level, so level 3 opens indexes 0 to 2, level 0
        // or less opens none, and level 12 or more opens all twelve.
        boolean[] unlocks = new boolean[12];
        for (int i = 0; i < unlocks.length; i++) {
            unlocks[i] = i < User.INSTANCE.level();
        }
        return unlocks;
    }

    /** The training room's number (T0 to T3 give 0 to 3), -1 outside training. */
    public final int trainingType() {
        return currentGameSpace.getMode() == GameMode.Training ? currentGameSpace.ordinal() - GameSpaceType.T0.ordinal() : -1;
    }

    public final RequestQueue getTableSettings() {
        return tableSettings;
    }

    public final ArrayList getBallSpawns() {
        return ballSpawns;
    }

    public final boolean isShowPhoto() {
        return isShowPhoto;
    }

    public final void setShowPhoto(boolean value) {
        isShowPhoto = value;
    }

    public final boolean isAutoAim() {
        return isAutoAim;
    }

    public final void setAutoAim(boolean value) {
        isAutoAim = value;
    }

    public final String getPlayerName() {
        return playerName;
    }

    public final void setPlayerName(String value) {
        playerName = value;
    }

    /**
     * The live list; startGame clears and refills this same object, so a held reference sees each
     * new match's boxes.
     */
    public final ArrayList getBoxTypes() {
        return boxTypes;
    }

    public final BallSnapshot getSavedPosition() {
        return savedPosition;
    }

    public final void setSavedPosition(BallSnapshot value) {
        savedPosition = value;
    }

    public final CueType getCueListener() {
        return cueListener;
    }

    public final void setCueListener(CueType value) {
        cueListener = value;
    }

    public final Difficulty getDifficulty() {
        return difficulty;
    }

    public final void setDifficulty(Difficulty value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        difficulty = value;
    }

    public final boolean isVibrationOn() {
        return isVibrationOn;
    }

    public final void setAiLevelFlag(boolean value) {
        isVibrationOn = value;
    }

    /**
     * Same match rule as hasBigEvent, but returns the found event's id, which therefore equals the
     * Big key, or null when none matches.
     */
    public final String getBigEventId(GameSpaceType gameSpace) {
        Intrinsics.checkNotNullParameter(gameSpace, "gameSpace");

        for (ProtocolGameSpaceEvent event : GameSpaceEvent.INSTANCE.getEvents()) {
            if (Intrinsics.areEqual(event.getSpace(), gameSpace.name()) && Intrinsics.areEqual(event.getId(), app.billiards.reward.GameMode.Big.getKey())) {
                return event.getId();
            }
        }

        return null;
    }
}
