package annotations

/**
 * The annotations a declaration carries.
 */
interface AnnotationList
