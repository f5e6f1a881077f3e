package checks

object Checks {
    /**
     * A provider must not hand out null; the value is returned as it is.
     */
    fun <T> requireProvided(value: T?): T =
        checkNotNull(value) { "Cannot return null from a non-@Nullable @Provides method" }
}
