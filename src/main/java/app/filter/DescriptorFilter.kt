/*
 * Answers one query over a traversal through the accept, collect and result calls, with the query
 * set by kind and its progress kept in the mutable state object. Kind 0 keeps a BooleanArray flag,
 * and kinds 1 and 2 keep a Ref.ObjectRef holder. The result method reads whatever state holds once
 * the caller is done.
 */
package app.filter

import app.mapping.CallableMember
import app.mapping.MappingKind
import app.mapping.MappingSets
import app.mapping.TypeMappingUtils
import app.model.ClassDescriptor
import java.io.Serializable
import kotlin.jvm.internal.Ref

// One traversal handler for three searches, chosen by [kind]:
// 0 stops once the predicate has matched, 1 resolves the mapping kind of a class signature,
// 2 keeps the first member accepted by the predicate.
class DescriptorFilter : TraversalHandler {
    val kind: Int
    val predicate: Any
    /**
     * The shape must match kind: kind 0 needs a BooleanArray with at least one slot, and kinds 1
     * and 2 need a Ref.ObjectRef, or the casts in accept and result fail.
     */
    val state: Serializable

    override fun accept(value: Any?): Boolean = when (kind) {
        0 -> {
            val matches = (predicate as (Any?) -> Boolean).invoke(value)
            val flags = state as BooleanArray
            if (matches) {
                flags[0] = true
            }
            // The flag is sticky, so every call after the first match returns false even if the
            // predicate then fails.
            !flags[0]
        }
        1 -> {
            val descriptor = value as ClassDescriptor
            val signature = TypeMappingUtils.signature(descriptor, predicate as String)
            val kindHolder = state as Ref.ObjectRef<Any?>
            // The sets are tested in this order, so a signature found in both hidden and visible
            // resolves to HIDDEN.
            when {
                MappingSets.hidden.contains(signature) -> kindHolder.element = MappingKind.HIDDEN
                MappingSets.visible.contains(signature) ->
                    kindHolder.element = MappingKind.VISIBLE
                MappingSets.deprecatedListMethods.contains(signature) ->
                    kindHolder.element = MappingKind.DEPRECATED_LIST_METHODS
                MappingSets.drop.contains(signature) ->
                    kindHolder.element = MappingKind.DROP
            }
            // True while no set has matched; once any kind is stored, this returns false.
            kindHolder.element == null
        }
        else -> {
            value as CallableMember
            (state as Ref.ObjectRef<*>).element == null
        }
    }

    override fun collect(value: Any?) {
        when (kind) {
            2 -> {
                val member = value as CallableMember
                val holder = state as Ref.ObjectRef<Any?>
                // The null check keeps the first accepted member, and later matches are ignored.
                if (holder.element ==
                        null && (predicate as (CallableMember) -> Boolean).invoke(member)
                ) {
                    holder.element = member
                }
            }
        }
    }

    constructor(state: Ref.ObjectRef<Any?>, predicate: (CallableMember) -> Boolean) : super() {
        this.kind = 2
        this.state = state
        this.predicate = predicate
    }

    override fun result(): Any? = when (kind) {
        0 -> (state as BooleanArray)[0]
        // If no set matched, the holder stays null and the result is NOT_CONSIDERED.
        1 -> ((state as Ref.ObjectRef<*>).element as MappingKind?)
                ?: MappingKind.NOT_CONSIDERED
        else -> (state as Ref.ObjectRef<*>).element as CallableMember?
    }

    /**
     * General constructor for kinds 0 and 1, where predicate may be a String argument to
     * TypeMappingUtils.signature rather than a function.
     */
    constructor(predicate: Any, state: Serializable, kind: Int) : super() {
        this.kind = kind
        this.predicate = predicate
        this.state = state
    }
}
