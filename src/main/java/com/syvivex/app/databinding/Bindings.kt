/*
 * Each binding wraps a root view and looks up every field through LayoutBinding.view in its
 * constructor, in declaration order. A layout missing one of those ids therefore fails as soon as
 * the binding is built, not later when the field is used. Every companion inflate function goes
 * through inflateLayout, which inflates against the parent and then optionally adds the view.
 * TabBarBinding has no inflate function: MainBinding builds it around the view with id tabBar, so
 * the tab views are looked up inside that view.
 */
package com.syvivex.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import animation.AnimationView
import app.ui.camera.BarcodeView
import com.syvivex.app.R

// The view bindings of the app's layouts, written as view binding generates them: one class per
// layout, a field per view with an id, and inflate functions.

abstract class LayoutBinding(private val rootView: View) : ViewBinding {
    /**
     * This is always the view given at construction; for bindings made by inflate, it is the
     * inflated layout's root and never the parent.
     */
    override fun getRoot(): View = rootView

    /**
     * findViewById searches the root and every view below it and returns the first match; when no
     * view has the id, checkNotNull throws IllegalStateException naming the id's resource. T is
     * inferred from the field's declared type, so a found view of another class fails with
     * ClassCastException when the field is assigned.
     */
    protected fun <T : View> view(id: Int): T =
        checkNotNull(rootView.findViewById<T>(id)) { "Missing required view with ID: " + rootView.resources.getResourceName(id) }
}

/**
 * Inflating with attachToRoot false still uses parent to build the root's layout params and
 * returns the inflated view itself. When attachToParent is true, that view is then added to
 * parent, which must not be null or parent!! throws NullPointerException. Inflating with attaching
 * on would return the parent instead, so the binding would wrap the parent rather than the layout.
 */
private fun inflateLayout(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attachToParent) parent!!.addView(it) }

class LoginSelectBinding(root: View) : LayoutBinding(root) {
    val content: LinearLayout = view(R.id.content)
    val option1: Button = view(R.id.option1)
    val option2: Button = view(R.id.option2)

    companion object {
        // With the defaults the view is not attached, and with no parent the layout_ attributes on
        // the layout's root element produce no layout params. Pass the container as parent to keep
        // them.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            LoginSelectBinding(inflateLayout(inflater, R.layout.login_select, parent, attachToParent))
    }
}

class NotificationBinding(root: View) : LayoutBinding(root) {
    val icon: ImageView = view(R.id.icon)
    val title: TextView = view(R.id.title)
    val subtitle: TextView = view(R.id.subtitle)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            NotificationBinding(inflateLayout(inflater, R.layout.notification, parent, attachToParent))
    }
}

/**
 * It has no inflate function; MainBinding builds it from the included tabBar view.
 */
class TabBarBinding(root: View) : LayoutBinding(root) {
    /**
     * The root itself is cast rather than looked up, so the tab bar's root must be a LinearLayout.
     * Otherwise construction throws ClassCastException before any tab is looked up.
     */
    val content = root as LinearLayout
    val tab1: TextView = view(R.id.tab1)
    val tab2: TextView = view(R.id.tab2)
    val tab3: TextView = view(R.id.tab3)
}

class MainBinding(root: View) : LayoutBinding(root) {
    val fragmentContainer: View = view(R.id.fragmentContainer)
    /**
     * view<View> needs its explicit type because the result goes straight into the constructor.
     * tab1 to tab3 are then found inside this view only.
     */
    val tabBar = TabBarBinding(view<View>(R.id.tabBar))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            MainBinding(inflateLayout(inflater, R.layout.main, parent, attachToParent))
    }
}

class SplashBinding(root: View) : LayoutBinding(root) {
    val container: View = view(R.id.container)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            SplashBinding(inflateLayout(inflater, R.layout.splash, parent, attachToParent))
    }
}

class ScanQrCodeBinding(root: View) : LayoutBinding(root) {
    val content: LinearLayout = view(R.id.content)
    val backButton: Button = view(R.id.backButton)
    val scanCard: View = view(R.id.scanCard)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ScanQrCodeBinding(inflateLayout(inflater, R.layout.scan_qr_code, parent, attachToParent))
    }
}

/**
 * Both scan_qr_code and qr_code_scanner have a view with id backButton, and each binding finds the
 * one in its own layout, because lookups never leave their root.
 */
class QrCodeScannerBinding(root: View) : LayoutBinding(root) {
    /**
     * Declared as the app's BarcodeView, so the view with this id in qr_code_scanner must be of
     * that class.
     */
    val barcodeView: BarcodeView = view(R.id.barcodeView)
    val overlay: View = view(R.id.overlay)
    val backButton: Button = view(R.id.backButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            QrCodeScannerBinding(inflateLayout(inflater, R.layout.qr_code_scanner, parent, attachToParent))
    }
}

/**
 * All eight views, including the three buttons and the loading spinner, must be present in
 * activity_child_select.
 */
class ActivityChildSelectBinding(root: View) : LayoutBinding(root) {
    val content: LinearLayout = view(R.id.content)
    val headerView: TextView = view(R.id.headerView)
    val listTitle: TextView = view(R.id.listTitle)
    val loadingView: ProgressBar = view(R.id.loadingView)
    val recyclerView: RecyclerView = view(R.id.recyclerView)
    val startButton: Button = view(R.id.startButton)
    val resetButton: Button = view(R.id.resetButton)
    val stopButton: Button = view(R.id.stopButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityChildSelectBinding(inflateLayout(inflater, R.layout.activity_child_select, parent, attachToParent))
    }
}

