package di

import javax.inject.Provider

/**
 * A component of the app's injection: it holds the providers of one scope.
 */
abstract class ComponentBase {
    /**
     * A provider that builds its value once, on first use, and hands out that value after.
     */
    protected fun <T> single(source: Provider<T>): Provider<T> {
        val value by lazy { source.get() }
        return Provider { value }
    }
}
