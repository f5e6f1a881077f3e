package app.constants

import app.names.ClassIdentifier

/**
 * A class literal argument of an annotation, such as `String::class`.
 */
data class ClassLiteralConstant(val classId: ClassIdentifier)
