/*
 * Renders a circular spin control and turns touches on it into tip spin values. While the control
 * is active, updateTip converts the finger's offset from the control centre, or from the point
 * given to startAim, into an angle and a size from 0 to 3 on the player's cue rotation; on release
 * the result is sent to the match repository if a match is running. draw shows a base bitmap, the
 * tip, an optional ghost-ball preview and, while active, an enlarged guide. loadBitmaps must run
 * before draw, since each bitmap lookup indexes the list it fills.
 */
package app.power;

import app.ads.AnalyticsEvent;
import app.ads.FirestoreRepository;
import app.aim.Ball;
import app.aim.GameState;
import app.aim.PlayerPanel;
import app.aim.TableGuide;
import app.bitmap.BitmapUtils;
import app.battle.result.GlobalSettings;
import billiards.physics.Body;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.MotionEvent;
import com.calvania.realbilliards.battle.R;
import com.calvania.realbilliards.battle.repository.firebase.protocol.ProtocolSpin;
import java.util.ArrayList;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Displays a graphical adjustment of spin on a ball.
 */
public final class SpinSelector extends FlaggedRectF {
    public static final Companion Companion = new Companion(null);


    /**
     * Position of the enlarged guide when the control is active without startAim having been
     * called.
     */
    private final float baseX;
    private final float baseY;
    private final Paint indicatorPaint;
    private final Paint labelPaint;
    private final Paint tipPaint;
    private final Paint guidePaint;
    private final Paint valuePaint;
    /**
     * Half the control's width, fixed at construction; updateTip's distance thresholds and all
     * guide sizes are measured against it.
     */
    private final float radius;
    /**
     * Radius of the small tip marker; the guide rings are 2, 4 and 6 times it, and drawAimGuide
     * highlights ring n when the tip size is n.
     */
    private final float tipRadius;
    private final float ringRadius1;
    private final float ringRadius2;
    private final float ringRadius3;
    /**
     * Bitmaps in load order ghost_miss, ghost_overlap, ghost_target; lookups clamp any larger
     * index to the last one.
     */
    private final ArrayList bitmaps;
    /**
     * Touch point recorded by startAim; updateTip measures from it while aiming is set, and the
     * guide is drawn above it.
     */
    private float aimX;
    private float aimY;
    private boolean aiming;

