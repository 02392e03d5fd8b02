/*
 * Builds, draws and routes touches for a BilliardScene's on-screen control buttons. The
 * constructor lays out seven fixed buttons plus a mode-dependent group. In Training that group is
 * the level, Ai.Lv UP, Ai.Lv DOWN and random position buttons; otherwise it is a single game
 * button. Fields not built stay null, and release, draw and handleTouch skip them. handleTouch
 * gives each button four callbacks, the fourth being its action, and stops at the first button
 * that claims the event. Private helpers, reached through static bridges, step the mission level
 * for the current difficulty and restart the turn.
 */
package app.aim;

import mission.AdvancedLevel;
import mission.BeginnerLevel;
import mission.Difficulty;
import mission.IntermediateLevel;
import mission.ProLevel;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.overlay.ShapedButton;
import app.battle.result.GlobalSettings;
import app.scene.ScreenBounds;
import app.scene.GameScene;
import ui.button.AnimatedRectButton;

import com.calvania.realbilliards.battle.repository.firebase.model.Mission;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import ui.style.ButtonColor;

public final class StageControls {
    /**
     * Labelled Tern despite its name; its action is GameModeAction, whose effect depends on the
     * game mode.
     */
    private final ShapedButton shareButton;
    /**
     * Labelled Mp+; its action, ResetPlayerAction, fills the current player's mp to maximum and
     * refreshes the skill buttons.
     */
    private final ShapedButton powerUpButton;
    /**
     * Labelled Path >; steps forward through shots, or raises the mission level in mission modes.
     */
    private final ShapedButton spinUpButton;
    /**
     * Labelled Path <; steps back through shots, or lowers the mission level in mission modes.
     */
    private final ShapedButton spinDownButton;
    /**
     * Labelled Save; its action delegates to StageActions.saveShot.
     */
    private final ShapedButton enlargeButton;
    /**
     * Labelled Load; its action delegates to StageActions.restoreShotSnapshot.
     */
    private final ShapedButton reduceButton;
    /**
     * Labelled Shot; its action, ShotAction, changes nothing unless developer mode is on.
     */
    private final ShapedButton spiritButton;
    /**
     * Built only in Training and null otherwise. It shows the player's level and an ON/OFF music
     * state, and tapping it toggles music.
     */
    private ShapedButton levelButton;
    /**
     * Training only; tapping adds one to the current player's level through ApplyAimAction.
     */
    private ShapedButton aiLevelUpButton;
    /**
     * Training only; tapping subtracts one from the current player's level through ClearAimAction.
     */
    private ShapedButton aiLevelDownButton;
    /**
     * Training only; tapping resets the shot and the cushion layout and starts a turn.
     */
    private ShapedButton randomPositionButton;
    /**
     * Built only outside Training; tapping marks the game over and opens the gold reward dialog.
     */
    private ShapedButton gameButton;

