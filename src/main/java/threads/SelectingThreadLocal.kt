package threads

import java.util.Random

/**
 * A per-thread holder whose first value on each thread is chosen by [kind]: kind 2 holds a
 * [Random].
 */
class SelectingThreadLocal(private val kind: Int) : ThreadLocal<Any>() {
    override fun initialValue(): Any = when (kind) {
        2 -> Random()
        else -> throw AssertionError(kind)
    }
}
