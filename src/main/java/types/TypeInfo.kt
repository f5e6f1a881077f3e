package types

/**
 * The type a declaration's copy takes.
 */
interface TypeInfo
