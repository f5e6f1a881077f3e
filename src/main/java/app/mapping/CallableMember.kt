package app.mapping

/**
 * A member of a class that can be called; searches through overridden members hold one.
 */
interface CallableMember
