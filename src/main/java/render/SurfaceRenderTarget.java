package render;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The surface a RenderThread draws into. lockCanvas returns null while the surface is not
 * available; a canvas that was locked must be posted with unlockAndPost.
 */
public final class SurfaceRenderTarget {
    private final SurfaceHolder holder;

    public SurfaceRenderTarget(SurfaceHolder holder) {
        this.holder = holder;
    }

    public Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    public void unlockAndPost(Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }
}
