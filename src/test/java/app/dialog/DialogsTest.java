/*
 * Drives game dialogs as a player would: on GameScene's modal stack, through touch events and back
 * presses. setUp builds a scene and waits for its startup AgreementScreen; open dismisses that
 * screen and shows the dialog under test. tap sends a down/up pair to the scene and then idles the
 * main looper, so callbacks and dismissals have run before the asserts.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import app.battle.result.GlobalSettings;
import app.scene.GameScene;
import app.storage.Setting;
import app.storage.SettingKey;
import inventory.InventoryManager;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import ui.button.BaseScreen;

/**
 * The dialogs as the game opens them: on GameScene's modal stack, driven by taps and back. A fresh
 * install starts with the agreement screen, which GameScene opens from its saved settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private GameScene scene;

    @Before
    public void setUp() throws InterruptedException {
        scene = new GameScene(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // Waits up to 5 s of real time in 20 ms sleeps; it does not fail if the agreement screen
        // never shows.
        long end = SystemClock.uptimeMillis() + 5000;
        while (!(scene.getTopModal() instanceof AgreementScreen) && SystemClock.uptimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Opens a modal on a scene whose startup agreement screen was put away. */
    private void open(BaseScreen modal) {
        // Dismissing first leaves the dialog under test alone on top of the stack.
        scene.dismissTopModal();
        scene.showModal(modal);
    }

    private void tap(float x, float y) {
        // Down at time 0 and up at 10 ms, at the same point, so the scene sees a tap rather than a
        // drag.
        scene.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        scene.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the posted main-thread work the tap started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the left (cancel) or right (OK) button of a two-button row ending 30 above the bottom. */
    private void tapButton(BaseScreen modal, boolean right) {
        // Buttons 100 px in from either side edge, 75 px above the bottom.
        tap(right ? modal.right - 100f : modal.left + 100f, modal.bottom - 75f);
    }

    @Test
    public void confirmDialogRunsConfirmOnOkAndCancelOnCancel() {
        // Index 0 counts confirm calls, index 1 counts cancel calls.
        final int[] calls = new int[2];
        ConfirmDialog ok = new ConfirmDialog(scene, new String[]{"Sure?"},
                () -> { calls[0]++; return Unit.INSTANCE; }, () -> { calls[1]++; return Unit.INSTANCE; });
        open(ok);
        tapButton(ok, true);
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        // OK closes the dialog, leaving the stack empty.
        assertNull(scene.getTopModal());

        ConfirmDialog cancel = new ConfirmDialog(scene, new String[]{"Sure?"},
                () -> { calls[0]++; return Unit.INSTANCE; }, () -> { calls[1]++; return Unit.INSTANCE; });
        // The stack is already empty here, so the dialog is shown directly.
        scene.showModal(cancel);
        tapButton(cancel, false);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertNull(scene.getTopModal());
    }

    @Test
    public void agreementScreenSavesTheSettingOnAgree() throws InterruptedException {
        CountDownLatch agreed = new CountDownLatch(1);
        AgreementScreen screen = new AgreementScreen(scene, value -> {
            if (Boolean.TRUE.equals(value)) agreed.countDown();
            return Unit.INSTANCE;
        });
        open(screen);
        // Back is reported as handled, but the agreement screen stays on top.
        assertTrue(scene.onBackPressed());
        assertSame(screen, scene.getTopModal());
        tapButton(screen, true);
        // The callback is awaited on a latch, so it may come from another thread.
        assertTrue(agreed.await(5, TimeUnit.SECONDS));
        assertNull(scene.getTopModal());

        CountDownLatch loaded = new CountDownLatch(1);
        final Boolean[] saved = {null};
        GlobalSettings.INSTANCE.loadSettings(RuntimeEnvironment.getApplication(), settings -> {
            if (settings != null) for (Setting setting : settings) {
                // Picks out the UserAgreements entry by its id and skips null entries.
                if (setting != null && SettingKey.UserAgreements.name().equals(setting.getId())) saved[0] = setting.getBool();
            }
            loaded.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // Agreeing stored true under UserAgreements.
        assertEquals(Boolean.TRUE, saved[0]);

        // Later scenes start from the agreement screen again (an accepted agreement would start
        // the sign-in).
        CountDownLatch reset = new CountDownLatch(1);
        GlobalSettings.INSTANCE.saveSetting(RuntimeEnvironment.getApplication(), SettingKey.UserAgreements, false, "", it -> {
            reset.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(reset.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void giveUpDialogEndsTheGameOnYes() {
        final boolean[] exited = {false};
        // Yes is the right button.
        GiveUpDialog dialog = new GiveUpDialog(scene, () -> { exited[0] = true; return Unit.INSTANCE; });
        open(dialog);
        tapButton(dialog, true);
        assertTrue(exited[0]);
        assertNull(scene.getTopModal());
    }

    @Test
    public void aScreenThatIsNotCancelableIgnoresBack() {
        MessageDialog dialog = new MessageDialog(scene, new String[]{"Paused"}, () -> Unit.INSTANCE);
        open(dialog);
        // Back is consumed, yet the dialog stays.
        assertTrue(scene.onBackPressed());
        assertSame(dialog, scene.getTopModal());
    }

    @Test
    public void chatThemeShopAsksToBuyOnlyWithEnoughGold() {
        ChatThemeShop shop = new ChatThemeShop(scene);
        open(shop);
        // the second theme, not owned, sits 286 right of the shop's left edge
        InventoryManager.INSTANCE.getGold().setValue(2999L);
        // 100 px into the second theme; with 2999 gold the shop stays and only shows the
        // not-enough-gold toast.
        tap(shop.left + 386f, shop.top + 50f);
        assertSame(shop, scene.getTopModal());
        assertEquals(app.battle.result.GameMode.NotEnoughGold.localize(), ShadowToast.getTextOfLatestToast());

        InventoryManager.INSTANCE.getGold().setValue(3000L);
        // With 3000 gold the same tap opens a purchase confirmation, so 3000 is the first amount
        // that is enough.
        tap(shop.left + 386f, shop.top + 50f);
        assertTrue(scene.getTopModal() instanceof ConfirmDialog);
    }

    @Test
    public void nicknameInputRefusesAnEmptyName() {
        SettingsPanel panel = new SettingsPanel(scene);
        open(panel);
        // the change-nickname button spans 1110..1200 below the panel's top
        tap(panel.centerX(), panel.top + 1155f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's view is the name field.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText("Rookie");
        // The positive button follows the text as it changes: enabled with a name, disabled when
        // it is empty.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        input.setText("");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
    }
}
