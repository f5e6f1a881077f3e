/*
 * Holds a single function object whose behaviour is fixed by the integer kind given at
 * construction. invoke switches on that kind to do one of several jobs: log a Throwable, test
 * whether an item is a given row type, inflate a row holder, configure a JSON builder or update a
 * ChildSelectState. Each branch casts its argument to the type it needs, so a mismatched argument
 * throws ClassCastException. Results are Unit, a Boolean, a holder or a copied state.
 */
package app.child

import adapter.ItemViewHolder
import android.view.ViewGroup
import app.goals.ChildGoalItem
import app.childselect.ChildSelectState
import app.setup.OnboardingPage
import chores.ChoreUiItem
import chores.DayItem
import com.syvivex.app.databinding.ItemBinding
import effects.LoadingRowItem
import inflation.BindingInflater
import java.util.Date
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import logging.logError
import serializers.DateSerializer

/**
 * kind never changes after construction, and any value outside 0 to 15, negative ones included,
 * falls to the else branch.
 */
class ActionLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Kinds 0, 9, 11, 12, 13 and 14 all cast to Throwable, log it and return Unit.
                val throwable = value as Throwable
                throwable.logError()
                return Unit
            }

            1 -> {
                // The cast is the only work here: the list is never read, and a non-List argument
                // throws.
                value as List<*>
                return Unit
            }

            2 -> {
                // Ignores value and returns false on every call.
                return false
            }

            // Type checks for kinds 3, 7, 8, 10 and 15 return true only for an instance of that
            // class, and a null value gives false.
            3 -> return value is LoadingRowItem
            4 -> {
                val parent = value as ViewGroup
                // Inflates ItemBinding into parent and wraps its root in a holder with no binding.
                val binding = BindingInflater.inflate(parent, ItemBinding::inflate)
                return ItemViewHolder(binding.root, null)
            }

            5 -> {
                // Parsing is lenient and skips unknown keys, and output is pretty-printed. Null
                // properties are left out unless set explicitly, while default values are written.
                // Date fields are handled by DateSerializer through contextual lookup.
                val builder = value as JsonBuilder
                builder.isLenient = true
                builder.ignoreUnknownKeys = true
                builder.prettyPrint = true
                builder.explicitNulls = false
                builder.encodeDefaults = true
                builder.serializersModule =
                    SerializersModule {
                        contextual(Date::class, DateSerializer())
                    }
                return Unit
            }

            6 -> {
                val state = value as ChildSelectState

                // Positional copy: it sets the first two constructor parameters of
                // ChildSelectState to true and false and keeps every other field.
                return state.copy(true, false)
            }

            7 -> {
                return value is ChoreUiItem
            }

            8 -> {
                return value is DayItem
            }

            9 -> {
                val throwable = value as Throwable
                throwable.logError()
                return Unit
            }

            10 -> {
                return value is ChildGoalItem
            }

            11 -> {
                val throwable = value as Throwable
                throwable.logError()
                return Unit
            }

            12 -> {
                val throwable = value as Throwable
                throwable.logError()
                return Unit
            }

            13 -> {
                val throwable = value as Throwable
                throwable.logError()
                return Unit
            }

            14 -> {
                val throwable = value as Throwable
                throwable.logError()
                return Unit
            }

            15 -> {
                return value is OnboardingPage
            }

            else -> {
                // Applies the same JsonBuilder settings as kind 5.
                val builder = value as JsonBuilder
                builder.isLenient = true
                builder.ignoreUnknownKeys = true
                builder.prettyPrint = true
                builder.explicitNulls = false
                builder.encodeDefaults = true
                builder.serializersModule =
                    SerializersModule {
                        contextual(Date::class, DateSerializer())
                    }
                return Unit
            }
        }
    }
}
