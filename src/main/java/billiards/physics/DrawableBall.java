/*
 * Adds a radius and three paints to Body so a ball can draw itself and predict when it meets a
 * wall. draw uses only the fill paint; the shadow and highlight paints and the hit counter are
 * left to subclasses through their getters. limitToBounds stores per-axis times in Body's limits
 * and returns the nearer one.
 */
package billiards.physics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 공을 화면에 그리는 클래스의 부모객체
 */
public abstract class DrawableBall extends Body {

    private int hitCount = 0;
    protected final int getHitCount() {
        return hitCount;
    }
    protected final void setHitCount(int c) {
        hitCount = c;
    }

    // 그리기용 객체
    private final Paint fillPaint;
    protected final Paint getShadowPaint() {
        return shadowPaint;
    }
    private final Paint shadowPaint;
    protected final Paint getHighlightPaint() {
        return highlightPaint;
    }
    private final Paint highlightPaint;

    private final float radius;
    public final float getRadius() {
        return radius;
    }

    public DrawableBall(float x, float y, float r) {
        super(x, y);
        this.radius = r;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF); // 기본 색

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        // Alpha 0xC8 keeps the shadow white but partly see-through, and the highlight below uses
        // the fainter 0x64.
        shadowPaint.setColor(0xC8FFFFFF);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0x64FFFFFF);

    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(getX(), getY(), radius, fillPaint); // 공 그리기
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public void setFillColor(int c) {
        fillPaint.setColor(c);
    }

    // 화면 경계와 공 충돌을 판정하여 각 면과 충돌시 까지 걸린 시간을 계산한다.
    public final float limitToBounds(RectF rect) {
        // Time until the ball's edge meets the wall it is heading for on x: the gap from centre to
        // wall, less the radius, divided by velocity. With right 100, x 50, radius 10 and vx 20
        // this is 2; moving left with left 0 and vx -20 it is (0 - 50 + 10) / -20 = 2.
        setLimitX((getVelocity().getX() == 0.0F
                ? Float.MAX_VALUE
                : (
                        getVelocity().getX() > 0.0F
                                ? rect.right - getX() - radius
                                : rect.left - getX() + radius
                        ) / getVelocity().getX())
        );

        setLimitY((getVelocity().getY() == 0.0F
                ? Float.MAX_VALUE
                : (
                        (getVelocity().getY() > 0.0F
                                ? rect.bottom - getY() - radius
                                : rect.top - getY() + radius
                        ) / getVelocity().getY())
        ));

        // A still axis holds Float.MAX_VALUE, so the moving axis decides; a ball with no velocity
        // at all gets Float.MAX_VALUE.
        return (float) Math.min(getLimitX(), getLimitY());
    }

}
