/*
 * The parts of a copy are set through chained calls such as
 * setName(name).setVisibility(visibility), each of which returns a CopyBuilder.
 */
package declarations

import annotations.AnnotationList
import app.model.ClassDescriptor
import app.model.Identifier
import descriptors.TypedDeclaration
import types.TypeInfo

/**
 * Builds a copy of the [getDelegate] declaration; each setter changes one part of the copy and
 * returns the builder for chaining.
 */
interface CopyBuilder {
    fun getDelegate(): CallableDeclaration
    /**
     * This setter and the others that take no argument change the copy in a way fixed by the
     * implementing builder, not by the caller.
     */
    fun setCopyOverrides(): CopyBuilder
    fun setPreserveSource(): CopyBuilder
    fun setExtensionReceiver(receiver: ReceiverDeclaration): CopyBuilder
    fun setType(type: TypeInfo): CopyBuilder
    fun setOwner(owner: ClassDescriptor): CopyBuilder
    fun setAnnotations(annotations: AnnotationList): CopyBuilder
    fun setDropOriginal(): CopyBuilder
    /**
     * The new return type is given as a declaration, while setType takes a TypeInfo.
     */
    fun setReturnType(newReturnType: TypedDeclaration): CopyBuilder
    fun setOriginal(): CopyBuilder
    fun setVisibility(visibility: Visibility): CopyBuilder
    fun setModality(): CopyBuilder
    fun setSignatureNotSet(): CopyBuilder
    fun setKind(kind: Int): CopyBuilder
    fun setName(name: Identifier): CopyBuilder
    fun setSubstitution(): CopyBuilder
    fun setValueParameters(valueParameters: List<Any>): CopyBuilder
}
