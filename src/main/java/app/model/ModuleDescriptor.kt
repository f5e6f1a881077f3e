package app.model

/**
 * A module: the classes made in it, seen package by package, and its built-ins.
 */
class ModuleDescriptor {
    internal val classes = mutableListOf<ClassDescriptor>()

    val builtIns = BuiltIns(this)

    /**
     * The classes of one package; a package without classes gives an empty view.
     */
    fun getPackage(fqName: FqName): PackageView =
        PackageView(classes.filter { it.classRef.packageName == fqName })
}

class PackageView(val classes: List<ClassDescriptor>)

/**
 * The built-in classes a module sees, looked up by full name.
 */
class BuiltIns(private val module: ModuleDescriptor) {

    /**
     * Throws NoSuchElementException when the module holds no class of that name.
     */
    fun findClassAcrossModuleDependencies(fqName: FqName): ClassDescriptor =
        module.classes.first { DescriptorUtils.getFqName(it) == fqName }

    companion object {
        /**
         * The package the built-ins declare their own classes in.
         */
        val BUILT_INS_PACKAGE_FQ_NAME = FqName("kotlin")
    }
}
