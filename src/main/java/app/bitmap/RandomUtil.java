/*
 * Holds one process-wide java.util.Random for every caller. The static getRandom and the
 * Companion's getRandom both return that same instance, and subclasses can also reach the
 * protected field directly.
 */
package app.bitmap;

import java.util.Random;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomUtil {
    public static final Companion Companion = new Companion(null);
    protected static final Random random = new Random();

    public static final class Companion {
        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        public final Random getRandom() {
            return RandomUtil.getRandom();
        }
    }

    public static final Random getRandom() {
        return random;
    }
}
