/*
 * Adapts one untyped owner to two roles. As a declaration visitor, it turns function-like and
 * property declarations into reflection reference objects bound to a DeclarationContainer and
 * returns null for every other declaration kind. As a bounds callback, it measures child and
 * parent edges along the horizontal axis of a RecyclerView LayoutManager. sendPendingMessage posts
 * a preview-updated message to a controller's handler under that controller's lock.
 */
package app.ui.layout

import android.view.View

import com.syvivex.app.R
import app.di.Binding
import app.di.Graph

import declarations.CallableDeclaration
import declarations.DeclarationVisitor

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

import recycler.BoundsCallback
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import recycler.ItemLayoutParams

import reflection.DeclarationContainer
import reflection.FunctionReference
import reflection.MutablePropertyReference0
import reflection.MutablePropertyReference1
import reflection.MutablePropertyReference2
import reflection.PropertyReference0
import reflection.PropertyReference1
import reflection.PropertyReference2

import runtime.InternalReflectionError

/**
 * The type owner must have depends on the member called. Visit methods need a
 * DeclarationContainer, the bounds callbacks need a LayoutManager, and sendPendingMessage
 * needs a PreviewController.
 */
class LayoutVisitor(val owner: Any) : BoundsCallback , DeclarationVisitor {

    constructor(container: DeclarationContainer) : this(container as Any)
    /**
     * The binding argument is discarded; only owner is kept.
     */
    constructor(owner: Graph, binding: Binding) : this(owner)

    override fun visitFunction(descriptor: CallableDeclaration, data: Any?): Any? {
        // Constructors, getters and setters all route here, so each of them also yields a
        // FunctionReference.
        return FunctionReference(owner as DeclarationContainer, descriptor)
    }

    override fun visitConstructor(descriptor: ConstructorDeclaration, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun visitModule(descriptor: ModuleDeclaration, data:  Any?): Any? {
        return null
    }

    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        val manager = owner as LayoutManager
        manager.javaClass
        // The start edge includes decoration and margin: left 120, decor inset 8 and margin 12
        // give 100.
        return view.left - layoutParams.decorInsets.left - layoutParams.leftMargin
    }

    override fun getChildAt(i: Int): View? {
        // The index goes straight to the LayoutManager, so a null result or an out-of-range index
        // behaves as getChildAt does there.
        return (owner as LayoutManager).getChildAt(i)
    }

    override fun visitGetter(descriptor: GetterDeclaration, data: Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun visitScript(descriptor: ScriptDeclaration, data: Any?): Any? {
        return null
    }

    override fun visitPackageView(descriptor: PackageViewDeclaration, data: Any?): Any? {
        return  null
    }

    override fun visitTypeAlias(descriptor: TypeAliasDeclaration, data: Any?): Any? {
        return null
    }

    override fun visitValueParameter(descriptor: ValueParameterDeclaration, data: Any?): Any? {
       return null
    }

    override fun visitTypedDeclaration(descriptor: TypedDeclaration, data: Any?): Any? {
        return null
    }

    override fun visitProperty(descriptor: PropertyDeclaration, data: Any?): Any? {
        // The number of receivers and the mutability decide which property reference is created
        val count =
            (if (descriptor.extensionReceiver != null) 1 else 0) + (if (descriptor.dispatchReceiver != null) 1 else 0)
        // For example, a read-only property with an extension receiver and no dispatch receiver
        // has count 1 and becomes a PropertyReference1.
        val isMutable = descriptor.isMutable
        val container = owner as DeclarationContainer
        if (isMutable) {
            if (count == 0) {
                return MutablePropertyReference0(container, descriptor)
            } else if (count == 1) {
                return MutablePropertyReference1(container, descriptor)
            } else if (count == 2) {
                return MutablePropertyReference2(container, descriptor)
            }

        } else {
            if (count == 0) {
                return PropertyReference0(container, descriptor)
            } else if (count == 1) {
                return PropertyReference1(container, descriptor)
            } else if (count == 2) {
                return PropertyReference2(container, descriptor)
            }
        }

        throw InternalReflectionError("Unsupported property: $descriptor")
    }

    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        val manager = owner as LayoutManager
        manager.javaClass
        // The end edge is mirrored outward: right 300, decor inset 8 and margin 12 give 320.
        return view.right + layoutParams.decorInsets.right + layoutParams.rightMargin
    }

    override val parentStart: Int
        get() = (owner as LayoutManager).getPaddingLeft()

    override val parentEnd: Int
        get() {
            val manager = owner as LayoutManager
            // Width 1080 with right padding 16 gives an end edge of 1064.
            return manager.width - manager.getPaddingRight()
        }

    override fun visitSetter(descriptor: SetterDeclaration, data:  Any?): Any? {
        return visitFunction(descriptor, data)
    }

    override fun visitClass(descriptor: ClassDeclaration, data: Any?): Any? {
        return null
    }

    fun sendPendingMessage() {
        // Holding the controller's lock keeps the isActive check and the send atomic with respect
        // to other code that synchronizes on the same lock.
        synchronized((owner as PreviewController).lock) {
            val controller = (owner as PreviewController)
            // An inactive controller gets no message, and the lock is released when the block
            // returns.
            if (!controller.isActive) {
                return
            }
            // The message carries preview_updated as its what value and is delivered to the
            // controller's handler.
            controller.handler.obtainMessage(/* what = */R.id.preview_updated).sendToTarget()
        }
    }

    override fun visitTypeParameter(descriptor: TypeParameterDeclaration, data: Any?): Any? {
        return null
    }

}