    public SpinSelector(float left, float top, float right, float bottom, float x, float y) {
        super(left, top, right, bottom);
        this.baseX = x;
        this.baseY = y;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        this.indicatorPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(192, 255, 255, 255));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(21f);
        this.labelPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(200, 0, 0));
        this.tipPaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(64, 64, 64));
        paint.setStrokeWidth(3.0f);
        paint.setPathEffect(new DashPathEffect(new float[]{7.0f, 7.0f}, 0.0f));
        guidePaint = paint;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setTextSize(32.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        this.valuePaint = paint;

        radius = width() / 2f;
        tipRadius = radius * 0.19512194f;
        ringRadius1 = 1.0f * tipRadius * 2.0f;
        ringRadius2 = tipRadius * 2.0f * 2.0f;
        ringRadius3 = tipRadius * 3.0f * 2.0f;
        this.bitmaps = new ArrayList();
        // The aim point starts at the centre, the same reference updateTip uses when not aiming.
        this.aimX = centerX();
        this.aimY = centerY();
    }

    private final void drawTip(Canvas canvas, PlayerPanel player) {
        // The marker is offset from the centre by the tip components scaled by tipRadius.
        canvas.drawCircle(centerX() + player.cueRotation().getTipX() * tipRadius, centerY() + player.cueRotation().getTipY() * tipRadius, tipRadius, tipPaint);
    }

    private final void drawPredictedBall(Canvas canvas, PlayerPanel panel, int ballIndex) {
        final Body predicted = (Ball) TableGuide.INSTANCE.getCushions().get(ballIndex);
        // atan2(1, 0) is π/2, the largest angle gap the preview accounts for.
        float angle = (float) Math.atan2(1f, 0f);

        // Distance and direction from the start point to the target ball.
        final float dx = predicted.getX() - panel.getStartPoint().getX();
        final float dy = predicted.getY() - panel.getStartPoint().getY();
        final float length = (float) Math.sqrt(dx * dx + dy * dy);
        final float angle2 = (float) Math.atan2(dy, dx);
        // left picks the side the ghost slides to: when the aim angle and angle2 share a sign they
        // are compared directly, otherwise the aim is compared with π/2 or -π/2 depending on
        // angle2's sign.
        final boolean left = (angle2 >= 0f && panel.getAimController().getAngle() >= 0f) || (angle2 <= 0f && panel.getAimController().getAngle() <= 0f)
                ? panel.getAimController().getAngle() < angle2
                : angle2 < 0f
                        ? panel.getAimController().getAngle() > angle
                        : panel.getAimController().getAngle() > -angle;
        // The gap is clamped to π/2 and squared into ratio, so a gap of 0 gives ratio 1 and a gap
        // of π/4 gives 1 - 0.25 = 0.75; the hit point lies along the aim direction at length times
        // ratio.
        final float angleDiff = Math.min(angle, Math.abs(Math.abs(panel.getAimController().getAngle()) - Math.abs(angle2)));
        final float ratio = 1f - (angleDiff / angle) * (angleDiff / angle);
        final float hitX = (float) Math.cos(panel.getAimController().getAngle()) * length * ratio;
        final float hitY = (float) Math.sin(panel.getAimController().getAngle()) * length * ratio;
        final float ghostDx = predicted.getX() - (panel.getStartPoint().getX() + hitX);
        final float ghostDy = predicted.getY() - (panel.getStartPoint().getY() + hitY);
        // diameter is the distance from the target's centre to that hit point, so aiming straight
        // at the ball gives 0.
        final float diameter = (float) Math.sqrt(ghostDx * ghostDx + ghostDy * ghostDy);
        final Bitmap bitmap = (Bitmap) bitmaps.get(Math.min(bitmaps.size() - 1, ballIndex));
        float x;
        if (left) {
            // The shift scales that distance by the bitmap width less 7 per start-point diameter,
            // so one full diameter moves the ghost almost its whole width; it is drawn only while
            // the shift stays within one width.
            x = (bitmap.getWidth() - 7f) * diameter / (panel.getStartPoint().getRadius() * 2);
        } else {
            x = -(bitmap.getWidth() - 7f) * diameter / (panel.getStartPoint().getRadius() * 2);
        }
        if (Math.abs(x) <= bitmap.getWidth()) {
            canvas.drawBitmap(bitmap, this.left + x, top, null);
        }
        if (GlobalSettings.INSTANCE.getCheatOn()) {
            // Shows 1 minus distance over diameter as a percentage: half a diameter gives 50%, and
            // a distance of a full diameter or more is clamped to 1%.
            canvas.drawText(Math.max(1, (int) (float) Math.ceil((1f - diameter / (panel.getStartPoint().getRadius() * 2)) * 100)) + "%", centerX(), top - 5, labelPaint);
        }
    }

    // Snaps the angle to the nearest multiple of 30 degrees.
    private final float snapAngle(float angle) {
        // Thresholds sit 0.2617994 rad (15 degrees) either side of each step, so 0.5 falls between
        // 0.2617994 and 0.7853982 and returns 0.5235988; both ends of the range map to -π or π.
        if (angle < -2.8797934f) {
            return -3.1415927f;
        } else if (angle < -2.3561945f) {
            return -2.6179938f;
        } else if (angle < -1.8325958f) {
            return -2.0943952f;
        } else if (angle < -1.3089969f) {
            return -1.5707964f;
        } else if (angle < -0.7853982f) {
            return -1.0471976f;
        } else if (angle < -0.2617994f) {
            return -0.5235988f;
        } else if (angle < 0.2617994f) {
            return 0f;
        } else if (angle < 0.7853982f) {
            return 0.5235988f;
        } else if (angle < 1.3089969f) {
            return 1.0471976f;
        } else if (angle < 1.8325958f) {
            return 1.5707964f;
        } else if (angle < 2.3561945f) {
            return 2.0943952f;
        } else if (angle < 2.8797934f) {
            return 2.6179938f;
        } else {
            return 3.1415927f;
        }
    }

    private final void drawAimGuide(Canvas canvas, PlayerPanel panel) {
        // While aiming, the indicator sits three radii above the aim point; otherwise it uses the
        // base position.
        final float indicatorX = aiming ? aimX : baseX;
        final float indicatorY = aiming ? (aimY - radius - radius * 2) : baseY;
        // The backing disc is translucent white when the start point's fill is white, translucent
        // gold otherwise.
        indicatorPaint.setColor(panel.getStartPoint().getFillColor() == Color.WHITE ? Color.argb(160, 255, 255, 255) : Color.argb(160, 255, 215, 0));
        canvas.drawCircle(indicatorX, indicatorY, radius * 2f, indicatorPaint);
        // In auto-aim the ring matching the tip size gets alpha 128 and the others 32; exact float
        // comparison works because updateTip yields only 0, 1, 2 or 3 in that mode.
        if (GameState.INSTANCE.isAutoAim()) {
            if (panel.cueRotation().getTipSize() == 1.0f) {
                guidePaint.setAlpha(128);
            } else {
                guidePaint.setAlpha(32);
                guidePaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawCircle(indicatorX, indicatorY, ringRadius1, guidePaint);
            if (panel.cueRotation().getTipSize() == 2.0f) {
                guidePaint.setAlpha(128);
            } else {
                guidePaint.setAlpha(32);
                guidePaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawCircle(indicatorX, indicatorY, ringRadius2, guidePaint);
            if (panel.cueRotation().getTipSize() == 3.0f) {
                guidePaint.setAlpha(128);
            } else {
                guidePaint.setAlpha(32);
                guidePaint.setStyle(Paint.Style.STROKE);
            }
            canvas.drawCircle(indicatorX, indicatorY, ringRadius3, guidePaint);
            // Once any size is set, a line from the centre to the outer ring points along the spin
            // angle.
            if (panel.cueRotation().getTipSize() > 0f) {
                guidePaint.setAlpha(128);
                canvas.drawLine(indicatorX, indicatorY, indicatorX + (float) Math.cos(panel.cueRotation().getAngle()) * ringRadius3, indicatorY + (float) Math.sin(panel.cueRotation().getAngle()) * ringRadius3, guidePaint);
            }
        }

        // crosshair lines
        guidePaint.setAlpha(32);
        guidePaint.setStyle(Paint.Style.STROKE);
        // guidePaint is shared with the rings, so its alpha is reset to 32 just above rather than
        // left at the last ring's value.
        canvas.drawLine(indicatorX - ringRadius3, indicatorY, indicatorX + ringRadius3, indicatorY, guidePaint);
        canvas.drawLine(indicatorX, indicatorY - ringRadius3, indicatorX, indicatorY + ringRadius3, guidePaint);

        // tip
        canvas.drawCircle(indicatorX + panel.cueRotation().getTipX() * tipRadius * 2f, indicatorY + panel.cueRotation().getTipY() * tipRadius * 2f, tipRadius * 2f, tipPaint);

        if (GameState.INSTANCE.isAutoAim() && panel.cueRotation().getTipSize() > 0f) {
            // Subtracting half of descent plus ascent centres the digit vertically on the enlarged
            // tip, which uses twice the normal tip scale.
            final float y = indicatorY + panel.cueRotation().getTipY() * tipRadius * 2f - (valuePaint.descent() + valuePaint.ascent()) / 2;
            canvas.drawText(String.valueOf((int) panel.cueRotation().getTipSize()), indicatorX + panel.cueRotation().getTipX() * tipRadius * 2f, y, valuePaint);
        }
    }

    private final void updateTip(PlayerPanel panel, float mouseX, float mouseY) {
        // The offset is measured from the aim point while aiming, else from the control centre.
        float dx = mouseX - (aiming ? aimX : centerX());
        float dy = mouseY - (aiming ? aimY : centerY());
        if (GameState.INSTANCE.isAutoAim()) {
            // Auto-aim snaps the direction to 30-degree steps.
            panel.cueRotation().setAngle(snapAngle((float) Math.atan2(dy, dx)));
        } else {
            panel.cueRotation().setAngle((float) Math.atan2(dy, dx));
        }
        float stroke = (float) Math.cos(panel.cueRotation().getAngle());
        float angle = (float) Math.sin(panel.cueRotation().getAngle());
        float delta = (float) Math.sqrt(dx * dx + dy * dy);
        // With radius 100 and the finger 50 away, auto-aim gives 2.0 since 50 exceeds 40 but not
        // 60, while free mode gives 50 / 100 × 3 = 1.5 and reaches its cap of 3 at one radius.
        panel.cueRotation().setSize(GameState.INSTANCE.isAutoAim()
                ? (delta > 0.6f * radius)
                        ? 3.0f
                        : (delta > 0.4f * radius)
                                ? 2.0f
                                : (delta > radius * 0.2f)
                                        ? 1.0f
                                        : 0.0f
                : Math.min(3.0f, delta / radius * 3.0f));
        // The components use the possibly snapped angle, so each stays within -3 to 3.
        panel.cueRotation().setX(panel.cueRotation().getSize() * stroke);
        panel.cueRotation().setY(panel.cueRotation().getSize() * angle);
        GlobalSettings.INSTANCE.logInfo("angle: " + panel.cueRotation().getAngle() + "f, tipX: " + panel.cueRotation().getTipX() + "f, tipY: " + panel.cueRotation().getTipY() + "f, tipSize: " + panel.cueRotation().getTipSize() + "f");
    }

    public final void cancelAim() {
        // Deactivates without sending the release report that onTouchEvent sends on ACTION_UP.
        this.setActive(false);
        this.aiming = false;
    }

    public final void startAim(PlayerPanel panel, float x, float y) {
        this.setActive(true);
        this.aiming = true;
        this.aimX = x;
        this.aimY = y;
        // The tip point equals the new aim point, so the offset is zero, the angle becomes
        // atan2(0, 0) = 0 and the size 0: each aim starts with the tip centred until the finger
        // moves.
        this.updateTip(panel, x, y);
    }

    public final boolean isAiming() {
        return aiming;
    }

    /** Loads the spin selector bitmaps. */
    public final void loadBitmaps(Context context) {
        final Resources resources = context.getResources();
        final Bitmap ghostMiss = BitmapFactory.decodeResource(resources, R.drawable.ghost_miss, BitmapUtils.INSTANCE.getArgbOptions());
        final Bitmap ghostOverlap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost_overlap, BitmapUtils.INSTANCE.getArgbOptions());
        final Bitmap ghostTarget = BitmapFactory.decodeResource(context.getResources(), R.drawable.ghost_target, BitmapUtils.INSTANCE.getArgbOptions());
        // The add order fixes indexes 0, 1 and 2, which draw selects by start-point index and
        // drawPredictedBall by ball index.
        bitmaps.add(ghostMiss);
        bitmaps.add(ghostOverlap);
        bitmaps.add(ghostTarget);
    }

    public final boolean onTouchEvent(final MotionEvent motionEvent, final PlayerPanel player,
                                final Function0<?> setSpin) {
        // Returns true when the event is consumed; any other action value falls through to false.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isActive()) {
                    // Clearing active first limits the report to one per gesture; a second UP
                    // finds the control inactive and returns false.
                    this.setActive(false);
                    if (GameState.INSTANCE.hasActiveMatch()) {
                         // The payload carries angle, x, y and size read from the cue rotation
                         // under the Spin event key, with a no-op completion callback.
                         final Pair[] pairs = new Pair[] {TuplesKt.to(AnalyticsEvent.Spin.getKey(), new ProtocolSpin(player.cueRotation().getAngle(), player.cueRotation().getX(), player.cueRotation().getY(), player.cueRotation().getSize()))};
                         FirestoreRepository.INSTANCE.notifyMatchGame(AnalyticsEvent.Spin, MapsKt.hashMapOf(pairs), EmptyBooleanCallback.INSTANCE);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A touch inside the bounds is always consumed, but only a chalked cue
                // activates the selector and moves the tip; setSpin checks or applies the chalk.
                if (contains(motionEvent.getX(), motionEvent.getY())) {
                    if (player.getUseChalk()) {
                        setActive(true);
                        updateTip(player, motionEvent.getX(), motionEvent.getY());
                        setSpin.invoke();
                    } else {
                        setSpin.invoke();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves count only after the selector is active, which startAim or a chalked
                // touch-down makes it.
                if (isActive()) {
                    updateTip(player, motionEvent.getX(), motionEvent.getY());
                    setSpin.invoke();
                    return true;
                }
                break;
        }
        return false;
    }

    public final void recycle() {
        // Releases each loaded bitmap, skipping any already recycled; the list keeps its entries,
        // so draw must not run afterwards.
        for (Bitmap bitmap : (ArrayList<Bitmap>) bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public final void draw(final Canvas canvas, final PlayerPanel player, final int ballIndex) {
        // A negative ball index means no preview; the preview is drawn first so the base bitmap
        // and tip paint over it.
        if (ballIndex > -1) {
            drawPredictedBall(canvas, player, ballIndex);
        }
        // The base bitmap is picked by the start point's index, clamped to the last loaded one;
        // with nothing loaded the index is -1 and get throws.
        final Bitmap bitmap = (Bitmap)bitmaps.get(Math.min(bitmaps.size() - 1, player.getStartPoint().getIndex()));
        canvas.drawBitmap(bitmap, left, top, null);
        drawTip(canvas, player);
        if (isActive()) {
            // The enlarged guide is drawn only while the control is active.
            drawAimGuide(canvas, player);
        }
    }

    /**
     * Has no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {

        }
    }
}
