package services

/**
 * A failure of the app's services, such as a backend call made while nobody is signed in.
 */
class ServiceException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
