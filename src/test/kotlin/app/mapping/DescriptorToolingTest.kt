/*
 * Tests descriptor tooling on hand-built ClassDescriptor graphs that share one ModuleDescriptor.
 * walkDepthFirst with SupertypesProvider feeds either a DescriptorFilter or a SupertypeCollector.
 * Other tests cover the read-only-to-mutable collection mapping, ClassRef equality and printing,
 * LayoutVisitor's choice of property reference class, and ViewWrapper's chained setters and lock
 * calls. The mapper and class-finder checks expect later lookups to find the exact descriptors
 * built by cls.
 */
package app.mapping

import app.filter.DescriptorFilter
import app.graph.walkDepthFirst
import app.hierarchy.*
import app.model.*
import app.ui.layout.LayoutVisitor
import app.ui.wrapper.ViewWrapper
import declarations.ReceiverDeclaration
import descriptors.PropertyDeclaration
import org.junit.Assert.*
import org.junit.Test
import reflection.DeclarationContainer
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

class DescriptorToolingTest {
    private val module = ModuleDescriptor()

    /**
     * Package and class name are separate FqNames, so a nested name like Map.Entry stays in the
     * class part.
     */
    private fun ref(pkg: String, name: String) = ClassRef(FqName(pkg), FqName(name))

    /**
     * Each listed supertype is passed as its defaultType, in the given order; a static scope is
     * attached only when one is given.
     */
    private fun cls(pkg: String, name: String, vararg supers: ClassDescriptor, scope: StaticScope? = null) =
        ClassDescriptor(ref(pkg, name), module, supers.map { it.defaultType }, scope)

    @Test
    fun walksArrayListSupertypesForTheMappingKindOfEachSet() {
        val list = cls("java.util", "List", cls("java.util", "Collection", cls("java.lang", "Iterable")))
        val arrayList = cls("java.util", "ArrayList", list)
        // Runs a filter for one JVM method signature over ArrayList's supertype tree and returns
        // what it reports.
        fun kind(method: String) =
            walkDepthFirst(listOf(arrayList), SupertypesProvider, DescriptorFilter(method, Ref.ObjectRef<Any?>(), 1))
        // The five signatures must map onto MappingKind.entries in declaration order, so adding or
        // reordering an entry breaks this line.
        assertEquals(MappingKind.entries, listOf("sort(Ljava/util/Comparator;)V",
            "forEach(Ljava/util/function/Consumer;)V", "getFirst()Ljava/lang/Object;",
            "toArray()[Ljava/lang/Object;", "size()I").map(::kind))
    }

    @Test
    fun stopsAfterAMatchAndKeepsTheFirstAcceptedMember() {
        // accept(1) returns true, accept(2) matches and returns false, accept(3) stays false after
        // the match, and result reports true.
        val any = DescriptorFilter({ v: Any? -> v == 2 }, BooleanArray(1), 0)
        assertEquals(listOf(true, false, false, true), listOf(1, 2, 3).map(any::accept) + any.result())
        val (a, b, c) = List(3) { object : CallableMember {} }
        // Collecting form: a is rejected, b is the first accepted member and is kept, and c is
        // ignored, so accept(c) is false.
        val first = DescriptorFilter(Ref.ObjectRef<Any?>()) { it !== a }
        listOf(a, b, c).forEach(first::collect)
        assertSame(b, first.result())
        assertFalse(first.accept(c))
    }

    @Test
    fun mapsReadOnlyToMutableAndFindsTheBuiltInsClass() {
        val list = cls("kotlin.collections", "List")
        val mutable = cls("kotlin.collections", "MutableList")
        assertSame(mutable, CollectionMapper.mapReadOnlyClassToMutable(list))
        // Only read-only classes map; passing the mutable class throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { CollectionMapper.mapReadOnlyClassToMutable(mutable) }
        cls("kotlin", "Unit")
        // The Unit descriptor sits in the module beside kotlin/Any, and the finder must still
        // yield the Any built-ins descriptor.
        assertSame(BuiltInsClassDescriptor(ref("kotlin", "Any"), module), ModuleClassFinder(module))
    }

    @Test
    fun supertypeWalkCollectsStaticScopesWithoutGoingPastThem() {
        val (rootScope, scope, topScope) = List(3) { StaticScope() }
        val javaBase = cls("p", "JavaBase", cls("p", "Top", scope = topScope), scope = scope)
        // Root reaches JavaBase twice, through Plain and directly. Only JavaBase's scope is
        // collected: Root's own scope is skipped, and Top's scope above JavaBase is never reached.
        val root = cls("p", "Root", cls("p", "Plain", javaBase), javaBase, scope = rootScope)
        val collected = mutableSetOf<Any?>()
        walkDepthFirst(listOf(root), SupertypesProvider, SupertypeCollector(root, collected, ::listOf))
        assertEquals(setOf<Any?>(scope), collected)
    }

    @Test
    fun classRefsAreEqualByNameAndPrintWithSlashes() {
        val entry = ref("kotlin.collections", "Map.Entry")
        val same = ref("kotlin.collections", "Map.Entry")
        // Equal refs hash alike, and toString turns package dots into slashes while keeping the
        // dot in the class name.
        assertEquals(listOf(same, same.hashCode(), "kotlin/collections/Map.Entry"),
            listOf(entry, entry.hashCode(), entry.toString()))
        // The same class name in another package is not equal.
        assertNotEquals(entry, ref("kotlin", "Map.Entry"))
    }

    @Test
    fun visitorChoosesPropertyReferencesByReceiversAndMutability() {
        val visitor = LayoutVisitor(object : DeclarationContainer {})
        val receiver = object : ReceiverDeclaration {}
        // Receiver counts 0, 1 and 2 give none, dispatch only, or dispatch plus extension; the
        // function returns the simple name of the produced reference class.
        fun reference(receivers: Int, mutable: Boolean) = visitor.visitProperty(object : PropertyDeclaration {
            override val extensionReceiver = receiver.takeIf { receivers == 2 }
            override val dispatchReceiver = receiver.takeIf { receivers >= 1 }
            override val isMutable = mutable
        }, null)!!.javaClass.simpleName
        // The expected names are PropertyReference0 to 2 and then MutablePropertyReference0 to 2,
        // with the digit matching the receiver count.
        assertEquals(listOf("", "Mutable").flatMap { m -> (0..2).map { "${m}PropertyReference$it" } },
            listOf(false, true).flatMap { m -> (0..2).map { reference(it, m) } })
    }

    @Test
    fun wrapperCopyBuilderReturnsItselfAndHoldsTheLockPerCall() {
        val lock = ReentrantLock()
        val wrapper = ViewWrapper(lock)
        // Each setter returns the same wrapper, so the calls chain.
        assertSame(wrapper, wrapper.setCopyOverrides().setKind(1).setName(Identifier("copy")).setOriginal())
        repeat(2) { wrapper.lock() }
        // Every lock call reaches the ReentrantLock, so two calls give a hold count of 2. A third
        // unlock on the unheld lock throws IllegalMonitorStateException.
        assertEquals(2, lock.holdCount)
        repeat(2) { wrapper.unlock() }
        assertThrows(IllegalMonitorStateException::class.java) { wrapper.unlock() }
    }
}
