/*
 * Drives one of two screens: the onboarding pager or the profile tab. Each constructor wires click
 * actions, and onboarding also wires page callbacks and insets. Then bind casts the incoming state
 * and the stored binding according to kind, so a state of the other screen's type throws. A
 * profile avatar comes from a drawable resource or, failing that, from a picture downloaded on the
 * IO dispatcher inside the fragment's view lifecycle scope.
 */
package main

import android.content.Intent
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import adapter.DelegateAdapter
import app.onboarding.OnboardingViewModel
import app.onboarding.PageChangeDispatcher
import app.profile.ChildProfileViewModelContract
import app.profilestate.ProfileUiState
import app.setup.OpenScannerEffect
import app.setup.OnboardingState
import app.screens.ScreenInsetsBinder
import app.ui.base.ViewModelHolder
import insets.InsetsHelper
import com.syvivex.app.R
import com.syvivex.app.databinding.FragmentMainMenuBinding
import com.syvivex.app.databinding.OnboardingBinding
import com.syvivex.app.screens.document.DocumentActivity
import com.syvivex.app.screens.document.model.DocumentType
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import utils.setOnClickAction

/**
 * Shows two screens; [kind] records which constructor ran: 0 the onboarding pager, 1 the profile
 * tab. [host] holds the pages (onboarding) or the fragment (profile), and [pageIndicators]
 * the page indicators.
 */
class ScreenPresenter : ViewModelHolder<Any, Any> {
    val kind: Int
    val host: Any
    val binding: Any
    /**
     * Starts empty, so the first onboarding bind with any pages builds the indicators.
     */
    var pageIndicators: List<ImageView> = emptyList()

    constructor(binding: OnboardingBinding, adapter: DelegateAdapter, viewModel: OnboardingViewModel) : super(viewModel) {
        kind = 0
        host = viewModel
        this.binding = binding
        binding.pager.adapter = adapter
        // The activity sets the system bars for each page and this presenter the buttons.
        val dispatcher = PageChangeDispatcher()
        @Suppress("UNCHECKED_CAST")
        (dispatcher.target as ArrayList<Any>).addAll(listOf(PageChangeDispatcher(binding.root.context, 1), PageChangeDispatcher(this, 2)))
        binding.pager.registerOnPageChangeCallback(dispatcher)
        // Each click moves one page past the current item.
        binding.nextButton.setOnClickAction { binding.pager.currentItem = binding.pager.currentItem + 1 }
        binding.scanQrCodeButton.setOnClickAction { viewModel.onEvent(OpenScannerEffect) }
        InsetsHelper.applyInsets(binding.pager, ScreenInsetsBinder(binding.root.context, 10))
    }

    constructor(fragment: Fragment, binding: FragmentMainMenuBinding, callback: ChildProfileViewModelContract) : super(callback) {
        kind = 1
        host = fragment
        this.binding = binding
        binding.disconnectButton.setOnClickAction { callback.onDisconnectClick() }
        binding.termsButton.setOnClickAction { openDocument(fragment, DocumentType.TERMS) }
        binding.privacyButton.setOnClickAction { openDocument(fragment, DocumentType.PRIVACY) }
    }

    override fun bind(value: Any) {
        when (kind) {
            0 -> {
                val binding = binding as OnboardingBinding
                val pages = (value as OnboardingState).items
                (binding.pager.adapter as DelegateAdapter).submitList(pages)
                // One indicator per page.
                if (pageIndicators.size != pages.size) {
                    binding.pageIndicatorLayout.removeAllViews()
                    pageIndicators = pages.map {
                        ImageView(binding.root.context).apply {
                            setImageResource(R.drawable.page_indicator)
                            binding.pageIndicatorLayout.addView(this)
                        }
                    }
                    // Posted, so painting runs on a later main-thread turn rather than inside
                    // bind.
                    binding.pager.post { paintIndicators(binding) }
                }
            }
            else -> {
                val state = value as ProfileUiState
                val binding = binding as FragmentMainMenuBinding
                binding.name.text = state.childName
                binding.balance.text = state.balance
                binding.currencyIcon.setImageResource(state.currencyIcon)
                // With no avatar result, the name, balance and icon still update and the avatar
                // keeps its current image.
                val avatar = state.avatarResult ?: return
                // A resource wins over a URL. When both are null, nothing changes.
                if (avatar.avatarRes != null) binding.avatar.setImageResource(avatar.avatarRes)
                else if (avatar.avatarUrl != null) showPicture(binding.avatar, avatar.avatarUrl)
            }
        }
    }

    /**
     * Paints the indicators for the page shown now.
     */
    private fun paintIndicators(binding: OnboardingBinding) {
        // A fresh dispatcher of kind 2 bound to this presenter is told the current page was
        // selected, which repaints the indicators without waiting for a swipe.
        PageChangeDispatcher(this, 2).onPageSelected(binding.pager.currentItem)
    }

    private fun openDocument(fragment: Fragment, type: DocumentType) {
        fragment.startActivity(Intent(fragment.requireContext(), DocumentActivity::class.java).putExtra("documentType", type))
    }

    /**
     * Downloads the picture at [url] off the main thread and shows it.
     */
    private fun showPicture(view: ImageView, url: String) {
        (host as Fragment).viewLifecycleOwner.lifecycleScope.launch {
            // runCatching turns a failure to open or decode the stream into null. BitmapFactory
            // also returns null for data it cannot decode, and in either case the view is left
            // unchanged.
            val bitmap = runCatching {
                withContext(Dispatchers.IO) { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }
            }.getOrNull()
            // This runs back on the launching context once withContext returns, and the coroutine
            // is cancelled when the fragment's view is destroyed.
            if (bitmap != null) view.setImageBitmap(bitmap)
        }
    }
}
