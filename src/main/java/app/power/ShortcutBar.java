/*
 * Lays out a row or column of shortcut buttons, each tied to a skill name, and routes touches to
 * them. addSkill places each new button one spacing step further from the origin, in the direction
 * set by orientation and align. It records the skill name in skillNames at the same index as the
 * button in buttons, and every lookup by name relies on that matching order. dispatchTouch offers
 * an event to each button in turn and stops at the first that takes it. Its callbacks then act on
 * the stage and the game singletons according to the button's tag.
 */
package app.power;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import app.aim.BilliardScene;
import app.aim.GameMode;
import app.aim.GameState;
import app.aim.PhysicsConfig;
import app.aim.Shot;
import app.aim.TableGuide;
import app.ads.AnalyticsEvent;
import app.ads.FirestoreRepository;
import app.battle.result.GlobalSettings;
import app.overlay.ShapedButton2;
import app.scene.GameScene;
import app.storage.SettingKey;
import inventory.InventoryManager;
import inventory.ItemData;
import ui.style.ButtonShape;
import app.layout.Orientation;
import app.style.ShortcutAlign;
import ui.button.AnimatedRectButton;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShortcutBar
{
    private final Context context;
    private final float originX;
    private final float originY;
    private final float spacing;
    private final Orientation orientation;
    private final ShortcutAlign align;
    private final ButtonShape shape;
    /**
     * buttons and skillNames are parallel lists, where index i of one belongs to index i of the
     * other, so both must only grow together through addSkill.
     */
    private final ArrayList<AnimatedRectButton> buttons = new ArrayList<AnimatedRectButton>();
    private final ArrayList<String> skillNames = new ArrayList<String>();

    public ShortcutBar(Context context, float originX, float originY, float spacing, Orientation orientation, ShortcutAlign align, ButtonShape shape)
    {
        this.context = context;
        this.originX = originX;
        this.originY = originY;
        this.spacing = spacing;
        this.orientation = orientation;
        this.align = align;
        this.shape = shape;
    }

    /**
     * Uses the number of buttons already added, so it has to run before the new button is
     * appended. On a horizontal right-aligned bar with originX 500 and spacing 60, the first
     * button goes at 500 - 60 - 0 = 440 and the third at 500 - 60 - 120 = 320, growing leftward.
     * With any other alignment the third goes at 500 + 120 = 620. Vertical bars keep originX.
     */
    private final float computeX()
    {
        if (orientation == Orientation.HORIZONTAL)
        {
            if (align == ShortcutAlign.Right)
                return originX - spacing - spacing * buttons.size();
            else
                return originX + spacing * buttons.size();
        }
        return originX;
    }

    /**
     * Applies the same rule on the vertical axis. Bottom-aligned vertical bars grow upward from
     * one spacing above originY, and any other alignment grows downward. Horizontal bars keep
     * originY.
     */
    private final float computeY()
    {
        if (orientation == Orientation.VERTICAL)
        {
            if (align == ShortcutAlign.Bottom)
                return originY - spacing - spacing * buttons.size();
            else
                return originY + spacing * buttons.size();
        }
        return originY;
    }

    /**
     * The name is appended before the position is computed, but computeX and computeY count
     * buttons, not skillNames, so the position still reflects the buttons placed before this one.
     */
    public final ShapedButton2 addSkill(String skill, int iconRes)
    {
        skillNames.add(skill);
        float x = computeX();
        float y = computeY();
        ShapedButton2 button = new ShapedButton2(context, iconRes, x, y, shape);
        // The tag is the skill name, and dispatchTouch switches on it to choose what the button
        // does.
        button.setTag(skill);
        buttons.add(button);
        return button;
    }

    /**
     * Cancels any running animation on every button.
     */
    public final void tickAll()
    {
        for (AnimatedRectButton button : buttons)
        {
            button.cancelAnimations();
        }
    }

    /**
     * Locked is the inverse of active. The loop does not stop at the first match, so every button
     * registered under a repeated name changes.
     */
    public final void setSkillActive(String skill, boolean active)
    {
        int index = 0;
        for (String name : skillNames)
        {
            if (Intrinsics.areEqual(name, skill))
                buttons.get(index).setLocked(!active);
            index++;
        }
    }

    /**
     * Locks every button when active is false and unlocks them all when it is true, overriding any
     * per-skill state set earlier.
     */
    public final void setAllEnabled(boolean active)
    {
        for (AnimatedRectButton button : buttons)
        {
            button.setLocked(!active);
        }
    }

    /**
     * Returns the button at the first index whose name equals skill, or null when none does.
     * Intrinsics.areEqual lets a null skill match only a null name.
     */
    public final AnimatedRectButton findButton(String skill)
    {
        int index = 0;
        for (String name : skillNames)
        {
            if (Intrinsics.areEqual(name, skill))
                return buttons.get(index);
            index++;
        }
        return null;
    }

    /**
     * Alias of findButton.
     */
    public final AnimatedRectButton get(String skill)
    {
        return findButton(skill);
    }

    /**
     * Alias of addSkill.
     */
    public final ShapedButton2 add(String skill, int iconRes)
    {
        return addSkill(skill, iconRes);
    }

    public final Context getContext()
    {
        return context;
    }

    /**
     * Returns true as soon as one button's handleTouch reports true, so later buttons never see
     * that event; false means no button took it. The four callbacks are, in order: a redraw
     * request, a handler given a Boolean, an empty callback, and the action chosen by the button's
     * tag.
     */
    public final boolean dispatchTouch(MotionEvent event, BilliardScene stage)
    {
        for (AnimatedRectButton button : buttons)
        {
            if (button.handleTouch(
                    event,
                    new Function0()
                    {
                        @Override
                        public Object invoke()
                        {
                            stage.requestRedraw();
                            return Unit.INSTANCE;
                        }
                    },
                    new Function1()
                    {
                        @Override
                        public Object invoke(Object o)
                        {
                            // Only a true value does anything. It releases the button with a
                            // redraw, and for the Rotate button alone it then flips the table
                            // auto-rotate setting.
                            boolean pressed = (Boolean)o;
                            if (pressed)
                            {
                                button.release(
                                    new Function0()
                                    {
                                        @Override
                                        public Object invoke()
                                        {
                                            stage.requestRedraw();
                                            return Unit.INSTANCE;
                                        }
                                    });
                                if (Intrinsics.areEqual(button.getTag(), "Rotate"))
                                {
                                    // GameState.isPlayable is read as the current auto-rotate
                                    // value and captured first, so both the saved value and the
                                    // callback use its negation. For example, true is saved as
                                    // false and the state is then set to false.
                                    final boolean wasAutoRotate = GameState.INSTANCE.isPlayable();
                                    GlobalSettings settings = GlobalSettings.INSTANCE;
                                    settings.logInfo("shortcutBase.longPressed: " + button.getTag() + ".on=" + wasAutoRotate);
                                    settings.saveSetting(
                                        context,
                                        SettingKey.TableAutoRotate,
                                        !wasAutoRotate,
                                        "",
                                        new Function1()
                                        {
                                            @Override
                                            public Object invoke(Object o)
                                            {
                                                // Runs as saveSetting's callback. It sets the state
                                                // to the new value, shows the Rotate button's bitmap
                                                // only while that value is on, and toasts the
                                                // setting label followed by ON or OFF.
                                                GameState state = GameState.INSTANCE;
                                                state.setPlayable(!wasAutoRotate);
                                                AnimatedRectButton rotate = ShortcutBar.this.findButton("Rotate");
                                                if (rotate != null)
                                                    rotate.setHasBitmap(state.isPlayable());
                                                if (state.isPlayable())
                                                    stage.showToast((new StringBuilder()).append(SettingKey.TableAutoRotate.getLabel()).append(": ON").toString());
                                                else
                                                    stage.showToast((new StringBuilder()).append(SettingKey.TableAutoRotate.getLabel()).append(": OFF").toString());
                                                return Unit.INSTANCE;
                                            }
                                        });
                                }
                            }
                            return Unit.INSTANCE;
                        }
                    },
                    new Function0()
                    {
                        @Override
                        public Object invoke()
                        {
                            return Unit.INSTANCE;
                        }
                    },
                    new Function0()
                    {
                        @Override
                        public Object invoke()
                        {
                            // Rotate, Free, Retry and Replay have cases, and any other tag does
                            // nothing. The default case sits before Replay, but every case ends in
                            // break or at the switch's end, so that order does not change the
                            // outcome.
                            switch (button.getTag())
                            {
                            case "Rotate":
                                {
                                    // If a last shot exists, its angle changes by 2·atan2(-1, 0) =
                                    // -π, so 1.0 becomes about -2.14.
                                    Shot shot = stage.getCurrentPlayer().getLastShot();
                                    // turn the shot by half a circle
                                    if (shot != null)
                                        shot.setAngle(shot.getAngle() + (float)Math.atan2(-1.0F, 0.0F) * 2);
                                    GameScene scene = stage.getStage();
                                    String label = GameAction.Rotate.label();
                                    TableGuide guide = TableGuide.INSTANCE;
                                    scene.showText(label, guide.centerX(), guide.centerY());
                                    // Hands the button a 3000 ms re-enable delay together with a
                                    // redraw callback.
                                    button.reenableSynced(3000L,
                                        new Function0()
                                        {
                                            @Override
                                            public Object invoke()
                                            {
                                                stage.requestRedraw();
                                                return Unit.INSTANCE;
                                            }
                                        });
                                    // The rotation is reported only during an active match, as a
                                    // one-entry map from the Rotate event key to true. The result
                                    // callback ignores its argument.
                                    if (GameState.INSTANCE.hasActiveMatch())
                                    {
                                        Pair pair = TuplesKt.to(AnalyticsEvent.Rotate.getKey(), Boolean.TRUE);
                                        HashMap map = MapsKt.hashMapOf(new Pair[] {
                                            pair
                                        });
                                        FirestoreRepository.INSTANCE.notifyMatchGame(
                                            AnalyticsEvent.Rotate,
                                            map,
                                            new Function1()
                                            {
                                                @Override
                                                public Object invoke(Object o)
                                                {
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                    }
                                    // The table rotation for the current player comes after the
                                    // text, the delay and the report.
                                    guide.rotateTable(stage.getCurrentPlayer());
                                    break;
                                }
                            case "Free":
                                {
                                    TableGuide guide = TableGuide.INSTANCE;
                                    // toggleSelection's result picks the branch. On true it shows
                                    // the Free label, locks every button, then unlocks this one,
                                    // so Free stays the only usable shortcut. On false it ends
                                    // that state and restores play.
                                    if (guide.toggleSelection())
                                    {
                                        stage.getStage().showText(
                                            GameAction.Free.label(),
                                            guide.centerX(),
                                            guide.centerY());
                                        setAllEnabled(false);
                                        button.setLocked(false);
                                    } else
                                    {
                                        // Inventory is consumed only when the gauge power is above
                                        // zero.
                                        if ((double)PhysicsConfig.INSTANCE.getPower() > (double)0.0F)
                                            stage.consumeChalk();
                                        // After the optional chalk use, the steps refresh the
                                        // shortcuts, prepare the cue, resume the timer, clear the
                                        // target and unlock the champion button, in that order.
                                        stage.updateShortcuts();
                                        stage.getCurrentPlayer().prepareCue(true);
                                        GameState.INSTANCE.setTimerPaused(false);
                                        stage.getCurrentPlayer().setTarget(null);
                                        stage.getChampionButton().setLocked(false);
                                    }
                                    break;
                                }
                            case "Retry":
                                ItemData chalk = InventoryManager.INSTANCE.getChalk();
                                // Retry is refused only when both the chalk level is below 11 and
                                // its value is below 1. Level 3 with value 0 shows a toast, while
                                // level 11 with value 0, or level 3 with value 2, goes on to undo.
                                // Training mode uses the alert that also mentions charge.
                                if (chalk.getLevel() < 11 && chalk.getValue() < 1L)
                                {
                                    if (GameState.INSTANCE.getGameMode() == GameMode.Training)
                                        stage.showToast(app.battle.result.GameMode.AlertNotEnoughChalkAndCharge.localize());
                                    else
                                        stage.showToast(app.battle.result.GameMode.AlertNotEnoughChalk.localize());
                                } else
                                {
                                    // Undo is called with true and an empty completion callback.
                                    stage.undo(
                                        true,
                                        new Function0()
                                        {
                                            @Override
                                            public Object invoke()
                                            {
                                                return Unit.INSTANCE;
                                            }
                                        });
                                }
                                break;
                            default:
                                break;
                            case "Replay":
                                stage.replay();
                            }
                            return Unit.INSTANCE;
                        }
                    }))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the buttons in insertion order, so later buttons paint over earlier ones where they
     * overlap.
     */
    public final void draw(Canvas canvas)
    {
        for (AnimatedRectButton button : buttons)
        {
            button.drawContent(canvas);
        }
    }

    /**
     * Sets enabled on each button, which is separate from the locked state that setSkillActive and
     * setAllEnabled change.
     */
    public final void setInteractive(boolean enabled)
    {
        for (AnimatedRectButton button : buttons)
        {
            button.setEnabled(enabled);
        }
    }
}
