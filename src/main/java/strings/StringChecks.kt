package strings

object StringChecks {
    /** True when both are null or equal, letter case ignored when [ignoreCase]. */
    @JvmStatic
    fun matches(a: String?, b: String?, ignoreCase: Boolean) = a.equals(b, ignoreCase)
}
