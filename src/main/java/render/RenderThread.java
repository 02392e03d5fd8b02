package render;

import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ConcurrentModificationException;

import app.engine.BaseScene;

/**
 * Draws the scene (GameScene) into the surface whenever a frame was asked for (refresh), until
 * requestStop. The letterbox is cleared to black, then the scene is drawn offset and scaled, the
 * inverse of the touch mapping in GameSurfaceView.
 */
public final class RenderThread extends Thread {
    private static final long FRAME_MS = 16L;

    private final SurfaceRenderTarget target;
    private final BaseScene scene;
    private final float scale;
    private final float offsetX;
    private final float offsetY;
    private volatile boolean running = true;

    public RenderThread(SurfaceRenderTarget target, BaseScene scene, float scale, float offsetX, float offsetY) {
        super("RenderThread");
        this.target = target;
        this.scene = scene;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void requestStop() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        while (running) {
            if (scene.isAnimating()) {
                drawFrame();
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                // requestStop interrupts the sleep; the loop condition decides.
            }
        }
    }

    private void drawFrame() {
        Canvas canvas = target.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            canvas.save();
            canvas.translate(offsetX, offsetY);
            canvas.scale(scale, scale);
            try {
                scene.onDraw(canvas);
            } catch (ConcurrentModificationException e) {
                // The scene's lists changed on another thread mid-frame; that frame is drawn again.
                scene.refresh();
            }
            canvas.restore();
        } finally {
            target.unlockAndPost(canvas);
        }
    }
}
