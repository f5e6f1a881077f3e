package handlers

/**
 * A render config handler slot, by kind: 22 is the main handler, 25 the extra handler. The
 * document's visitors and span factories do all the drawing, so neither kind adds a step.
 */
class IndexedHandler(val kind: Int)
