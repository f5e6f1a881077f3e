package app.model

/**
 * A dotted name such as "kotlin.collections.List"; names with the same text are equal.
 */
data class FqName(private val name: String) {

    fun asString(): String = name

    /**
     * The form the name maps are keyed by. No name here needs checking, so it is the name itself.
     */
    fun toUnsafe(): FqName = this

    override fun toString(): String = name

    companion object {
        /**
         * A top-level name made of the one identifier.
         */
        fun fromName(name: Identifier): FqName = FqName(name.name)
    }
}

/**
 * The package and class names joined into one dotted name, "java.util.Map.Entry" for
 * java.util and Map.Entry.
 */
fun ClassRef.asSingleFqName(): FqName = FqName(packageName.asString() + "." + className.asString())
