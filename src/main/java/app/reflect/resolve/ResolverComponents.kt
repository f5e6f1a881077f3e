package app.reflect.resolve

/**
 * The parts shared by the type resolvers of one module.
 */
class ResolverComponents
