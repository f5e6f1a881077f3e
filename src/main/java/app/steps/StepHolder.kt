/*
 * Shows one onboarding page in the pager. bind applies the page's inset, background, animation,
 * optional image, text colours and parent-app button. Tapping the button sends OpenParentAppEffect
 * to the view model, which emits it as a setup effect for the screen.
 */
package app.steps

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.onboarding.OnboardingViewModel
import app.setup.OpenParentAppEffect
import app.setup.OnboardingPage
import com.syvivex.app.R
import com.syvivex.app.databinding.OnboardingStepBinding
import utils.setOnClickAction

/**
 * A page of the onboarding pager.
 */
class StepHolder(val binding: OnboardingStepBinding, private val viewModel: OnboardingViewModel) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once per holder. The event carries no page, so every page sends the same effect.
        binding.parentAppButton.setOnClickAction { viewModel.onEvent(OpenParentAppEffect) }
    }

    /**
     * A page on a background picture gets light text, one on a plain colour dark text.
     */
    fun bind(item: OnboardingPage) {
        val context = binding.root.context
        // Top padding of topInset keeps the page's content below the status bar.
        binding.root.setPadding(0, item.topInset, 0, 0)
        // backgroundColor is read only when backgroundRes is null. A page with neither set throws
        // on the !!.
        if (item.backgroundRes != null) binding.root.setBackgroundResource(item.backgroundRes)
        else binding.root.setBackgroundColor(ContextCompat.getColor(context, item.backgroundColor!!))
        binding.animationView.setAnimation(item.animationRes)
        binding.animationView.setBackgroundColor(ContextCompat.getColor(context, item.accentColor))
        binding.image.visibility = if (item.imageRes != null) View.VISIBLE else View.GONE
        // A page with imageRes must also have imageSize, or the !! throws.
        if (item.imageRes != null) {
            binding.image.setImageResource(item.imageRes)
            // The dimension resource becomes pixels and sets both width and height, so the image
            // is square.
            val size = context.resources.getDimensionPixelSize(item.imageSize!!)
            binding.image.layoutParams = binding.image.layoutParams.apply { width = size; height = size }
        }
        val textColor = ContextCompat.getColor(context, if (item.backgroundRes != null) R.color.on_primary else R.color.text)
        binding.title.text = item.title
        binding.title.setTextColor(textColor)
        // Each line becomes its own line of one text view.
        binding.lines.text = item.lines.joinToString("\n")
        binding.lines.setTextColor(textColor)
        binding.parentAppButton.visibility = if (item.showParentApp) View.VISIBLE else View.GONE
    }
}
