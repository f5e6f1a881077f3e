package exceptions

/** The same class as services.ServiceException, under the name the chores code imports. */
typealias ServiceException = services.ServiceException