    /**
     * The optional buttons are chosen once here from the game mode at construction; a later mode
     * change neither adds nor removes them.
     */
    public StageControls(BilliardScene billiardScene) {
        // Throws NullPointerException at once if a Java caller passes a null stage.
        Intrinsics.checkNotNullParameter(billiardScene, "stage");
        RectF viewport = ScreenBounds.SCREEN_BOUNDS;
        // Buttons in the right column are 120 wide and flush with the viewport's right edge.
        float outerRight = viewport.right - 120.0f;
        RectF area = TableGuide.INSTANCE;
        // The right column is offset from the table top: Mp+ at +130..210, Path < at +220..300 and
        // Path > at +310..390. Each is 80 tall with a gap of 10. With a table top of 100, Mp+
        // spans 230..310.
        this.powerUpButton = new ShapedButton(outerRight, area.top + 130.0f, viewport.right, area.top + 210.0f, "Mp+", null, null, 96, null);
        ShapedButton shapedButton = new ShapedButton(viewport.right - 120.0f, area.top + 220.0f, viewport.right, area.top + 300.0f, null, ButtonColor.DarkSlateBlue, null, 80, null);
        shapedButton.setTexts("Path", "<");
        this.spinDownButton = shapedButton;
        ShapedButton shapedButton2 = new ShapedButton(viewport.right - 120.0f, area.top + 310.0f, viewport.right, area.top + 390.0f, null, ButtonColor.DarkSlateBlue, null, 80, null);
        shapedButton2.setTexts("Path", ">");
        this.spinUpButton = shapedButton2;
        // Save and Load sit on the left edge at fixed heights 600..690 and 700..790, whatever the
        // table position.
        this.enlargeButton = new ShapedButton(viewport.left, 600.0f, viewport.left + 120.0f, 690.0f, "Save", ButtonColor.SeaGreen, null, 64, null);
        this.reduceButton = new ShapedButton(viewport.left, 700.0f, viewport.left + 120.0f, 790.0f, "Load", ButtonColor.SeaGreen, null, 64, null);
        // Shot starts at the table bounds' right edge, is 120 wide, and fills the bottom 100 of
        // the viewport.
        this.spiritButton = new ShapedButton(TableGuide.INSTANCE.getBounds().right, viewport.bottom - 100.0f, TableGuide.INSTANCE.getBounds().right + 120.0f, viewport.bottom, "Shot", ButtonColor.IndianRed, null, 64, null);
        // Tern spans 250..370 from the viewport's left and the bottom 120 of the viewport.
        this.shareButton = new ShapedButton(viewport.left + 250, viewport.bottom - 120.0f, viewport.left + 370, viewport.bottom, "Tern", ButtonColor.DarkSlateGray, null, 64, null);
        // Training builds the four Training buttons and returns early, so gameButton stays null;
        // any other mode builds only gameButton.
        if (GameState.INSTANCE.getGameMode() == GameMode.Training) {
            this.levelButton = new ShapedButton(viewport.left, 800.0f, viewport.left + 120.0f, 890.0f, null, ButtonColor.LiteNavy, null, 80, null);
            ShapedButton levelButton = this.levelButton;
            // The second line starts as OFF here; the toggle and the Ai.Lv actions later rewrite
            // it from GlobalSettings.getMusicEnabled.
            levelButton.setTexts("Level: " + billiardScene.getCurrentPlayer().getLevel(), "OFF");
            float left = viewport.left;
            ButtonColor color = ButtonColor.LiteNavy;
            // The left column continues downward in steps of 100: level at 800, UP at 900, DOWN at
            // 1000 and random position at 1100, each 90 tall.
            this.aiLevelUpButton = new ShapedButton(left, 900.0f, viewport.left + 120.0f, 990.0f, null, color, null, 80, null);
            ShapedButton shapedButton3 = this.aiLevelUpButton;
            shapedButton3.setTexts("Ai.Lv", "UP");
            this.aiLevelDownButton = new ShapedButton(viewport.left, 1000.0f, viewport.left + 120.0f, 1090.0f, null, color, null, 80, null);
            ShapedButton shapedButton4 = this.aiLevelDownButton;
            shapedButton4.setTexts("Ai.Lv", "DOWN");
            this.randomPositionButton = new ShapedButton(viewport.left, 1100.0f, viewport.left + 120.0f, 1190.0f, null, ButtonColor.DarkGold, null, 80, null);
            ShapedButton shapedButton5 = this.randomPositionButton;
            shapedButton5.setTexts("랜덤", "포지션");
            return;
        }
        // Uses the same rectangle as the random position button; the constructor's mode branch
        // builds only one of the two.
        this.gameButton = new ShapedButton(viewport.left, 1100.0f, viewport.left + 120.0f, 1190.0f, null, ButtonColor.DarkGold, null, 80, null);
        ShapedButton shapedButton6 = this.gameButton;
        shapedButton6.setTexts("게임", "복기");
    }

    /**
     * Bridge that lets PreviewShotAction, declared inside handleTouch, reach the private
     * decreaseMissionLevel.
     */
    public static final void lowerMissionLevel(StageControls controls, BilliardScene stage) {
        controls.decreaseMissionLevel(stage);
    }

