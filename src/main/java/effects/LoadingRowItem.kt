package effects

/**
 * An item of a list that shows the loading row instead of content.
 */
interface LoadingRowItem
