package app.model

import app.hierarchy.StaticScope
import typesystem.KotlinType

/**
 * Anything a type can be made of; its type constructor lists the types it directly extends.
 */
interface ClassifierDescriptor {
    val typeConstructor: TypeConstructor
}

class TypeConstructor(val supertypes: Collection<KotlinType>)

/**
 * A class of [module], named by [classRef]. Making one adds it to its module, where lookups by
 * name find it. A Java class has a [staticScope] for its static members.
 */
open class ClassDescriptor(
    val classRef: ClassRef,
    val module: ModuleDescriptor,
    supertypes: Collection<KotlinType> = emptyList(),
    val staticScope: StaticScope? = null
) : ClassifierDescriptor {

    override val typeConstructor = TypeConstructor(supertypes)

    /**
     * The class as a type, without arguments.
     */
    val defaultType = KotlinType(this)

    init {
        module.classes += this
    }

    override fun toString(): String = classRef.toString()
}

/**
 * A class the built-ins declare themselves; the module's built-ins package holds it.
 */
class BuiltInsClassDescriptor(classRef: ClassRef, module: ModuleDescriptor) :
    ClassDescriptor(classRef, module)

/**
 * A class's built-ins are those of the module that holds it.
 */
val ClassDescriptor.builtIns: BuiltIns
    get() = module.builtIns

object DescriptorUtils {
    fun getFqName(descriptor: ClassDescriptor): FqName = descriptor.classRef.asSingleFqName()
}
