/*
 * A SurfaceView that forwards activity lifecycle, back-press and ad calls to a GameScene built in
 * the constructor, and runs a RenderThread for as long as its surface exists. setScale fits the
 * scene bounds to the screen with one uniform scale and centres it, and onTouchEvent uses that
 * scale and offset to turn screen pixels back into scene coordinates. The render thread receives
 * scale and offsets when the surface is created, so setScale should run before then.
 */
package app.game.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.battle.result.AdUnit;
import app.battle.result.GlobalSettings;
import app.scene.GameScene;
import app.scene.ScreenBounds;

import render.RenderThread;
import render.SurfaceRenderTarget;

public final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {
    private RenderThread renderThread;
    private final GameScene engine;
    private float scale = 1;
    private float offsetX, offsetY;

    public GameSurfaceView(Context context, Handler activityHandler) {
        super(context);
        this.engine = new GameScene(context, activityHandler);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // The scene is shown as soon as it is built, before any surface exists to draw into.
        engine.onShow();
    }

    public final void release() {
        // The scene is recycled before it is destroyed.
        engine.onRecycle();
        engine.destroy();
    }

    public final void onPause() {
        engine.onPause();
    }

    /**
     * After sign-in the back end is started without a loading screen, giving the server time to
     * create a new user's documents.
     */
    public final void onSignedIn() {
        engine.setLoadingVisible(true);
    }

    public final void onResume() {
        engine.onSceneShown();
    }

    public boolean onBackPressed() {
        return engine.onBackPressed();
    }

    public final void startGame() {
        engine.onSceneHidden();
    }

    public final void stopGame() {
        engine.refreshAds();
    }

    public final void initAds(boolean isGlPlatformSupport, AdUnit adMob) {
        engine.onAdClosed(isGlPlatformSupport, adMob);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass result is ignored; whether the touch was consumed comes only from
        // engine.onTouchEvent.
        super.onTouchEvent(event);
        // Removes the letterbox offset, then divides by the scale. With a 2400x1080 screen,
        // 1600x900 bounds, scale 1.2 and offsetX 240, a touch at x=840 maps to (840-240)/1.2 =
        // 500.
        engine.setScaleXValue((event.getX() - offsetX) / scale);
        engine.setScaleYValue((event.getY() - offsetY) / scale);
        engine.setStageCountValue(event.getAction());
        // Action 0 is MotionEvent.ACTION_DOWN, so the scene position where a gesture starts is
        // recorded as the touch offset.
        if (event.getAction() == 0) {
            engine.setTouchOffsetXValue(engine.getScaleXValue());
            engine.setTouchOffsetYValue(engine.getScaleYValue());
        }
        // Rewrites the event in place so engine.onTouchEvent sees scene coordinates instead of
        // screen pixels.
        event.setLocation(engine.getScaleXValue(), engine.getScaleYValue());
        return engine.onTouchEvent(event);
    }

    public void setScale(Point screenSize) {
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;
        GlobalSettings.INSTANCE.logInfo("setScale.screen width: " + screenWidth + ", height:" + screenHeight);
        // The raw screen width and height are stored in GlobalSettings through setMaxRetries and
        // setTimeoutSeconds.
        GlobalSettings.INSTANCE.setMaxRetries(screenWidth);
        GlobalSettings.INSTANCE.setTimeoutSeconds(screenHeight);
        float scaleX = screenWidth / ScreenBounds.SCREEN_BOUNDS.width();
        float scaleY = screenHeight / ScreenBounds.SCREEN_BOUNDS.height();

        // The smaller ratio keeps the whole scene visible. With 2400x1080 against 1600x900 bounds,
        // the ratios are 1.5 and 1.2, so the scale is 1.2.
        scale = Math.min(scaleX, scaleY);
        GlobalSettings.INSTANCE.logInfo("setScale.scale: " + scale);
        // Only the axis with spare room gets an offset. When both ratios are equal, neither branch
        // runs and both offsets keep their earlier values, zero at first.
        if (scaleX > scaleY) {
            offsetX = (screenWidth - ScreenBounds.SCREEN_BOUNDS.width() * scale) / 2; // Center horizontally
            GlobalSettings.INSTANCE.logInfo("setScale.correctDrawPositionX: " + offsetX);
            GlobalSettings.INSTANCE.setScaleX(offsetX);
        }
        if (scaleX < scaleY) {
            offsetY = (screenHeight - ScreenBounds.SCREEN_BOUNDS.height() * scale) / 2; // Center vertically
            GlobalSettings.INSTANCE.logInfo("setScale.correctDrawPositionY: " + offsetY);
            GlobalSettings.INSTANCE.setScaleY(offsetY);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        GlobalSettings.INSTANCE.logInfo("surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        GlobalSettings.INSTANCE.logInfo("surfaceCreated");
        // The holder handed in is the one drawn into (on a device, the view's own holder).
        SurfaceRenderTarget surfaceRenderTarget = new SurfaceRenderTarget(holder);
        // Scale and offsets are passed as float values, so a later setScale changes touch mapping
        // but not this thread.
        this.renderThread = new RenderThread(surfaceRenderTarget, engine, scale, offsetX, offsetY);
        this.renderThread.start();
        engine.refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is asked to stop and then joined, retrying after each interrupt. This method
        // does not return while the thread may still be drawing into the surface being destroyed.
        this.renderThread.requestStop();
        boolean retry = true;
        while (retry) {
            try {
                this.renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        GlobalSettings.INSTANCE.logInfo("surfaceDestroyed");
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
        GlobalSettings.INSTANCE.logInfo("surfaceRedrawNeeded");
        engine.refresh();
    }
}
