package activity.result

import app.random.RandomProvider

/**
 * Generates a random request code of at least 65536.
 */
object RequestCodeGenerator : () -> Int {

    /**
     * nextInt returns 0..Int.MAX_VALUE - 65536, so the result is 65536..Int.MAX_VALUE without
     * overflow.
     */
    override operator fun invoke(): Int =
        RandomProvider.shared.getRandom().nextInt(Int.MAX_VALUE - 65535) + 65536
}
