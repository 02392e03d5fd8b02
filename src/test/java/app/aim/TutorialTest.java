/*
 * Plays a new player's first-play tutorial through the real UI and checks where each step leads.
 * openFirstTraining opens T0 from a lobby where the Tutorial achievement was removed, takes the
 * TutorialOverlay on top of the modal stack, and reads its private step-target map by reflection.
 * step and awaitStep poll the overlay's private current step, so every helper depends on
 * openFirstTraining having run first in the same test. One test walks all eight steps back to the
 * lobby; the other checks that back leaves the overlay and its first step working.
 */
package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import com.calvania.realbilliards.battle.MainActivity;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import app.achievement.AchievementType;
import app.dialog.AchievementScreen;
import app.dialog.TutorialHighlight;
import app.dialog.TutorialOverlay;
import app.game.view.GameSurfaceView;
import app.scene.GameScene;
import app.scene.MainScene;
import app.scene.ScreenSpec;
import com.calvania.realbilliards.battle.repository.firebase.model.User;
import start.StartProgram;

/** The first-play tutorial: a new player's first Training, played step by step with the finger. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class TutorialTest {

    /**
     * Set by openFirstTraining and read by every helper, so each test must call it before anything
     * else.
     */
    private ActivityController<MainActivity> controller;
    private GameSurfaceView view;
    private GameScene scene;
    private TutorialOverlay tutorial;
    private Map<ScreenSpec, RectF> targets;

    /** The lobby's Training tile and T0 for a player who has not finished the tutorial. */
    @SuppressWarnings("unchecked")
    private BilliardScene openFirstTraining() throws Exception {
        // buildActivity only builds the controller; toTrainingLobby takes it through to the lobby.
        controller = Robolectric.buildActivity(MainActivity.class);
        // false removes the Tutorial achievement, so starting the Training opens the tutorial
        // instead of a plain game.
        view = TrainingGameTest.toTrainingLobby(controller, false);
        scene = StartProgram.engine(view);
        BilliardScene table = ClassicGameTest.startGame(view, 299, 980, 340, 736); // the Training tile, then T0
        // The cast assumes the overlay is the top modal as soon as the table opens; if it is not,
        // the test fails here with a ClassCastException.
        tutorial = (TutorialOverlay) scene.getTopModal();
        Field field = TutorialOverlay.class.getDeclaredField("tutorials"); // where each step wants the finger
        field.setAccessible(true);
        // Unchecked cast of the reflected field, hence the SuppressWarnings; the map is read once
        // here and looked up per step later.
        targets = (Map<ScreenSpec, RectF>) field.get(tutorial);
        return table;
    }

    /**
     * Read through reflection on every call, so callers always see the overlay's step at that
     * moment.
     */
    private ScreenSpec step() throws ReflectiveOperationException {
        Field field = TutorialOverlay.class.getDeclaredField("currentStep");
        field.setAccessible(true);
        return (ScreenSpec) field.get(tutorial);
    }

    /** Waits up to 15 s for the tutorial to show the given step. */
    private void awaitStep(ScreenSpec next) throws Exception {
        // At most 150 runs of 100 ms, 15 s of looper time; the step is asserted after the loop, so
        // a timeout fails with the step actually shown.
        for (int i = 0; i < 150 && step() != next; i++) StartProgram.run(100);
        assertEquals(next, step());
        // Another 500 ms of run time lets the newly shown step finish appearing before the
        // caller's next input.
        StartProgram.run(500);
    }

    /** A short drag to the right across the table, repeated until the step moves on. */
    private void dragAim(ScreenSpec next) throws Exception {
        // The rectangle of the step being left, taken once, so all drags start from the same
        // point.
        RectF table = targets.get(step());
        // Up to 40 drags of 20 px to the right, each followed by 300 ms; the loop stops as soon as
        // the step changes.
        for (int i = 0; i < 40 && step() != next; i++) {
            StartProgram.drag(view, table.centerX(), table.centerY(), table.centerX() + 20, table.centerY());
            StartProgram.run(300);
        }
        awaitStep(next);
    }

    private void pullPowerBar() throws Exception {
        // The Shot step's rectangle is used for both strokes, including the Shot2 step; the drag
        // runs 150 px down from 40 below the bar's top.
        RectF bar = targets.get(ScreenSpec.Shot);
        StartProgram.drag(view, bar.centerX(), bar.top + 40, bar.centerX(), bar.top + 190);
    }

    @Test
    public void aNewPlayersFirstTrainingPlaysTheTutorialToItsEndAndBackToTheLobby() throws Exception {
        BilliardScene table = openFirstTraining();
        PlayerPanel me = table.getCurrentPlayer();
        // The tutorial opens on the Shot step with power locked.
        assertEquals(ScreenSpec.Shot, step());
        assertTrue(me.getPowerLocked());

        pullPowerBar(); // 1/8: a stroke, taken back after it plays out
        // The tutorial's first stroke still counts as one shot.
        assertEquals(1, me.getShotCount());
        awaitStep(ScreenSpec.ThicknessDrag);
        dragAim(ScreenSpec.ThicknessDragDetail); // 2/8: the guide line brought onto an object ball
        dragAim(ScreenSpec.ThicknessButtonDetail); // 3/8: past straight up, still on an object ball
        assertTrue(me.getAimController().getAngle() > -Math.PI / 2 && me.getRoundCount() > 1);
        RectF buttons = targets.get(ScreenSpec.ThicknessButtonDetail);
        // 70% across the button row, to the right of its centre.
        StartProgram.tap(view, buttons.left + buttons.width() * 0.7f, buttons.centerY()); // 4/8
        awaitStep(ScreenSpec.ThicknessTap);
        RectF cloth = targets.get(ScreenSpec.ThicknessTap);
        // Two taps 350 px apart, on either side of the cloth's centre, with 300 ms between them.
        StartProgram.tap(view, cloth.centerX() - 175, cloth.centerY()); // 5/8: two taps that aim
        StartProgram.run(300);
        StartProgram.tap(view, cloth.centerX() + 175, cloth.centerY());
        awaitStep(ScreenSpec.GuidanceBonus);
        RectF guidance = targets.get(ScreenSpec.GuidanceBonus);
        StartProgram.tap(view, guidance.centerX(), guidance.centerY()); // 6/8
        awaitStep(ScreenSpec.Spin);
        RectF spin = targets.get(ScreenSpec.Spin); // 7/8: the tip pulled to the right edge
        StartProgram.drag(view, spin.centerX(), spin.centerY(), spin.right + 20, spin.centerY());
        awaitStep(ScreenSpec.Shot2);
        // Pulling the tip 20 px past the spin control's right edge gives a cue rotation size of 3.
        assertEquals(3f, me.cueRotation().getSize(), 0f);

        pullPowerBar(); // 8/8: the last stroke ends the tutorial
        // Polls up to 15 s for the highlight that follows the last stroke.
        for (int i = 0; i < 150 && !(scene.getTopModal() instanceof TutorialHighlight); i++) StartProgram.run(100);
        assertTrue(User.INSTANCE.getAchievements().containsKey(AchievementType.Tutorial.getKey()));
        // After the tutorial, power is unlocked and the game is not ranked.
        assertTrue(!me.getPowerLocked() && !GameState.INSTANCE.isRanked());
        // The screen centre: 360 × 640 dp at xxhdpi (×3) is 1080 × 1920 px.
        StartProgram.tap(view, 540, 960); // the closing message, tapped away
        StartProgram.run(1000);
        AchievementScreen achievement = (AchievementScreen) scene.getTopModal();
        // The button 75 px above the achievement screen's bottom.
        StartProgram.tap(view, achievement.centerX(), achievement.bottom - 75); // "OK"
        StartProgram.run(3000);
        assertTrue(scene.getCurrentSceneValue() instanceof MainScene);
        controller.pause().stop().destroy();
    }

    @Test
    public void backDuringTheTutorialKeepsItOpenAndItsStepPlayable() throws Exception {
        BilliardScene table = openFirstTraining();
        PlayerPanel me = table.getCurrentPlayer();
        // Back goes through the activity's dispatcher, as a device back press would.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        StartProgram.run(500);
        // The same overlay instance is still on top, and power is still locked.
        assertTrue(scene.getTopModal() == tutorial && me.getPowerLocked());
        pullPowerBar();
        assertEquals(1, me.getShotCount());
        awaitStep(ScreenSpec.ThicknessDrag);
        controller.pause().stop().destroy();
    }
}
