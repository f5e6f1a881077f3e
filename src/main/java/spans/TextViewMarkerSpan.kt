package spans

/** Marks the text the document renderer produced; one covers the whole text after each plugin pass. */
class TextViewMarkerSpan
