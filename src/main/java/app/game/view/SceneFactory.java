package app.game.view;

import scene.Scene;

import scenes.AdScene;
import scenes.BoxOpenScene;
import scenes.BoxUpgradeScene;
import scenes.ChalkUpgradeScene;
import scenes.CraftScene;
import scenes.DisassembleScene;
import scenes.MainScene;
import scenes.SearchScene;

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
     * ChargeChalk, Ad, Purchase and Exchange, fall to the default and get a MainScene.
     */
    public final Scene createScene() {
        switch (stage.getSceneId()) {
            case 2131755308 -> {
                return new CraftScene();
            }
            case 2131755305 -> {
                return new SearchScene();
            }
            case 2131755331 -> {
                return new AdScene();
            }
            case 2131755332 -> {
                return new BoxOpenScene();
            }
            case 2131755349 -> {
                return new MainScene();
            }
            case 2131755350 -> {
                return new BoxUpgradeScene();
            }
            case 2131755310 -> {
                return new ChalkUpgradeScene();
            }
            case 2131755307 -> {
                return new DisassembleScene();
            }
            default -> {
                return new MainScene();
            }
        }
    }

}
