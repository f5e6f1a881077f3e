/*
 * Keeps five untyped slots whose meaning is fixed by how the instance was built, and each method
 * casts them to the types one construction stored there. The five-map and no-argument constructors
 * back contextual serializer lookup and registration. The KClass-and-providers constructor backs
 * the lazily created ViewModel in value. restoreTopicQueue fills the slots with preferences, key,
 * separator, queue and executor. The annotation visitor methods delegate to a collector in first.
 * create and sendEvent read all five slots as Qualified values or transport parts. Calling a
 * method on an instance built another way fails with a ClassCastException.
 */
package app.messaging

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.annotations.AnnotationArgumentCollector
import app.binary.ArgumentVisitor
import app.binary.ArrayArgumentVisitor
import app.collections.CollectionHelpers
import app.constants.ArrayConstant
import app.constants.ClassLiteralConstant
import app.lifecycle.ViewModelLookup
import app.names.ClassIdentifier
import app.names.SimpleName
import app.reflect.resolve.ResolverComponents
import app.reflect.resolve.TypeParameterLookup
import app.reflect.types.LazyTypeResolver
import app.serialization.ContextualSerializerProvider
import app.serialization.SerializerRegistrationException
import app.serialization.core.ModelSerializer
import app.transport.PayloadEncoding
import app.transport.PayloadTransformer
import app.transport.ScheduleCallback
import app.transport.TransportEvent
import app.transport.runtime.EncodedData
import app.transport.runtime.EventRecordBuilder
import app.transport.runtime.TransportContextInfo
import app.transport.runtime.TransportRuntimeInfo
import app.transport.tasks.ScheduleTask
import com.google.firebase.auth.FirebaseAuthRegistrar
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified
import java.util.ArrayDeque
import java.util.concurrent.ScheduledThreadPoolExecutor
import kotlin.reflect.KClass

/**
 * Holder of five generic slots whose contents depend on the constructor or factory used.
 */
class SerializerModuleHolder : ComponentFactory<Any?>, ArgumentVisitor, Lazy<Any?> {
	var first: Any? = null
	var second: Any? = null
	var third: Any? = null
	var fourth: Any? = null
	var fifth: Any? = null

	/**
	 * Maps are stored in parameter order; findContextualSerializer reads only first.
	 */
	constructor(
		class2ContextualFactory: Map<*, *>,
		polyBase2Serializers: Map<*, *>,
		polyBase2DefaultSerializerProvider: Map<*, *>,
		polyBase2NamedSerializers: Map<*, *>,
		polyBase2DefaultDeserializerProvider: Map<*, *>
	) : super() {
		first = class2ContextualFactory
		second = polyBase2Serializers
		third = polyBase2DefaultSerializerProvider
		fourth = polyBase2NamedSerializers
		fifth = polyBase2DefaultDeserializerProvider
	}

	constructor(
		viewModelClass: KClass<*>,
		storeProvider: () -> Any?,
		factoryProvider: () -> Any?,
		extrasProvider: () -> Any?
	) : super() {
		first = viewModelClass
		second = storeProvider
		third = factoryProvider
		fourth = extrasProvider
	}

	/**
	 * Slots hold HashMaps, which registerContextualSerializer needs, because it casts first to
	 * HashMap.
	 */
	constructor() : super() {
		first = HashMap<Any?, Any?>()
		second = HashMap<Any?, Any?>()
		third = HashMap<Any?, Any?>()
		fourth = HashMap<Any?, Any?>()
		fifth = HashMap<Any?, Any?>()
	}

	/**
	 * third and fourth share the same delegate, and the resolver in fifth receives this holder
	 * once slots first through fourth are already set.
	 */
	constructor(components: ResolverComponents, typeParameterResolver: TypeParameterLookup, lazyDelegate: Lazy<*>) : super() {
		first = components
		second = typeParameterResolver
		third = lazyDelegate
		fourth = lazyDelegate
		fifth = LazyTypeResolver(this, typeParameterResolver)
	}

	// Leaves every slot unset; the caller fills them in.
	constructor(@Suppress("UNUSED_PARAMETER") placeholder: Int) : super()

