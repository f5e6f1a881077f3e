/*
 * SerializerModuleHolder takes on unrelated roles chosen by its constructor. These include a
 * contextual serializer registry, a lazy ViewModel, an annotation argument visitor, a component
 * factory, an event sender and a topic queue restored from SharedPreferences. slots builds the
 * selector-0 form and fills the untyped fields first to fifth, which each role reads in its own
 * way. Outcomes are recorded in seen.
 */
package app.messaging

import androidx.lifecycle.*
import androidx.lifecycle.viewmodel.*
import app.annotations.AnnotationArgumentCollector
import app.constants.ArrayConstant
import app.messaging.SerializerModuleHolder.Companion.registerContextualSerializer
import app.names.SimpleName
import app.serialization.SerializerRegistrationException
import app.transport.*
import app.transport.runtime.*
import app.transport.scheduling.EventScheduler
import com.google.firebase.components.*
import eventstore.*
import java.util.concurrent.ScheduledThreadPoolExecutor
import kotlinx.serialization.builtins.serializer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

class Model : ViewModel()

@RunWith(RobolectricTestRunner::class)
class SerializerModuleHolderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val seen = mutableListOf<Any?>()
    // The vararg needs at least five values; they go to first through fifth in order.
    private fun slots(vararg v: Any?) = SerializerModuleHolder(0).apply { first = v[0]; second = v[1]; third = v[2]; fourth = v[3]; fifth = v[4] }

    @Test
    fun contextualSerializerIsFoundAndAConflictRefused() {
        val module = SerializerModuleHolder()
        registerContextualSerializer(module, Int::class) { Int.serializer() }
        // Int returns the registered serializer, while Long, never registered, returns null.
        assertEquals(listOf(Int.serializer(), null), listOf(Int::class, Long::class).map { module.findContextualSerializer(it, listOf<Any>()) })
        // Registering the same class again throws instead of replacing the first serializer.
        assertThrows(SerializerRegistrationException::class.java) { registerContextualSerializer(module, Int::class) { Int.serializer() } }
    }

    @Test
    fun lazyViewModelIsMadeOnceUnderTheDefaultKey() {
        val store = ViewModelStore()
        // Every created Model goes into seen, so seen.single() below proves one instance served
        // two value reads and the provider lookup under the default key.
        val factory = viewModelFactory { initializer { Model().also { seen += it } } }
        val lazy = SerializerModuleHolder(Model::class, { store }, { factory }, { CreationExtras.Empty })
        assertEquals(listOf(lazy.value, lazy.value, ViewModelProvider(store, factory)[Model::class.java]), List(3) { seen.single() })
        class Local : ViewModel()
        // A local class has no canonical name, so no default key can be formed and reading value
        // throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { SerializerModuleHolder(Local::class, { store }, { factory }, { CreationExtras.Empty }).value }
    }

    @Test
    fun annotationArgumentsReachTheCollectors() {
        val (to, ends, into) = List(3) { AnnotationArgumentCollector(null) { seen += it } }
        val (a, b, c) = listOf("a", "b", "c").map(::SimpleName)
        // to collects the holder's own arguments. into receives the fourth-slot name paired with
        // the fifth-slot list as an ArrayConstant. After visitEnd, seen holds the ends collector
        // as its only entry.
        val holder = slots(to, ends, into, c, arrayListOf(1, 2))
        holder.visit(a, 1)
        // Elements visited into the array become one ArrayConstant stored under b once the array
        // ends.
        holder.visitArray(b)!!.apply { visit(3); visitEnd() }
        // The nested visitor is itself a collector, and the finished collector is stored under c.
        val nested = (holder.visitAnnotation(null, c) as AnnotationArgumentCollector).apply { visit(a, 2); visitEnd() }
        holder.visitEnd()
        assertEquals(mapOf(a to 1, b to ArrayConstant(listOf(3)), c to nested), to.arguments)
        assertEquals(listOf(ends, mapOf(a to 2), mapOf(c to ArrayConstant(listOf(1, 2)))), seen + nested.arguments + into.arguments)
    }

    @Test
    fun authComponentTakesTheSlotsInOrder() {
        val keys = List(5) { Qualified<Any>() }
        val container = object : ComponentContainer {
            // Answers each key with its position, so a result of 0 to 4 shows create reads the
            // slots in order.
            override fun <T> get(qualified: Qualified<T>): T = keys.indexOf<Any>(qualified) as T
        }
        assertEquals(listOf(0, 1, 2, 3, 4), slots(*keys.toTypedArray()).create(container))
    }

    @Test
    fun sendEventSchedulesAndRefusesANullTransformer() {
        val store = SqlEventStorage(app, null, { 0L }, EventStoreConfig(1L))
        // The executor runs work inline, so scheduling has already happened when sendEvent
        // returns.
        val runtime = TransportRuntimeInfo({ 1_000L }, { 7L }, EventScheduler({ it.run() }, store) { t, n, _ -> seen += t.backendName to n })
        val holder = slots(TransportContextInfo("cct"), "FCM", PayloadEncoding("json"), null, runtime)
        // With a null transformer, sendEvent throws before anything is scheduled, since seen gains
        // no entry here.
        assertThrows(NullPointerException::class.java) { holder.sendEvent(TransportEvent("hi", 2), null) }
        holder.fourth = PayloadTransformer { (it as String).toByteArray() }
        holder.sendEvent(TransportEvent("hi", 2, ProductData(9))) { seen += it }
        // One scheduling call for backend cct with 1, then the completion callback receives null.
        assertEquals(listOf("cct" to 1, null), seen)
        store.close()
    }

    @Test
    fun topicQueueIsRestoredWithoutEmptyItems() {
        // commit writes synchronously, so the restore sees the stored queue with its empty items.
        val settings = app.getSharedPreferences("topics", 0).apply { edit().putString("topic_operation_queue", "a,,b,").commit() }
        val holder = SerializerModuleHolder.restoreTopicQueue(settings, ScheduledThreadPoolExecutor(1))
        // Empty items between and after commas are dropped, and the remaining order is kept.
        assertEquals(listOf("a", "b"), (holder.fourth as Collection<*>).toList())
    }
}
