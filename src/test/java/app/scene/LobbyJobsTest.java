/*
 * Runs the real activity to the lobby before each test and destroys it after, tapping buttons by
 * screen pixel and advancing the paused looper with StartProgram.run. Each job is checked in two
 * halves: the request, read from the calls recorded in FirebaseFunctions.calls, and the reply,
 * written as documents (often under the player's "subscribe" path) that the app reacts to. texts
 * records, in order, the strings a scene or modal draws through a canvas whose drawText is
 * overridden. calls filters the recorded calls by function name. Calls are cleared once the lobby
 * is reached, so only calls made by a test's own taps are counted.
 */
package app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;

import com.calvania.realbilliards.battle.MainActivity;
import com.calvania.realbilliards.battle.repository.firebase.model.Ad;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import app.battle.result.GameMode;
import app.billiards.reward.ItemCatalog;
import app.dialog.BuffPanel;
import app.dialog.ChalkShopPanel;
import app.dialog.ChargeChalkDialog;
import app.dialog.LeaderboardRewardPopup;
import app.dialog.LevelUpScreen;
import app.dialog.RecordStatsPopup;
import app.dialog.TrainingScreen;
import app.game.view.GameSurfaceView;
import buff.BuffType;
import inventory.InventoryManager;
import inventory.ItemData;
import start.StartProgram;

