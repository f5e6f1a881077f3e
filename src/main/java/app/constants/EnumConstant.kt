package app.constants

import app.names.ClassIdentifier
import app.names.SimpleName

/**
 * An enum entry argument of an annotation: [entry] of [enumClass].
 */
data class EnumConstant(val enumClass: ClassIdentifier?, val entry: SimpleName?)