    /**
     * Read by ApplyAimAction, ClearAimAction and ToggleMusicAction. It returns null outside
     * Training, and each caller checks for that before relabelling.
     */
    public static final ShapedButton getLevelButton(StageControls controls) {
        return controls.levelButton;
    }

    /**
     * Bridge that lets NextShotAction reach the private increaseMissionLevel.
     */
    public static final void raiseMissionLevel(StageControls controls, BilliardScene stage) {
        controls.increaseMissionLevel(stage);
    }

    /**
     * Cancels animations on all seven fixed buttons and on whichever optional buttons were built;
     * the null checks cover the group the mode skipped.
     */
    public final void release() {
        this.powerUpButton.cancelAnimations();
        this.spinDownButton.cancelAnimations();
        this.spinUpButton.cancelAnimations();
        this.enlargeButton.cancelAnimations();
        this.reduceButton.cancelAnimations();
        this.spiritButton.cancelAnimations();
        this.shareButton.cancelAnimations();
        ShapedButton shapedButton = this.levelButton;
        if (shapedButton != null) {
            shapedButton.cancelAnimations();
        }
        ShapedButton shapedButton2 = this.aiLevelUpButton;
        if (shapedButton2 != null) {
            shapedButton2.cancelAnimations();
        }
        ShapedButton shapedButton3 = this.aiLevelDownButton;
        if (shapedButton3 != null) {
            shapedButton3.cancelAnimations();
        }
        ShapedButton shapedButton4 = this.randomPositionButton;
        if (shapedButton4 != null) {
            shapedButton4.cancelAnimations();
        }
        ShapedButton shapedButton5 = this.gameButton;
        if (shapedButton5 != null) {
            shapedButton5.cancelAnimations();
        }
    }

    /**
     * Buttons are tried in a fixed order: Mp+, Path <, Path >, Save, Load, Shot, Tern, then the
     * optional ones. The first whose handleTouch returns true gets a redraw and returns true, so
     * later buttons never see that event. New callback objects are built for every button tried,
     * and false comes back when none claims the event.
     */
    public final boolean handleTouch(MotionEvent event, BilliardScene billiardScene) {
        Intrinsics.checkNotNullParameter(event, "event");
        Intrinsics.checkNotNullParameter(billiardScene, "stage");
        // The fourth callback, ResetPlayerAction, is the one carrying the Mp+ effect; the others
        // only redraw or do nothing.
        if (this.powerUpButton.handleTouch(event, new CloseStageMain(billiardScene), NoOpBoolHandler.INSTANCE, NoOpHandler.INSTANCE, new ResetPlayerAction(billiardScene))) {
            billiardScene.requestRedraw();
            return true;
        }
        // Steps back through the shots, or lowers the mission level in mission modes
        final class PreviewShotAction extends Lambda implements Function0 {
            PreviewShotAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }

            /**
             * Outside Mission and MissionTraining, it takes previousShot from the shot settings; a
             * null result leaves the scene untouched. Otherwise it logs the shot, shows its
             * localized name and score at the table centre, applies it and redraws.
             */
            public final void execute() {
                GameState gameState = GameState.INSTANCE;
                if (gameState.getGameMode() != GameMode.Mission && gameState.getGameMode() != GameMode.MissionTraining) {
                    Shot shot = billiardScene.getCurrentPlayer().getShotSettings().previousShot();
                    if (shot != null) {
                        // The log uses the enum name() while the on-screen text uses
                        // getLocalizedName(), so the two strings can differ.
                        GlobalSettings.INSTANCE.logInfo("previewShot." + shot.getShotType().name() + ": " + shot.getScore());
                        GameScene stageView = billiardScene.getStage();
                        String message = shot.getShotType().getLocalizedName() + ": " + shot.getScore();
                        RectF table = TableGuide.INSTANCE;
                        // The centre of TableGuide's rectangle places the text mid-table.
                        stageView.showText(message, table.centerX(), table.centerY());
                        billiardScene.applyShot(shot);
                        billiardScene.requestRedraw();
                    }
                } else {
                    // In mission modes this button lowers the mission level instead of browsing
                    // shots.
                    StageControls.lowerMissionLevel(StageControls.this, billiardScene);
                }
            }
        }
        // Path < button, with PreviewShotAction as its action.
        if (this.spinDownButton.handleTouch(event, new CloseStageSave(billiardScene), NoOpBoolSave.INSTANCE, NoOpSave.INSTANCE, new PreviewShotAction())) {
            billiardScene.requestRedraw();
            return true;
        }
        // Steps forward through the shots, or raises the mission level in mission modes
        final class NextShotAction extends Lambda implements Function0 {
            NextShotAction() {
                super(0);
            }

