/*
 * Wires the app's objects by hand. SingletonComponent holds a provider for each service and builds
 * the view models from them. ActivityComponent and FragmentComponent set the fields of the screen
 * they belong to. Most providers are ProviderFactory entries chosen by an index, plus a second
 * number that is the same for every provider of one component. A cast on get() gives each its
 * type, so a provider that yields another type fails only at its first use.
 */
package app.di

import android.content.Context
import androidx.fragment.app.Fragment
import api.ChildPaginationApi
import app.goals.GoalsViewModel
import app.goals.GoalsInteractor
import app.child.AuthApiHolder
import app.child.ChoreEventHandler
import app.child.ChoreSocketHandler
import app.child.GoalsRepository
import app.child.GoalsRepositoryImpl
import app.child.ProfileRepository
import app.childselect.ChildSelectViewModel
import app.chores.ChoresFragment
import app.chores.ChoreViewModel
import app.chores.ChoresInteractor
import app.onboarding.OnboardingViewModel
import app.preferences.AppPreferences
import app.profile.ProfileFragment
import app.profile.ChildProfileViewModel
import app.profile.ProfileHolder
import app.resources.ResourceProvider
import app.settings.SplashViewModel
import app.ui.base.BindingActivity
import app.ui.base.MvvmFragment
import cache.CacheRepository
import cache.ChoresCache
import com.syvivex.app.screens.child_select.ChildSelectActivity
import com.syvivex.app.screens.main.MainActivity
import com.syvivex.app.screens.onboarding.OnboardingActivity
import com.syvivex.app.screens.splash.SplashActivity
import di.ComponentBase
import goals.GoalsFragment
import javax.inject.Provider
import repository.ChildChoresRepository
import repository.WebSocketRepository

class ContextModule(val context: Context)

/**
 * The application's component: one instance of each service, built on first use.
 */
class SingletonComponent(val contextModule: ContextModule) : ComponentBase() {
    val webSocketRepositoryProvider = single(0)
    val jsonProvider = single(1)
    val webSocketClientProvider = single(2)
    val okHttpClientProvider = single(3)
    val appPreferencesProvider = single(4)
    val authApiHolderProvider = single(5)
    val authApiProvider = single(6)
    val jsonServiceFactoryProvider = single(7)
    val baseServiceFactoryProvider = single(8)
    val childApiHolderProvider = single(9)
    val childApiProvider = single(10)
    val childApiServiceFactoryProvider = single(11)
    val headerServiceFactoryProvider = single(12)
    val headerOkHttpClientProvider = single(13)
    val choresCacheProvider = single(14)
    val paginationApiProvider = single(15)
    val paginationServiceFactoryProvider = single(16)
    val profileRepositoryProvider = single(17)
    val choresRepositoryProvider = single(18)
    val resourceCacheProvider = single(19)
    val resourceProviderProvider = single(20)
    /**
     * Built directly rather than by index. The pagination API and the resource cache are cast to
     * the types GoalsRepositoryImpl takes, and they are read only when this provider is first
     * asked.
     */
    val goalsRepositoryProvider: Provider<Any> = single<Any>(Provider {
        GoalsRepositoryImpl(paginationApiProvider.get() as ChildPaginationApi, resourceCacheProvider.get() as CacheRepository)
    })
    /**
     * The one socket handler is handed to the chore, goals and profile view models and to
     * MainActivity, so they all share one connection.
     */
    val choreSocketHandlerProvider: Provider<Any> = single<Any>(Provider {
        ChoreEventHandler(webSocketRepositoryProvider.get() as WebSocketRepository)
    })

    private fun single(index: Int): Provider<Any> = single(ProviderFactory(this, index, 2))

    /**
     * Each read goes through its provider again rather than keeping a copy in this class.
     */
    private val profileRepository get() = profileRepositoryProvider.get() as ProfileRepository
    private val resources get() = resourceProviderProvider.get() as ResourceProvider
    private val socketHandler get() = choreSocketHandlerProvider.get() as ChoreSocketHandler

    /**
     * Builds the view model of [modelClass] from this component's services; null for a class the
     * app does not build itself.
     */
    fun createViewModel(modelClass: Class<*>): Any? = when (modelClass) {
        // Each call builds a new view model. For ChoreViewModel a new ChoresInteractor is built
        // too, around the shared repositories.
        SplashViewModel::class.java -> SplashViewModel(appPreferencesProvider.get() as AppPreferences)
        ChildSelectViewModel::class.java -> ChildSelectViewModel(authApiHolderProvider.get() as AuthApiHolder, profileRepository)
        OnboardingViewModel::class.java -> OnboardingViewModel(resources)
        ChoreViewModel::class.java -> ChoreViewModel(
            ChoresInteractor(
                choresRepositoryProvider.get() as ChildChoresRepository,
                choresCacheProvider.get() as ChoresCache,
                profileRepository
            ),
            socketHandler, resources, appPreferencesProvider.get() as AppPreferences
        )
        GoalsViewModel::class.java -> GoalsViewModel(
            GoalsInteractor(goalsRepositoryProvider.get() as GoalsRepository, profileRepository),
            socketHandler, resources
        )
        ChildProfileViewModel::class.java -> ChildProfileViewModel(socketHandler, ProfileHolder(profileRepository), resources)
        else -> null
    }
}