	override val value: Any?
		get() {
			// fifth caches the model; while it is null, each read invokes the three providers
			// again and repeats the lookup.
			var model: Any? = fifth as ViewModel?
			if (model == null) {
				val lookup = ViewModelLookup(
					(second as Function0<*>).invoke() as ViewModelStore,
					(third as Function0<*>).invoke() as ViewModelProvider.Factory,
					(fourth as Function0<*>).invoke() as CreationExtras
				)
				val modelClass = first as KClass<*>
				val canonicalName = modelClass.qualifiedName

				// qualifiedName is null for local and anonymous classes, so no lookup key can be
				// built.
				if (canonicalName == null) throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

				// For a class a.b.MainModel the key is
				// "androidx.lifecycle.ViewModelProvider.DefaultKey:a.b.MainModel"; the same class
				// always yields the same key.
				model = lookup.get("androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName, modelClass)
				fifth = model
			}

			return model
		}

	/**
	 * True only once fifth is non-null, after value has cached a model or the slot was filled by
	 * another constructor.
	 */
	override fun isInitialized(): Boolean = fifth != null

	override fun visitEnd() {
		(second as AnnotationArgumentCollector).visitEnd()
		// The collector in second is finished first; then the compacted list from fifth becomes an
		// array constant stored under the name in fourth on the collector in third.
		val arrayValue = ArrayConstant(CollectionHelpers.compact(fifth as ArrayList<*>))
		(third as AnnotationArgumentCollector).arguments.put(fourth as SimpleName, arrayValue)
	}

	override fun visitArray(key: SimpleName?): ArrayArgumentVisitor? {
		return (first as AnnotationArgumentCollector).visitArray(key)
	}

	override fun visitClassLiteral(key: SimpleName?, value: ClassLiteralConstant?) {
		(first as AnnotationArgumentCollector).visitClassLiteral(key, value)
	}

	override fun create(container: ComponentContainer?): Any? {
		// Passes the five slots in order as Qualified values, followed by the container.
		return FirebaseAuthRegistrar.`_lambda$getComponents$0`(
			first as Qualified<*>,
			second as Qualified<*>,
			third as Qualified<*>,
			fourth as Qualified<*>,
			fifth as Qualified<*>,
			container
		)
	}

	override fun visit(key: SimpleName?, value: Any?) {
		(first as AnnotationArgumentCollector).visit(key, value)
	}

	override fun visitEnum(key: SimpleName?, linkType: ClassIdentifier?, other: SimpleName?) {
		(first as AnnotationArgumentCollector).visitEnum(key, linkType, other)
	}

	fun visitAnnotation(classId: ClassIdentifier?, key: SimpleName?): ArgumentVisitor? {
		return (first as AnnotationArgumentCollector).visitAnnotation(classId, key)
	}

	fun findContextualSerializer(kClass: KClass<*>, typeArgumentsSerializers: List<*>): ModelSerializer? {
		// Returns null when nothing is registered for the class; otherwise the provider receives
		// the type-argument serializers.
		val provider = (first as Map<*, *>).get(kClass) as ContextualSerializerProvider?
		return if (provider != null) provider.provide(typeArgumentsSerializers) else null
	}

	fun sendEvent(event: TransportEvent, listener: ScheduleCallback?) {
		val transportContext = first as TransportContextInfo
		val transportName = second as String
		val transformer = fourth as PayloadTransformer?
		if (transformer == null) {
			// The transformer is checked before any record is built, so a missing transformer
			// leaves nothing scheduled.
			throw NullPointerException("Null transformer")
		} else {
			val encoder = third as PayloadEncoding
			val runtime = fifth as TransportRuntimeInfo
			// The stored context is copied with this event's priority rather than changed in
			// place.
			val eventContext = transportContext.withPriority(event.priority)
			val builder = EventRecordBuilder()
			builder.metadata = HashMap<String, String>()
			// Event time and uptime come from the two clocks of the runtime held in fifth.
			builder.eventMillis = runtime.eventClock.currentTime()
			builder.uptimeMillis = runtime.uptimeClock.currentTime()
			builder.transportName = transportName
			val payload = transformer.apply(event.payload)
			builder.encodedPayload = EncodedData(encoder, payload)
			builder.code = null
			val productData = event.productData
			// productId is set only when the event carries product data.
			if (productData != null) {
				builder.productId = productData.id
			}
			val record = builder.build()
			val scheduler = runtime.scheduler
			// Scheduling runs on the scheduler's executor, so sendEvent returns before the record
			// is handled; listener may be null.
			scheduler.executor.execute(ScheduleTask(scheduler, eventContext, listener, record, 1))
		}
	}

	companion object {
		@JvmStatic
		fun restoreTopicQueue(
			settings: SharedPreferences,
			executor: ScheduledThreadPoolExecutor
		) : SerializerModuleHolder {
			val queue = ArrayDeque<String>()
			// Slots become preferences, key, separator, queue and executor, read back by the steps
			// below.
			val instance = SerializerModuleHolder(0)
			instance.fourth = queue
			instance.first = settings
			instance.second = "topic_operation_queue"
			instance.third = ","
			instance.fifth = executor

			// The queue is cleared and refilled while holding its own lock.
			synchronized(queue) {
				queue.clear()
				val queueData: String? = (instance.first as SharedPreferences).getString(instance.second as String, "")
				// Only a non-empty value containing the separator is split: "a,b,,c" yields a, b,
				// c after empty items are skipped, while a stored "a" alone leaves the queue
				// empty.
				if (!TextUtils.isEmpty(queueData) && queueData!!.contains(instance.third as String)) {
					val items = queueData.split(instance.third as String)
					if (items.isEmpty()) {
						Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided")
					}

					for (item in items) {
						if (!TextUtils.isEmpty(item)) {
							queue.add(item)
						}
					}
				}

				// Returning inside synchronized releases the queue lock on exit.
				return instance
			}
		}

		@JvmStatic
		fun registerContextualSerializer(module: SerializerModuleHolder, forClass: KClass<*>, contextual: ContextualSerializerProvider?) {
			// Registering an equal provider again is allowed and simply overwritten; a different
			// provider for the same class throws.
			val map = module.first as HashMap<Any?, Any?>
			val current = map.get(forClass) as ContextualSerializerProvider?
			if (current != null && current != contextual) {
				throw SerializerRegistrationException("Contextual serializer or serializer provider for $forClass already registered in this module")
			} else {
				map.put(forClass, contextual)
			}
		}
	}
}
