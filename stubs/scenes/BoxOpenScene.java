// Stand-in for the loading-spinner library's BoxOpenScene (see scene.Scene): a yellow rounded square.
package scenes;

import android.graphics.Canvas;
import android.graphics.Rect;

import scene.Scene;

public final class BoxOpenScene extends Scene {
    public BoxOpenScene() {
        super(0xFFFFEB3B);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRoundRect(b.left, b.top, b.right, b.bottom, b.width() / 4f, b.height() / 4f, paint);
    }
}
