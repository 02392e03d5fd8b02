/*
 * Checks by pixel that an achievement row draws the completed stamp only after User holds
 * FirstWin. A solid red stamp is rendered into a 600x160 frame before and after the key is added.
 */
package app.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.calvania.realbilliards.battle.repository.firebase.model.User;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A row of the achievement list shows the completed stamp only once the player has it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementItemTest {
    /**
     * User is a shared singleton, so clearing its achievements keeps this state out of other
     * tests.
     */
    @After
    public void tearDown() {
        User.INSTANCE.setAchievements(null);
    }

    private int stampPixel() {
        Bitmap stamp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        stamp.eraseColor(Color.RED);
        AchievementItem item = new AchievementItem(AchievementType.FirstWin, null, stamp);
        item.set(0f, 0f, 600f, 160f);
        Bitmap frame = Bitmap.createBitmap(600, 160, Bitmap.Config.ARGB_8888);
        // The sampled point (550, 80) is 600 less the 30 inset less half the 40-pixel stamp, at
        // half of 160, which puts it at the stamp's centre.
        item.render(new Canvas(frame), null);
        // the stamp sits 30 in from the right edge, centred vertically
        return frame.getPixel(600 - 30 - 20, 80);
    }

    @Test
    public void completedStampFollowsThePlayersAchievements() {
        assertNotEquals(Color.RED, stampPixel());
        User.INSTANCE.setAchievements(Collections.singletonMap(AchievementType.FirstWin.getKey(), new Date()));
        assertEquals(Color.RED, stampPixel());
    }
}