/**
 * An activity's component; [inject] hands the activity what it asks for.
 */
class ActivityComponent(val activity: BindingActivity<*>, val singleton: SingletonComponent) : ComponentBase() {
    /**
     * Together with the indices that inject uses (0, 5, 6, 10, 11, 13), the indices here cover 0
     * to 13, each once.
     */
    val childAdapterProvider = ProviderFactory<Any>(this, 1, 0)
    val childSelectViewModelProvider = ProviderFactory<Any>(this, 2, 0)
    val canReturnBackProvider = ProviderFactory<Any>(this, 3, 0)
    val childSelectBindingProvider = ProviderFactory<Any>(this, 4, 0)
    val onboardingBindingProvider = ProviderFactory<Any>(this, 7, 0)
    val onboardingAdapterProvider = ProviderFactory<Any>(this, 8, 0)
    val onboardingViewModelProvider = ProviderFactory<Any>(this, 9, 0)
    val splashViewModelProvider = ProviderFactory<Any>(this, 12, 0)

    fun inject() {
        // An activity of any other type gets nothing injected.
        when (val target = activity) {
            is SplashActivity -> {
                target.mvvmView = ProviderFactory(this, 11, 0)
                target.mvvmEffectHandler = ProviderFactory(this, 13, 0)
            }
            is ChildSelectActivity -> {
                target.mvvmView = ProviderFactory(this, 0, 0)
                target.mvvmEffectHandler = ProviderFactory(this, 5, 0)
            }
            is OnboardingActivity -> {
                // Besides its view and effect handler, the onboarding screen gets the app
                // preferences from the singleton component.
                target.appPreferences = singleton.appPreferencesProvider.get() as AppPreferences
                target.mvvmView = ProviderFactory(this, 6, 0)
                target.mvvmEffectHandler = ProviderFactory(this, 10, 0)
            }
            is MainActivity -> target.webSocketHandler = singleton.choreSocketHandlerProvider.get() as ChoreSocketHandler
        }
    }
}

/**
 * A fragment's component; [inject] hands the fragment its view and effect handler.
 */
class FragmentComponent(val fragment: Fragment, val singleton: SingletonComponent) : ComponentBase() {
    /**
     * These take indices 1 to 4, 7 to 9 and 12 to 14. The pairs that inject picks (0/5, 6/10,
     * 11/15) use the rest.
     */
    val choresBindingProvider = ProviderFactory<Any>(this, 1, 1)
    val choreAdapterProvider = ProviderFactory<Any>(this, 2, 1)
    val choresViewModelProvider = ProviderFactory<Any>(this, 3, 1)
    val dateAdapterProvider = ProviderFactory<Any>(this, 4, 1)
    val goalsBindingProvider = ProviderFactory<Any>(this, 7, 1)
    val goalsAdapterProvider = ProviderFactory<Any>(this, 8, 1)
    val goalsViewModelProvider = ProviderFactory<Any>(this, 9, 1)
    val mainMenuBindingProvider = ProviderFactory<Any>(this, 12, 1)
    val mainMenuFragmentProvider = ProviderFactory<Any>(this, 13, 1)
    val mainMenuViewModelProvider = ProviderFactory<Any>(this, 14, 1)

    fun inject() {
        // The cast comes before the type check, so a fragment that is not an MvvmFragment fails
        // here with a ClassCastException. An MvvmFragment of another type reaches the else branch
        // and throws an AssertionError carrying the fragment.
        val target = fragment as MvvmFragment<*, *, *>
        // Each pair is the view index and the effect handler index, e.g. ChoresFragment gets 0 and
        // 5.
        val (view, effects) = when (fragment) {
            is ChoresFragment -> 0 to 5
            is GoalsFragment -> 6 to 10
            is ProfileFragment -> 11 to 15
            else -> throw AssertionError(fragment)
        }
        // A new ProviderFactory is made on each inject call rather than kept in a field.
        target.mvvmView = ProviderFactory(this, view, 1)
        target.mvvmEffectHandler = ProviderFactory(this, effects, 1)
    }
}
