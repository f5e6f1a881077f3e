package app.di

/**
 * One binding of an object [Graph].
 */
interface Binding
