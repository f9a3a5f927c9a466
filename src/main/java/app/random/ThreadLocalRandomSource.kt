/*
 * Serves each random call from ThreadLocalRandom.current(), looked up on every call so each thread
 * draws from its own generator. until bounds are exclusive and from bounds inclusive.
 * ThreadLocalRandom rejects empty ranges with IllegalArgumentException.
 */
package app.random

import app.randombase.PlatformRandom
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : PlatformRandom() {

    @Override
    override fun nextLong(until: Long): Long
    {

        return ThreadLocalRandom.current().nextLong(until);
    }

    @Override
    override fun nextLong(from: Long, until: Long): Long
    {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    @Override
    override fun delegate(): java.util.Random
    {
        // The returned generator belongs to the calling thread.
        return ThreadLocalRandom.current()

    }

    @Override
    override fun nextDouble(until: Double): Double
    {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    @Override
    override fun nextInt(from: Int, until: Int): Int
    {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

}
