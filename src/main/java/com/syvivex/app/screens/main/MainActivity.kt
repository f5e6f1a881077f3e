package com.syvivex.app.screens.main

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.ui.base.BindingActivity
import app.chores.ChoresFragment
import com.syvivex.app.R
import dagger.hilt.android.AndroidEntryPoint
import com.syvivex.app.databinding.MainBinding
import goals.GoalsFragment
import insets.WindowInsetsUtils
import javax.inject.Inject
import app.profile.ProfileFragment
import app.child.ChoreSocketHandler
import utils.setEdgeToEdge
import utils.setOnClickAction

@AndroidEntryPoint
class MainActivity : BindingActivity<MainBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // All three tabs are added once and kept hidden. Switching then only shows or hides them,
        // so each fragment keeps its views and state between taps. Tabs restored after a
        // recreation are replaced by the new ones.
        supportFragmentManager.commit {
            supportFragmentManager.fragments.forEach { remove(it) }
            add(R.id.fragmentContainer, goalsFragment)
            hide(goalsFragment)

            add(R.id.fragmentContainer, choresFragment)
            hide(choresFragment)

            add(R.id.fragmentContainer, profileFragment)
            hide(profileFragment)
        }

        setEdgeToEdge(window, false)

        // Tab buttons do not map by number: tab2 opens GoalsFragment, tab1 opens ChoresFragment and
        // tab3 opens ProfileFragment.
        binding.tabBar.tab2.setOnClickAction {
            selectTab(goalsFragment, binding.tabBar.tab2)
        }

        binding.tabBar.tab3.setOnClickAction {
            selectTab(profileFragment, binding.tabBar.tab3)
        }

        binding.tabBar.tab1.setOnClickAction {
            selectTab(choresFragment, binding.tabBar.tab1)
        }

        // Starts on ChoresFragment with tab1 marked.
        selectTab(choresFragment, binding.tabBar.tab1)

        setSystemBarsAppearance(
            true,
            true,
        )
    }

    /**
     * The tapped tab is painted activeTabColor and the previously chosen tab goes back to
     * inactiveTabColor. Index 1 of compoundDrawables is the top drawable, and it may be null.
     */
    private fun selectTab(fragment: Fragment, tab: TextView) {
        supportFragmentManager.commit {
            selectedTabView?.apply {
                setTextColor(inactiveTabColor)
                compoundDrawables.getOrNull(1)?.setTint(inactiveTabColor)
            }

            // Null only on the first call, so nothing is hidden then.
            if (currentFragment != null) {
                hide(currentFragment!!)
            }

            show(fragment)
        }
        // Tracked state is updated right away, even though the commit itself runs asynchronously.
        currentFragment = fragment
        selectedTabView = tab

        tab.apply {
            setTextColor(activeTabColor)
            compoundDrawables.getOrNull(1)?.setTint(activeTabColor)
        }
    }

    private val goalsFragment = GoalsFragment()
    private val choresFragment = ChoresFragment()
    private val profileFragment = ProfileFragment()

    private val activeTabColor by lazy {
        Color.parseColor("#F7F8F8")
    }

    private val inactiveTabColor by lazy {
        Color.parseColor("#494C4D")
    }

    private var currentFragment: Fragment? = null
    private var selectedTabView: TextView? = null

    override fun createBinding(): MainBinding {
        return MainBinding.inflate(layoutInflater).also {
            WindowInsetsUtils.applyWindowInsets(it.root) { view, windowInsets ->
                val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
                windowInsets
            }
        }
    }

    @Inject
    lateinit var webSocketHandler: ChoreSocketHandler

    /**
     * The socket is open only while the activity is visible. onStop closes it, so no connection is
     * held in the background.
     */
    override fun onStart() {
        super.onStart()
        webSocketHandler.immediateConnectWithRetries()
    }

    override fun onStop() {
        super.onStop()
        webSocketHandler.disconnect()
    }
}
