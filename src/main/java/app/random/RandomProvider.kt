package app.random

import java.util.Random

/**
 * Hands out the [Random] that callers draw from; [shared] gives each thread its own.
 */
abstract class RandomProvider {

    abstract fun getRandom(): Random

    companion object {
        val shared: RandomProvider = ThreadLocalRandomProvider()
    }
}
