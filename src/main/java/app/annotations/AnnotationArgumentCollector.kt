package app.annotations

import app.binary.ArgumentVisitor
import app.binary.ArrayArgumentVisitor
import app.collections.CollectionHelpers
import app.constants.ArrayConstant
import app.constants.ClassLiteralConstant
import app.constants.EnumConstant
import app.names.ClassIdentifier
import app.names.SimpleName

/**
 * Collects the arguments of one annotation of [classId] into [arguments] by name. visitEnd hands
 * the collector to [onEnd]; a nested annotation reaches its parent's arguments that way.
 */
class AnnotationArgumentCollector(
    val classId: ClassIdentifier?,
    private val onEnd: (AnnotationArgumentCollector) -> Unit,
) : ArgumentVisitor {
    val arguments = HashMap<SimpleName?, Any?>()

    override fun visit(key: SimpleName?, value: Any?) {
        arguments[key] = value
    }

    override fun visitClassLiteral(key: SimpleName?, value: ClassLiteralConstant?) {
        arguments[key] = value
    }

    override fun visitEnum(key: SimpleName?, linkType: ClassIdentifier?, other: SimpleName?) {
        arguments[key] = EnumConstant(linkType, other)
    }

    /**
     * The elements visited are stored as one [ArrayConstant] when the array ends.
     */
    override fun visitArray(key: SimpleName?): ArrayArgumentVisitor = object : ArrayArgumentVisitor {
        val elements = ArrayList<Any?>()

        override fun visit(value: Any?) {
            elements.add(value)
        }

        override fun visitEnd() {
            arguments[key] = ArrayConstant(CollectionHelpers.compact(elements))
        }
    }

    fun visitAnnotation(classId: ClassIdentifier?, key: SimpleName?): ArgumentVisitor =
        AnnotationArgumentCollector(classId) { arguments[key] = it }

    override fun visitEnd() {
        onEnd(this)
    }
}