class ChildRowBinding(root: View) : LayoutBinding(root) {
    /**
     * For row type 1, RowBinder writes the child's name here, reaching this binding by casting the
     * row holder's binding to ChildRowBinding.
     */
    val name: TextView = view(R.id.name)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ChildRowBinding(inflateLayout(inflater, R.layout.child_row, parent, attachToParent))
    }
}

/**
 * It has no fields, so construction looks up nothing and cannot fail on a missing id; it only
 * keeps the root.
 */
class ItemBinding(root: View) : LayoutBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ItemBinding(inflateLayout(inflater, R.layout.item, parent, attachToParent))
    }
}

class ActivityDocumentBinding(root: View) : LayoutBinding(root) {
    val backButton: Button = view(R.id.backButton)
    val title: TextView = view(R.id.title)
    val content: TextView = view(R.id.content)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ActivityDocumentBinding(inflateLayout(inflater, R.layout.activity_document, parent, attachToParent))
    }
}

/**
 * One lookup runs for each of the ten fields every time this binding is built.
 */
class FragmentChoresBinding(root: View) : LayoutBinding(root) {
    val content: LinearLayout = view(R.id.content)
    val dayLabel: TextView = view(R.id.dayLabel)
    val todayButton: Button = view(R.id.todayButton)
    val dayList: RecyclerView = view(R.id.dayList)
    val todoCount: TextView = view(R.id.todoCount)
    val reviewCount: TextView = view(R.id.reviewCount)
    val doneCount: TextView = view(R.id.doneCount)
    val errorView: TextView = view(R.id.errorView)
    val loadingView: ProgressBar = view(R.id.loadingView)
    val choreList: RecyclerView = view(R.id.choreList)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentChoresBinding(inflateLayout(inflater, R.layout.fragment_chores, parent, attachToParent))
    }
}

class ChoreRowBinding(root: View) : LayoutBinding(root) {
    val title: TextView = view(R.id.title)
    val status: TextView = view(R.id.status)
    val cost: TextView = view(R.id.cost)
    val currencyIcon: ImageView = view(R.id.currencyIcon)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ChoreRowBinding(inflateLayout(inflater, R.layout.chore_row, parent, attachToParent))
    }
}

class ProfileRowBinding(root: View) : LayoutBinding(root) {
    val dayName: TextView = view(R.id.dayName)
    val dayNumber: TextView = view(R.id.dayNumber)
    val choresMark: View = view(R.id.choresMark)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            ProfileRowBinding(inflateLayout(inflater, R.layout.profile_row, parent, attachToParent))
    }
}

class FragmentGoalsBinding(root: View) : LayoutBinding(root) {
    val refreshLayout: SwipeRefreshLayout = view(R.id.refreshLayout)
    val header: LinearLayout = view(R.id.header)
    val countText: TextView = view(R.id.countText)
    val icon: ImageView = view(R.id.icon)
    val headerView: TextView = view(R.id.headerView)
    /**
     * Declared as the app's AnimationView, the same type as OnboardingStepBinding's animationView
     * field.
     */
    val animationView: AnimationView = view(R.id.animationView)
    val goalText: TextView = view(R.id.goalText)
    val progressBar: ProgressBar = view(R.id.progressBar)
    val titleText: TextView = view(R.id.titleText)
    val emptyView: TextView = view(R.id.emptyView)
    val loadingView: ProgressBar = view(R.id.loadingView)
    val recyclerView: RecyclerView = view(R.id.recyclerView)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentGoalsBinding(inflateLayout(inflater, R.layout.fragment_goals, parent, attachToParent))
    }
}

class GoalRowBinding(root: View) : LayoutBinding(root) {
    val title: TextView = view(R.id.title)
    /**
     * For row type 4, RowBinder sets title from the goal's title and this field from
     * goal.price.toString(). It also dims the row to half opacity for completed goals.
     */
    val price: TextView = view(R.id.price)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            GoalRowBinding(inflateLayout(inflater, R.layout.goal_row, parent, attachToParent))
    }
}

/**
 * All three buttons, terms, privacy and disconnect, must exist in fragment_main_menu.
 */
class FragmentMainMenuBinding(root: View) : LayoutBinding(root) {
    val content: LinearLayout = view(R.id.content)
    val avatar: ImageView = view(R.id.avatar)
    val name: TextView = view(R.id.name)
    val balance: TextView = view(R.id.balance)
    val currencyIcon: ImageView = view(R.id.currencyIcon)
    val termsButton: Button = view(R.id.termsButton)
    val privacyButton: Button = view(R.id.privacyButton)
    val disconnectButton: Button = view(R.id.disconnectButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            FragmentMainMenuBinding(inflateLayout(inflater, R.layout.fragment_main_menu, parent, attachToParent))
    }
}

class OnboardingBinding(root: View) : LayoutBinding(root) {
    /**
     * Every field is found by id anywhere under the root, so the order of these fields need not
     * match the order of views in the layout.
     */
    val pager: ViewPager2 = view(R.id.pager)
    val content: LinearLayout = view(R.id.content)
    val pageIndicatorLayout: LinearLayout = view(R.id.pageIndicatorLayout)
    val nextButton: Button = view(R.id.nextButton)
    val scanQrCodeButton: Button = view(R.id.scanQrCodeButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            OnboardingBinding(inflateLayout(inflater, R.layout.onboarding, parent, attachToParent))
    }
}

class OnboardingStepBinding(root: View) : LayoutBinding(root) {
    val animationView: AnimationView = view(R.id.animationView)
    val image: ImageView = view(R.id.image)
    val title: TextView = view(R.id.title)
    val lines: TextView = view(R.id.lines)
    val parentAppButton: Button = view(R.id.parentAppButton)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            OnboardingStepBinding(inflateLayout(inflater, R.layout.onboarding_step, parent, attachToParent))
    }
}