/** The lobby's jobs, each from its button, with the server's replies written as documents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class LobbyJobsTest {
    private ActivityController<MainActivity> controller;
    private GameSurfaceView view;
    private GameScene scene;

    @Before
    public void toLobby() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class);
        view = StartProgram.toLobby(controller);
        scene = StartProgram.engine(view);
        // Cleared after reaching the lobby, so calls made during the start are not counted by the
        // tests.
        FirebaseFunctions.calls.clear();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The texts that a scene or screen draws (its onDraw). */
    private static List<String> texts(Consumer<Canvas> draw) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is recorded; text drawn through
        // any other overload does not appear in the list.
        draw.accept(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The data of each call made to the server's function of that name. */
    private static List<Map<?, ?>> calls(String function) {
        List<Map<?, ?>> calls = new ArrayList<>();
        // Each recorded call is an array of the function name and its data map; iterating over a
        // copied array leaves the shared list untouched.
        for (Object[] call : FirebaseFunctions.calls.toArray(new Object[0][])) if (function.equals(call[0])) calls.add((Map<?, ?>) call[1]);
        return calls;
    }

    @Test
    public void chalkChargedWithGoldOnceTheServerTakesTheFee() throws Exception {
        ItemData chalk = InventoryManager.INSTANCE.getChalk();
        // Five chalk is too little for the first training table, which is why that tap below opens
        // the chalk shop instead of a game.
        chalk.setValue(5);
        StartProgram.tap(view, 300, 980);   // Training
        assertTrue(scene.getTopModal() instanceof TrainingScreen);
        StartProgram.tap(view, 339, 712);   // its first table: too little chalk for it
        assertTrue(scene.getTopModal() instanceof ChalkShopPanel);
        StartProgram.tap(view, 730, 1165);  // Charge chalk
        assertTrue(scene.getTopModal() instanceof ChargeChalkDialog);
        StartProgram.tap(view, 380, 1135);  // Charge for 200 gold
        StartProgram.run(500);
        // Until the reply document is written, only the fee request exists; nothing in the
        // inventory has changed yet.
        assertEquals(1, calls("Fee").size());
        assertEquals("chargeChalkWithGold", calls("Fee").get(0).get("type"));

        // The gold total arrives as its own item document, separate from the success reply.
        StartProgram.doc("inventory/local-player/item/gold", "{\"id\": \"gold\", \"value\": 800}");
        StartProgram.doc("subscribe/local-player/fee/chargeChalkWithGold", "{\"success\": true}");
        StartProgram.run(1500);
        assertEquals(800L, InventoryManager.INSTANCE.getGold().getValue());
        // After charging, the chalk amount equals the level cost for its level, so the dialog then
        // shows the amount over itself, as in 40/40.
        assertEquals(ItemCatalog.INSTANCE.levelCost(chalk.getLevel()), chalk.getValue());
        assertTrue(texts(scene.getTopModal()::onDraw).contains(chalk.getValue() + "/" + chalk.getValue())); // the dialog shows the new amount
    }

    @Test
    public void leaderboardShowsTheRanksAndClaimsADuePrize() throws Exception {
        String period = "\"createdAt\": {\"$date\": \"2026-01-01T00:00:00Z\"}, \"expiredAt\": {\"$date\": \"2026-01-04T00:00:00Z\"}";
        // The board document references itself, and its rank entries sit in its "rank"
        // subcollection.
        StartProgram.doc("leaderboard/bigGame", "{\"reference\": {\"$ref\": \"leaderboard/bigGame\"}, " + period + "}");
        StartProgram.doc("leaderboard/bigGame/rank/a", "{\"email\": \"ann@localhost\", \"score\": 300, \"updatedAt\": {\"$date\": \"2026-01-02T00:00:00Z\"}}");
        StartProgram.doc("leaderboard/bigGame/rank/b", "{\"email\": \"bob@localhost\", \"score\": 500, \"updatedAt\": {\"$date\": \"2026-01-02T00:00:00Z\"}}");
        StartProgram.tap(view, 150, 415);   // Leaderboard
        StartProgram.run(1000);
        assertTrue(scene.getCurrentSceneValue() instanceof LeaderboardScreen);
        List<String> shown = texts(scene.getCurrentSceneValue()::onDraw);
        // The score-500 entry is drawn before the score-300 one, so ranks are ordered by score,
        // highest first; each is drawn by the part of its email before the @.
        assertTrue(shown.toString(), shown.indexOf("bob") >= 0 && shown.indexOf("bob") < shown.indexOf("ann"));

        // A prize document under the player's subscribe path, named by board and number, makes the
        // lobby pop the reward up unasked.
        StartProgram.doc("subscribe/local-player/leaderboard/bigGame-1", "{\"rank\": 0, \"rewards\": {\"gold\": 100}, " + period + "}");
        StartProgram.run(500);
        assertTrue(scene.getTopModal() instanceof LeaderboardRewardPopup);
        StartProgram.tap(view, 540, 1325);  // Get
        assertEquals(1, calls("TakeLeaderboardReward").size());
        // The claim names the prize by its document id.
        assertEquals("bigGame-1", calls("TakeLeaderboardReward").get(0).get("leaderboardId"));
        // Deleting the prize document stands for the server having given the prize out.
        FirebaseFirestore.getInstance().collection("subscribe/local-player/leaderboard").document("bigGame-1").delete(); // the prize taken
    }

    @Test
    public void recordsPopupShowsTheRecordDocument() throws Exception {
        StartProgram.doc("record/local-player", "{\"C1\": {\"win\": 7, \"defeat\": 2}, \"B2\": {\"win\": 4, \"defeat\": 1}}");
        // The record is read only when the program starts, so the document is written first and
        // then the lobby is rebuilt; @After later destroys this second controller.
        close();
        toLobby();   // the start reads the record
        StartProgram.tap(view, 540, 255);   // the player's panel
        assertTrue(scene.getTopModal() instanceof RecordStatsPopup);
        List<String> shown = texts(scene.getTopModal()::onDraw);
        String win = GameMode.Win.localize() + ": ", defeat = GameMode.Defeat.localize() + ": ";
        // Classic's wins and defeats (C1), then Battle's (B2).
        int classic = shown.indexOf(win + 7), battle = shown.indexOf(win + 4);
        // Each defeat line is drawn right after its mode's win line.
        assertEquals(defeat + 2, shown.get(classic + 1));
        assertEquals(defeat + 1, shown.get(battle + 1));
        assertTrue(shown.toString(), classic >= 0 && classic < battle);
    }

    @Test
    public void aWinThatLevelsUpShowsLevelUpScreen() throws Exception {
        StartProgram.doc("subscribe/local-player/reward/win", "{\"success\": true, \"winnerExp\": 500, \"levelUp\": true, \"rewards\": {\"gold\": 100}}");
        // Polls up to 20 times, 500 ms each, stopping as soon as the level-up screen is on top.
        for (int i = 0; i < 20 && !(scene.getTopModal() instanceof LevelUpScreen); i++) StartProgram.run(500);
        assertTrue(scene.getTopModal() instanceof LevelUpScreen);
    }

    @Test
    public void backClosesTheTopScreenThenTheProgramAndVolumeKeysMoveTheMusicVolume() throws Exception {
        MainActivity activity = controller.get();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        int volume = 7;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        StartProgram.key(activity, "VOLUME_UP");
        // Volume keys step the music stream by one, from 7 to 8 and back to 7.
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        StartProgram.key(activity, "VOLUME_DOWN");
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        StartProgram.tap(view, 540, 255);   // the player's panel
        assertTrue(scene.getTopModal() instanceof RecordStatsPopup);
        StartProgram.key(activity, "BACK");
        // The first back closes the top screen only, and the activity keeps running.
        assertEquals(0, scene.getModalCount());
        assertFalse(activity.isFinishing());
        StartProgram.key(activity, "BACK");
        // With no screen left to close, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBuffWatchedIsAskedOfTheServerAndItsReplyReadBack() throws Exception {
        StartProgram.tap(view, 200, 545);   // Buff
        assertTrue(scene.getTopModal() instanceof BuffPanel);
        StartProgram.tap(view, 222, 888);   // the second buff; the ad (none loads) ends at once
        StartProgram.run(500);
        // Index 1 of BuffType is the second buff, the one tapped above.
        String buff = BuffType.values()[1].getId();
        assertEquals(1, calls("AdBuff").size());
        assertEquals(buff, calls("AdBuff").get(0).get("buffId"));

        // The ad document carries the chosen buff, and the reply document tells the app to read
        // it.
        StartProgram.doc("ad/local-player", "{\"buffId\": \"" + buff + "\", \"buffAt\": {\"$date\": \"2026-01-01T00:00:00Z\"}, \"earnCount\": 0}");
        StartProgram.doc("subscribe/local-player/reward/adBuff", "{\"success\": true}");
        StartProgram.run(1000);
        // The buff id read back from the ad document ends up in the Ad singleton.
        assertEquals(buff, Ad.INSTANCE.getBuffId());
    }
}