            @Override
            public Object invoke() {
                execute();
                return Unit.INSTANCE;
            }

            /**
             * Mirror of PreviewShotAction, using nextShot for browsing and raiseMissionLevel in
             * mission modes.
             */
            public final void execute() {
                GameState gameState = GameState.INSTANCE;
                if (gameState.getGameMode() != GameMode.Mission && gameState.getGameMode() != GameMode.MissionTraining) {
                    Shot shot = billiardScene.getCurrentPlayer().getShotSettings().nextShot();
                    if (shot != null) {
                        GlobalSettings.INSTANCE.logInfo("nextShot." + shot.getShotType().name() + ": " + shot.getScore());
                        GameScene stageView = billiardScene.getStage();
                        String message = shot.getShotType().getLocalizedName() + ": " + shot.getScore();
                        RectF table = TableGuide.INSTANCE;
                        stageView.showText(message, table.centerX(), table.centerY());
                        billiardScene.applyShot(shot);
                        billiardScene.requestRedraw();
                    }
                } else {
                    StageControls.raiseMissionLevel(StageControls.this, billiardScene);
                }
            }
        }
        // Path > button, with NextShotAction as its action.
        if (this.spinUpButton.handleTouch(event, new CloseStageLoad(billiardScene), NoOpBoolLoad.INSTANCE, NoOpLoad.INSTANCE, new NextShotAction())) {
            billiardScene.requestRedraw();
            return true;
        }
        // Save button; ShowSaveAction stores the current shot through StageActions.
        if (this.enlargeButton.handleTouch(event, new CloseStageShot(billiardScene), NoOpBoolShot.INSTANCE, NoOpShot.INSTANCE, new ShowSaveAction(billiardScene))) {
            billiardScene.requestRedraw();
            return true;
        }
        // Load button; ShowLoadAction restores the shot snapshot through StageActions.
        if (this.reduceButton.handleTouch(event, new CloseStageTern(billiardScene), NoOpBoolTern.INSTANCE, NoOpTern.INSTANCE, new ShowLoadAction(billiardScene))) {
            billiardScene.requestRedraw();
            return true;
        }
        // Labelled "Shot"; ShotAction acts only in developer mode.
        if (this.spiritButton.handleTouch(event, new CloseStageShotAlt(billiardScene), NoOpBoolShotAlt.INSTANCE, NoOpShotAlt.INSTANCE, new ShotAction(billiardScene))) {
            billiardScene.requestRedraw();
            return true;
        }
        // Tern button; GameModeAction swaps balls in Training, ends the turn in normal play, and
        // does nothing in missions.
        if (this.shareButton.handleTouch(event, new CloseStageGame(billiardScene), NoOpBoolGame.INSTANCE, NoOpGame.INSTANCE, new GameModeAction(billiardScene))) {
            billiardScene.requestRedraw();
            return true;
        }
        // The Training buttons are tried only when they exist; outside Training this block and the
        // next three are skipped and only gameButton is checked.
        ShapedButton shapedButton = this.levelButton;
        if (shapedButton != null) {
            Intrinsics.checkNotNull(shapedButton);
            // Level button action. It flips the music setting and relabels the button with the
            // level and ON/OFF. Only when the new state is ON does it apply the stored training
            // level, lay out the cushions with argument 1, clear the shot, switch the guide flag
            // off, update the guide, and start a path search whose result is ignored.
            final class ToggleMusicAction extends Lambda implements Function0 {
                ToggleMusicAction() {
                    super(0);
                }

                @Override
                public Object invoke() {
                    execute();
                    return Unit.INSTANCE;
                }

                public final void execute() {
                    GlobalSettings settings = GlobalSettings.INSTANCE;
                    // Example: false becomes true, so the label reads ON and the setup block below
                    // runs.
                    settings.setMusicEnabled(!settings.getMusicEnabled());
                    String state = settings.getMusicEnabled() ? "ON" : "OFF";
                    ShapedButton levelButton = StageControls.getLevelButton(StageControls.this);
                    if (levelButton != null) {
                        levelButton.setTexts("Level: " + billiardScene.getCurrentPlayer().getLevel(), state);
                    }
                    // Turning music off only relabels; no player or table state changes.
                    if (settings.getMusicEnabled()) {
                        billiardScene.getCurrentPlayer().applyTrainingLevel(settings.getTrainingLevel());
                        TableGuide.INSTANCE.layoutCushions(1);
                        billiardScene.clearShot();
                        // The guide flag is cleared before updateGuide and before the path search
                        // starts.
                        GameState.INSTANCE.setGuideOn(false);
                        billiardScene.getCurrentPlayer().updateGuide();
                        billiardScene.getCurrentPlayer().getShotSettings().searchPath(billiardScene, NoOpBoolToggle.INSTANCE);
                    }
                }
            }
            // Level button, with ToggleMusicAction as its action.
            if (shapedButton.handleTouch(event, new CloseStageLevel(billiardScene), NoOpBoolLevelAlt.INSTANCE, NoOpLevel.INSTANCE, new ToggleMusicAction())) {
                billiardScene.requestRedraw();
                return true;
            }
        }
        ShapedButton shapedButton2 = this.aiLevelUpButton;
        if (shapedButton2 != null) {
            Intrinsics.checkNotNull(shapedButton2);
            // Ai.Lv UP: ApplyAimAction adds one to the current player's level and rewrites the
            // level button.
            if (shapedButton2.handleTouch(event, new CloseStageAction(billiardScene), NoOpBoolLevel.INSTANCE, NoOpTouchEvent.INSTANCE, new ApplyAimAction(billiardScene, this))) {
                billiardScene.requestRedraw();
                return true;
            }
        }
        ShapedButton shapedButton3 = this.aiLevelDownButton;
        if (shapedButton3 != null) {
            Intrinsics.checkNotNull(shapedButton3);
            // Ai.Lv DOWN: ClearAimAction subtracts one from the current player's level and
            // rewrites the level button.
            if (shapedButton3.handleTouch(event, new CloseStageEvent(billiardScene), NoOpBoolEvent.INSTANCE, NoOpEvent.INSTANCE, new ClearAimAction(billiardScene, this))) {
                billiardScene.requestRedraw();
                return true;
            }
        }
        ShapedButton shapedButton4 = this.randomPositionButton;
        if (shapedButton4 != null) {
            Intrinsics.checkNotNull(shapedButton4);
            // Random position: ResetStageAction resets the shot, lays out the cushions with
            // argument 1 and starts a turn.
            if (shapedButton4.handleTouch(event, new CloseStageTouch(billiardScene), NoOpBoolTouch.INSTANCE, NoOpTouch.INSTANCE, new ResetStageAction(billiardScene))) {
                billiardScene.requestRedraw();
                return true;
            }
        }
        ShapedButton shapedButton5 = this.gameButton;
        if (shapedButton5 != null) {
            Intrinsics.checkNotNull(shapedButton5);
            // Game button, present only outside Training: StartTrainingAction marks the game over
            // and opens the gold reward dialog.
            if (shapedButton5.handleTouch(event, new CloseStageNext(billiardScene), NoOpBoolNext.INSTANCE, NoOpNext.INSTANCE, new StartTrainingAction(billiardScene))) {
                billiardScene.requestRedraw();
                return true;
            }
        }
        // Tells the caller that none of these controls consumed the touch.
        return false;
    }

    /**
     * Draws the fixed buttons first, then whichever optional group the constructor built.
     */
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        this.powerUpButton.drawContent(canvas);
        this.spinDownButton.drawContent(canvas);
        this.spinUpButton.drawContent(canvas);
        this.enlargeButton.drawContent(canvas);
        this.reduceButton.drawContent(canvas);
        this.spiritButton.drawContent(canvas);
        this.shareButton.drawContent(canvas);
        ShapedButton shapedButton = this.levelButton;
        if (shapedButton != null) {
            shapedButton.drawContent(canvas);
        }
        ShapedButton shapedButton2 = this.aiLevelUpButton;
        if (shapedButton2 != null) {
            shapedButton2.drawContent(canvas);
        }
        ShapedButton shapedButton3 = this.aiLevelDownButton;
        if (shapedButton3 != null) {
            shapedButton3.drawContent(canvas);
        }
        ShapedButton shapedButton4 = this.randomPositionButton;
        if (shapedButton4 != null) {
            shapedButton4.drawContent(canvas);
        }
        ShapedButton shapedButton5 = this.gameButton;
        if (shapedButton5 != null) {
            shapedButton5.drawContent(canvas);
        }
    }

    /**
     * Acts only for Beginner, Intermediate, Advanced and Pro, each on its own level; any other
     * difficulty returns unchanged. The level drops only while above 0. Positions are still
     * reloaded, the turn restarted and the demo and info buttons re-enabled when it stays at 0.
     */
    private final void decreaseMissionLevel(BilliardScene stage) {
        Difficulty difficulty = GameState.INSTANCE.getDifficulty();
        switch (difficulty) {
            case Beginner:
                Mission missionState = Mission.INSTANCE;
                // Floor at 0: level 3 becomes 2, and level 0 stays 0.
                if (missionState.getBeginner().getLevel() > 0) {
                    missionState.getBeginner().setLevel(missionState.getBeginner().getLevel() - 1);
                }
                // getCurrentMission is read after the level change, and its positions are written
                // into TableGuide's cushions.
                missionState.setPositions(TableGuide.INSTANCE.getCushions(), missionState.getCurrentMission().getPositions());
                // The turn restarts only after the new positions are in place.
                stage.startTurn(true);
                // The demo and info buttons may be absent; each is enabled only if present.
                AnimatedRectButton demoButton = stage.getDemoButton();
                if (demoButton != null) {
                    demoButton.setEnabled(true);
                }
                AnimatedRectButton infoText = stage.getInfoText();
                if (infoText != null) {
                    infoText.setEnabled(true);
                }
                return;
            // Same steps as Beginner, applied to the Intermediate level.
            case Intermediate:
                Mission missionState2 = Mission.INSTANCE;
                if (missionState2.getIntermediate().getLevel() > 0) {
                    missionState2.getIntermediate().setLevel(missionState2.getIntermediate().getLevel() - 1);
                }
                missionState2.setPositions(TableGuide.INSTANCE.getCushions(), missionState2.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton2 = stage.getDemoButton();
                if (demoButton2 != null) {
                    demoButton2.setEnabled(true);
                }
                AnimatedRectButton infoText2 = stage.getInfoText();
                if (infoText2 != null) {
                    infoText2.setEnabled(true);
                }
                return;
            // Same steps as Beginner, applied to the Advanced level.
            case Advanced:
                Mission missionState3 = Mission.INSTANCE;
                if (missionState3.getAdvanced().getLevel() > 0) {
                    missionState3.getAdvanced().setLevel(missionState3.getAdvanced().getLevel() - 1);
                }
                missionState3.setPositions(TableGuide.INSTANCE.getCushions(), missionState3.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton3 = stage.getDemoButton();
                if (demoButton3 != null) {
                    demoButton3.setEnabled(true);
                }
                AnimatedRectButton infoText3 = stage.getInfoText();
                if (infoText3 != null) {
                    infoText3.setEnabled(true);
                }
                return;
            // Same steps as Beginner, applied to the Pro level.
            case Pro:
                Mission missionState4 = Mission.INSTANCE;
                if (missionState4.getPro().getLevel() > 0) {
                    missionState4.getPro().setLevel(missionState4.getPro().getLevel() - 1);
                }
                missionState4.setPositions(TableGuide.INSTANCE.getCushions(), missionState4.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton4 = stage.getDemoButton();
                if (demoButton4 != null) {
                    demoButton4.setEnabled(true);
                }
                AnimatedRectButton infoText4 = stage.getInfoText();
                if (infoText4 != null) {
                    infoText4.setEnabled(true);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Mirror of decreaseMissionLevel. The ceiling is the matching level enum's constant count
     * minus one, and any other difficulty returns unchanged.
     */
    private final void increaseMissionLevel(BilliardScene stage) {
        Difficulty difficulty = GameState.INSTANCE.getDifficulty();
        switch (difficulty) {
            case Beginner:
                Mission missionState = Mission.INSTANCE;
                // With N BeginnerLevel constants, level N-2 rises to N-1 and N-1 stays put; the
                // reload and restart below run either way.
                if (missionState.getBeginner().getLevel() < BeginnerLevel.values().length - 1) {
                    missionState.getBeginner().setLevel(missionState.getBeginner().getLevel() + 1);
                }
                missionState.setPositions(TableGuide.INSTANCE.getCushions(), missionState.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton = stage.getDemoButton();
                if (demoButton != null) {
                    demoButton.setEnabled(true);
                }
                AnimatedRectButton infoText = stage.getInfoText();
                if (infoText != null) {
                    infoText.setEnabled(true);
                }
                return;
            case Intermediate:
                Mission missionState2 = Mission.INSTANCE;
                // Same ceiling rule, using the IntermediateLevel constant count.
                if (missionState2.getIntermediate().getLevel() < IntermediateLevel.values().length - 1) {
                    missionState2.getIntermediate().setLevel(missionState2.getIntermediate().getLevel() + 1);
                }
                missionState2.setPositions(TableGuide.INSTANCE.getCushions(), missionState2.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton2 = stage.getDemoButton();
                if (demoButton2 != null) {
                    demoButton2.setEnabled(true);
                }
                AnimatedRectButton infoText2 = stage.getInfoText();
                if (infoText2 != null) {
                    infoText2.setEnabled(true);
                }
                return;
            case Advanced:
                Mission missionState3 = Mission.INSTANCE;
                // Same ceiling rule, using the AdvancedLevel constant count.
                if (missionState3.getAdvanced().getLevel() < AdvancedLevel.values().length - 1) {
                    missionState3.getAdvanced().setLevel(missionState3.getAdvanced().getLevel() + 1);
                }
                missionState3.setPositions(TableGuide.INSTANCE.getCushions(), missionState3.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton3 = stage.getDemoButton();
                if (demoButton3 != null) {
                    demoButton3.setEnabled(true);
                }
                AnimatedRectButton infoText3 = stage.getInfoText();
                if (infoText3 != null) {
                    infoText3.setEnabled(true);
                }
                return;
            case Pro:
                Mission missionState4 = Mission.INSTANCE;
                // Same ceiling rule, using the ProLevel constant count.
                if (missionState4.getPro().getLevel() < ProLevel.values().length - 1) {
                    missionState4.getPro().setLevel(missionState4.getPro().getLevel() + 1);
                }
                missionState4.setPositions(TableGuide.INSTANCE.getCushions(), missionState4.getCurrentMission().getPositions());
                stage.startTurn(true);
                AnimatedRectButton demoButton4 = stage.getDemoButton();
                if (demoButton4 != null) {
                    demoButton4.setEnabled(true);
                }
                AnimatedRectButton infoText4 = stage.getInfoText();
                if (infoText4 != null) {
                    infoText4.setEnabled(true);
                }
                return;
            default:
                return;
        }
    }
}
