/*
 * Gets a module's built-ins package view and returns the first BuiltInsClassDescriptor in it.
 */
package app.mapping

import app.model.BuiltIns
import app.model.BuiltInsClassDescriptor
import app.model.ModuleDescriptor
import app.model.PackageView

/**
 * Finds the built-ins class in the module's built-ins package.
 */
internal object ModuleClassFinder : (ModuleDescriptor) -> BuiltInsClassDescriptor {

    override fun invoke(module: ModuleDescriptor): BuiltInsClassDescriptor {
        // The cast throws if this package is not a PackageView.
        val pkg = module.getPackage(BuiltIns.BUILT_INS_PACKAGE_FQ_NAME) as PackageView
        // first() throws NoSuchElementException when no such class exists.
        return pkg.classes.filterIsInstance<BuiltInsClassDescriptor>().first()
    }

}
