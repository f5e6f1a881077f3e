/*
 * Base fragment that inflates its binding in onCreateView and releases it in onDestroyView.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import inflation.BindingInflater

abstract class BindingFragment<Binding: ViewBinding>: Fragment() {

    private var _binding: ViewBinding? = null
    /**
     * Throws IllegalStateException when read outside the span from onCreateView to onDestroyView.
     */
    val binding: Binding get() = checkNotNull(_binding) as Binding

    abstract fun createBindingInflater(): BindingInflater<ViewBinding>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned view to the
        // container.
        _binding = createBindingInflater()(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
