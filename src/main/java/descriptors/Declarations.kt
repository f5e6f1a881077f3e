package descriptors

import declarations.CallableDeclaration
import declarations.ReceiverDeclaration

/**
 * A property: with its extension and dispatch receivers (null when it has none) and whether it
 * can be set.
 */
interface PropertyDeclaration {
    val extensionReceiver: ReceiverDeclaration?
    val dispatchReceiver: ReceiverDeclaration?
    val isMutable: Boolean
}

interface ConstructorDeclaration : CallableDeclaration

interface GetterDeclaration : CallableDeclaration

interface SetterDeclaration : CallableDeclaration

interface ClassDeclaration

interface ModuleDeclaration

interface PackageViewDeclaration

interface ScriptDeclaration

interface TypeAliasDeclaration

interface TypeParameterDeclaration

/**
 * A declaration that has a type, such as a variable or a return value.
 */
interface TypedDeclaration

interface ValueParameterDeclaration
