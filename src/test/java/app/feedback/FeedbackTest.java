/*
 * Checks that the Feedback singleton plays a loaded sound only when unmuted. Every SoundEffect is
 * loaded under its enum name. The private static SoundPool is read by reflection so Robolectric's
 * shadow can report which resources were played.
 */
package app.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import sound.SoundEffect;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @After
    public void tearDown() {
        // Feedback is a shared singleton, so tearDown unmutes it and releases the pool to keep
        // either state from reaching later tests.
        Feedback.INSTANCE.setMuted(false);
        Feedback.INSTANCE.release();
    }

    @Test
    public void mutedPlaysNothingAndUnmutedPlaysTheNamedSound() throws Exception {
        Feedback.INSTANCE.init();
        for (SoundEffect effect : SoundEffect.values()) {
            Feedback.INSTANCE.load(RuntimeEnvironment.getApplication(), effect.name(), effect.getResId());
        }
        Field field = Feedback.class.getDeclaredField("pool");
        field.setAccessible(true);
        // get(null) works because "pool" is a static field.
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));

        Feedback.INSTANCE.setMuted(true);
        Feedback.INSTANCE.play("Touch", 0.2f);
        // The muted play must leave no record at all, or the unmuted assertion below would prove
        // nothing.
        assertFalse(pool.wasResourcePlayed(SoundEffect.Touch.getResId()));

        Feedback.INSTANCE.setMuted(false);
        Feedback.INSTANCE.play("Touch", 0.2f);
        assertTrue(pool.wasResourcePlayed(SoundEffect.Touch.getResId()));
        // Error was loaded too, so this shows that play picks the sound by its name rather than
        // playing any loaded sound.
        assertFalse(pool.wasResourcePlayed(SoundEffect.Error.getResId()));
    }
}
