package reflection

import declarations.CallableDeclaration
import descriptors.PropertyDeclaration

/**
 * What holds declarations: a class, or a file's top level.
 */
interface DeclarationContainer

/**
 * A function, constructor or accessor of [container].
 */
class FunctionReference(val container: DeclarationContainer, val descriptor: CallableDeclaration)

/**
 * A read-only property of [container]; the number is how many receivers a read takes.
 */
open class PropertyReference0(val container: DeclarationContainer, val descriptor: PropertyDeclaration)

open class PropertyReference1(val container: DeclarationContainer, val descriptor: PropertyDeclaration)

open class PropertyReference2(val container: DeclarationContainer, val descriptor: PropertyDeclaration)

/**
 * A property that can also be set, with as many receivers as its number.
 */
class MutablePropertyReference0(container: DeclarationContainer, descriptor: PropertyDeclaration) :
    PropertyReference0(container, descriptor)

class MutablePropertyReference1(container: DeclarationContainer, descriptor: PropertyDeclaration) :
    PropertyReference1(container, descriptor)

class MutablePropertyReference2(container: DeclarationContainer, descriptor: PropertyDeclaration) :
    PropertyReference2(container, descriptor)
