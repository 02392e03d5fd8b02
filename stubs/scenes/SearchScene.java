// Stand-in for the loading-spinner library's SearchScene (see scene.Scene): a blue ring.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class SearchScene extends Scene {
    public SearchScene() {
        super(0xFF03A9F4);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(Math.min(b.width(), b.height()) / 8f);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) * 0.4f, paint);
    }
}
