package cache

/** The same class as CacheRepository, under the name the DI provider uses. */
typealias ResourceCache = CacheRepository
