/*
 * Returns a per-thread Random read from a SelectingThreadLocal and cast on each call.
 */
package app.random

import threads.SelectingThreadLocal

import java.util.Random

class ThreadLocalRandomProvider : RandomProvider() {

    val randomThreadLocal = SelectingThreadLocal(2)

    override fun getRandom(): Random {
        return randomThreadLocal.get() as Random
    }
}
