/*
 * Converts between read-only and mutable collection classes, and from platform class names to
 * built-in classes. Both conversions look the name up in PlatformToKotlinClassMap and resolve the
 * result through the built-ins' cross-module class search. When called as a function, the object
 * returns a classifier's supertypes.
 */
package app.mapping

import app.model.BuiltIns
import app.model.ClassDescriptor
import app.model.ClassifierDescriptor
import app.model.DescriptorUtils
import app.model.FqName
import app.model.asSingleFqName
import app.model.builtIns

object CollectionMapper : (ClassifierDescriptor) -> Iterable<*> {

    @JvmStatic
    fun mapReadOnlyClassToMutable(classDescriptor: ClassDescriptor): ClassDescriptor {
        val fqName = DescriptorUtils.getFqName(classDescriptor)
        // A class with no read-only mapping is treated as a caller error, so this throws instead
        // of returning null.
        val mutableClassId = PlatformToKotlinClassMap.readOnlyToMutable[fqName] ?:
                throw IllegalArgumentException("Given class $classDescriptor is not a read-only collection")
        return classDescriptor.builtIns.findClassAcrossModuleDependencies(mutableClassId)
    }

    @JvmStatic
    fun mapPlatformClass(
            fqName: FqName,
            builtIns: BuiltIns
    ): ClassDescriptor? {
        // Unlike the read-only lookup, a name with no platform mapping returns null here.
        val classId = PlatformToKotlinClassMap.javaToKotlin[fqName.toUnsafe()]
                ?: return null
        return builtIns.findClassAcrossModuleDependencies(classId.asSingleFqName())
    }

    override fun invoke(classifier: ClassifierDescriptor): Iterable<*> {
        return classifier.typeConstructor.supertypes
    }
}
