/*
 * Declares thirteen visit methods, one per declaration interface of the descriptors and
 * declarations packages. The data and the result are both untyped Any?, so implementations cast
 * what they receive and callers cast what they get back. Constructors, getters and setters are all
 * CallableDeclarations, yet each has its own visit beside visitFunction.
 */
package declarations

import descriptors.ClassDeclaration
import descriptors.ConstructorDeclaration
import descriptors.GetterDeclaration
import descriptors.ModuleDeclaration
import descriptors.PackageViewDeclaration
import descriptors.PropertyDeclaration
import descriptors.ScriptDeclaration
import descriptors.SetterDeclaration
import descriptors.TypeAliasDeclaration
import descriptors.TypeParameterDeclaration
import descriptors.TypedDeclaration
import descriptors.ValueParameterDeclaration

/**
 * One visit per kind of declaration, each given the caller's data and returning the visit's
 * result.
 */
interface DeclarationVisitor {
    /**
     * Nothing here routes a declaration to its visit; the caller picks the method by name. A
     * constructor, getter or setter handed to this method is therefore visited as a plain
     * callable.
     */
    fun visitFunction(descriptor: CallableDeclaration, data: Any?): Any?
    fun visitConstructor(descriptor: ConstructorDeclaration, data: Any?): Any?
    fun visitModule(descriptor: ModuleDeclaration, data: Any?): Any?
    fun visitGetter(descriptor: GetterDeclaration, data: Any?): Any?
    fun visitScript(descriptor: ScriptDeclaration, data: Any?): Any?
    fun visitPackageView(descriptor: PackageViewDeclaration, data: Any?): Any?
    fun visitTypeAlias(descriptor: TypeAliasDeclaration, data: Any?): Any?
    fun visitValueParameter(descriptor: ValueParameterDeclaration, data: Any?): Any?
    fun visitTypedDeclaration(descriptor: TypedDeclaration, data: Any?): Any?
    fun visitProperty(descriptor: PropertyDeclaration, data: Any?): Any?
    fun visitSetter(descriptor: SetterDeclaration, data: Any?): Any?
    fun visitClass(descriptor: ClassDeclaration, data: Any?): Any?
    fun visitTypeParameter(descriptor: TypeParameterDeclaration, data: Any?): Any?
}
