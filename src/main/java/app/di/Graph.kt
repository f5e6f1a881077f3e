package app.di

/**
 * An object graph of the app's dependencies.
 */
interface Graph
