package app.game.view;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.ChasingDots;
import com.github.ybq.android.spinkit.style.CubeGrid;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.github.ybq.android.spinkit.style.FoldingCube;
import com.github.ybq.android.spinkit.style.RotatingCircle;
import com.github.ybq.android.spinkit.style.RotatingPlane;
import com.github.ybq.android.spinkit.style.ThreeBounce;
import com.github.ybq.android.spinkit.style.WanderingCubes;

/**
 * Process-wide holder of the current Screen; createScene builds the loading sprite matching that
 * screen's scene id.
 */
public final class SceneFactory {
    public static final SceneFactory INSTANCE = new SceneFactory();
    /**
     * 30000 ms is 30 seconds. This class only stores the value.
     */
    private long timeoutMs = 30000;
    private Screen stage = Screen.Default;

    private SceneFactory() {
    }

    public final void setStage(Screen stage) {
        this.stage = stage;
    }

    public final void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public final Screen getStage() {
        return stage;
    }

    public final long getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * Every call returns a new sprite. Scene ids without a case, such as those of Enchant,
     * ChargeChalk, Ad, Purchase and Exchange, fall to the default and get a ThreeBounce.
     */
    public final Sprite createScene() {
        switch (stage.getSceneId()) {
            case 2131755308 -> {
                return new DoubleBounce();
            }
            case 2131755305 -> {
                return new ChasingDots();
            }
            case 2131755331 -> {
                return new RotatingCircle();
            }
            case 2131755332 -> {
                return new RotatingPlane();
            }
            case 2131755349 -> {
                return new ThreeBounce();
            }
            case 2131755350 -> {
                return new WanderingCubes();
            }
            case 2131755310 -> {
                return new FoldingCube();
            }
            case 2131755307 -> {
                return new CubeGrid();
            }
            default -> {
                return new ThreeBounce();
            }
        }
    }

}
