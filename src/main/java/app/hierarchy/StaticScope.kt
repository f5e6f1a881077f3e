package app.hierarchy

/**
 * The static members of a Java class. A supertype walk collects these scopes and goes no further
 * up from a class that has one.
 */
class StaticScope
