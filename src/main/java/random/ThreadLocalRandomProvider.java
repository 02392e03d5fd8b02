/*
 * Backs the Kotlin Random API with the calling thread's ThreadLocalRandom, fetched on every call
 * rather than stored, so each thread uses its own generator. nextInt(i, j) returns values from i
 * inclusive to j exclusive.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomProvider extends AbstractPlatformRandom
{
    @Override
    public int nextInt(int i, int j)
    {
        return ThreadLocalRandom.current().nextInt(i, j);
    }

    @Override
    public Random getImpl()
    {
        Random random = ThreadLocalRandom.current();
        return random;
    }
}
