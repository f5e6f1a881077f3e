/*
 * Lets one untyped target act as a CopyBuilder, a Lockable and a vertical BoundsCallback. Every
 * CopyBuilder setter ignores its argument and returns this, so call chains continue without
 * changing anything, and getDelegate hands back the target itself as a StubFunction. lock and
 * unlock forward to a ReentrantLock. The bounds members measure children and padding along the
 * vertical axis of a LayoutManager, mirroring the horizontal measurements of LayoutVisitor.
 */
package app.ui.wrapper

import annotations.AnnotationList

import app.model.ClassDescriptor
import app.model.Identifier

import declarations.CallableDeclaration
import declarations.CopyBuilder
import declarations.ReceiverDeclaration
import declarations.Visibility

import descriptors.TypedDeclaration

import android.view.View

import stubs.StubFunction

import types.TypeInfo

import recycler.BoundsCallback
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import recycler.ItemLayoutParams

import java.util.concurrent.locks.ReentrantLock

/**
 * The type target must have depends on the member called. getDelegate needs a StubFunction, lock
 * and unlock need a ReentrantLock, and the bounds callbacks need a LayoutManager.
 */
class ViewWrapper(val target: Any) : CopyBuilder, Lockable, BoundsCallback {

    override fun getDelegate() : CallableDeclaration
    {
        // If target is not a StubFunction, the cast throws ClassCastException.
        return target as StubFunction
    }

    override fun setCopyOverrides(): CopyBuilder
    {
        return this
    }

    /**
     * ReentrantLock allows the holding thread to re-enter, and each lock call needs a matching
     * unlock on the same thread.
     */
    override fun lock() {
        (target as ReentrantLock).lock()
    }

    override fun setPreserveSource(): CopyBuilder
    {
        return this
    }

    override fun setExtensionReceiver(receiver: ReceiverDeclaration): CopyBuilder
    {
        return this
    }

    override fun setType(type: TypeInfo):  CopyBuilder
    {
        return this
    }

    override fun setOwner(owner: ClassDescriptor): CopyBuilder
    {
        return this
    }

    override fun getChildAt(i: Int): View? {
        return (target as LayoutManager).getChildAt(i)
    }

    override fun setAnnotations(annotations: AnnotationList):  CopyBuilder
    {
        return this
    }

    override fun setDropOriginal(): CopyBuilder
    {
        return this
    }

    override fun setReturnType(newReturnType: TypedDeclaration): CopyBuilder
    {
        return this
    }

    override fun setOriginal(): CopyBuilder
    {
        return this
    }

    override val parentStart: Int
        get() = (target as LayoutManager).getPaddingTop()

    override fun setVisibility(visibility: Visibility): CopyBuilder
    {
        return this
    }

    override fun setModality(): CopyBuilder
    {
        return this
    }

    override fun setSignatureNotSet(): CopyBuilder
    {
        return this
    }

    override fun setKind(kind: Int): CopyBuilder
    {
        return this
    }

    override fun setName(name: Identifier): CopyBuilder
    {
        return this
    }

    override fun setSubstitution(): CopyBuilder
    {
        return this;
    }

    /**
     * ReentrantLock throws IllegalMonitorStateException if the current thread does not hold the
     * lock.
     */
    override fun unlock() {
        (target as ReentrantLock).unlock()
    }

    override fun setValueParameters(valueParameters: List<Any>): CopyBuilder
    {
        return this
    }

    override fun getChildEnd(view: View): Int
    {
        val layoutParams = view.layoutParams as ItemLayoutParams
        val manager = target as LayoutManager
        manager.javaClass
        // Bottom 500, decor inset 4 and margin 10 give an end edge of 514.
        return view.bottom + layoutParams.decorInsets.bottom + layoutParams.bottomMargin
    }

    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        val manager = target as LayoutManager
        manager.javaClass
        // Top 200, decor inset 4 and margin 10 give a start edge of 186.
        return view.top - layoutParams.decorInsets.top - layoutParams.topMargin
    }

    override val parentEnd: Int
        get() {
            val manager = target as LayoutManager
            // Height 1920 with bottom padding 24 gives an end edge of 1896.
            return manager.height - manager.getPaddingBottom()
        }

}
