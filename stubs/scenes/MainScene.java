// Stand-in for the loading-spinner library's MainScene (see scene.Scene): a white circle.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class MainScene extends Scene {
    public MainScene() {
        super(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }
}
