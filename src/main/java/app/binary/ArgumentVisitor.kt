package app.binary

import app.constants.ClassLiteralConstant
import app.names.ClassIdentifier
import app.names.SimpleName

/**
 * Visits the arguments of an annotation read from a class file, each under its [SimpleName] key;
 * visitEnd follows the last one.
 */
interface ArgumentVisitor {
    fun visit(key: SimpleName?, value: Any?)

    fun visitClassLiteral(key: SimpleName?, value: ClassLiteralConstant?)

    fun visitEnum(key: SimpleName?, linkType: ClassIdentifier?, other: SimpleName?)

    fun visitArray(key: SimpleName?): ArrayArgumentVisitor?

    fun visitEnd()
}
