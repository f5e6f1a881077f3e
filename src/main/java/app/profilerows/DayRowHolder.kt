/*
 * Binds one day of the chores strip to a row and reports taps to the selection listener with the
 * day bound last.
 */
package app.profilerows

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chores.DateSelectionListener
import chores.DayItem
import com.syvivex.app.databinding.ProfileRowBinding
import utils.setOnClickAction

/**
 * A day of the chores strip; tapping it selects it through [adapter].
 */
class DayRowHolder(val binding: ProfileRowBinding, private val adapter: DateSelectionListener<DayItem>) :
    RecyclerView.ViewHolder(binding.root) {
    private var day: DayItem? = null

    init {
        // The click action is set once per holder and reads day only at tap time. A recycled row
        // reports its newest day, and a tap before any bind does nothing.
        binding.root.setOnClickAction { day?.let(adapter::onDateSelected) }
    }

    fun bind(item: DayItem) {
        day = item
        binding.dayName.text = item.displayDayName
        binding.dayNumber.text = item.displayDayNumeric.toString()
        binding.root.isActivated = item.selected
        // INVISIBLE keeps the mark's space in the layout whether or not the day has chores.
        binding.choresMark.visibility = if (item.choreCount.hasChores) View.VISIBLE else View.INVISIBLE
    }
}
