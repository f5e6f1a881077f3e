/*
 * Builds each object of a dependency-injection graph on demand and implements
 * javax.inject.Provider. The [kind] value picks which component type the component is cast to. The
 * [index] value then picks which object is built from it. Most branches get their collaborators
 * from other providers on the same component, so one get() call can run through several providers
 * in turn. An index outside a kind's range throws AssertionError with that index. The final cast
 * to T is unchecked and erased, so a wrong T shows up only where the caller uses the value.
 */
package app.di

import adapter.AdapterDelegate
import adapter.DelegateAdapter
import api.AuthApi
import api.ChildApi
import api.ChildPaginationApi
import app.ui.base.BindingFragment
import com.syvivex.app.databinding.ActivityChildSelectBinding
import com.syvivex.app.databinding.OnboardingBinding
import com.syvivex.app.databinding.FragmentChoresBinding
import com.syvivex.app.databinding.FragmentGoalsBinding
import com.syvivex.app.databinding.FragmentMainMenuBinding
import cache.ResourceCache
import checks.Checks
import app.childselect.ChildSelectViewModel
import app.chores.ChoreListView
import app.chores.DateSelectionListener
import app.state.StateHolder
import mvvm.EffectSource
import app.chores.ChoresFragment
import app.chores.ChoresView
import chores.EffectCollector
import codec.JsonSerializer
import collections.ArrayLists
import com.syvivex.app.screens.child_select.ChildSelectActivity
import com.syvivex.app.screens.onboarding.OnboardingActivity
import com.syvivex.app.screens.splash.SplashActivity
import converter.JsonConverterFactory
import delegate.RowBinder
import di.ComponentBase
import diff.ChoreItemDiff
import diff.DateItemDiff
import goalitems.GoalRowFactory
import app.goals.GoalsEventSource
import goals.GoalsFragment
import app.goals.GoalsListListener
import app.goals.GoalsViewModel
import http.ServiceFactory
import http.ServiceFactoryBuilder
import javax.inject.Provider
import json.JsonCodec
import jsonconfig.JsonFactory
import logging.LoggerLambda
import app.profile.ChildProfileViewModelContract
import main.MainMenuEffectHandler
import app.profile.ProfileFragment
import main.ScreenPresenter
import app.messaging.coroutine.HeaderInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import app.onboarding.OnboardingViewModel
import app.preferences.AppPreferences
import cache.ChildApiHolder
import cache.ChoresCache
import app.child.AuthApiHolder
import repository.ChildChoresRepository
import app.child.ChildProfileRepository
import app.child.GoalsRepository
import app.child.ActionLambda
import repository.WebSocketRepository
import app.resources.ResourceProvider
import app.screens.EffectHandler
import app.screens.GoalsViewHolder
import app.screens.ScreenInsetsBinder
import selection.ChildRowFactory
import serialization.SerializationConverterFactory
import app.settings.SplashViewModel
import splashview.SplashView
import websocket.WebSocketClient
import websocket.WebSocketClientFactory

// Switching provider: [kind] selects the component, [index] the binding that is built from it.
class ProviderFactory<T>(
    @JvmField val component: ComponentBase,
    @JvmField val index: Int,
    @JvmField val kind: Int,
) : Provider<T> {
    /**
     * Nothing in get() keeps earlier results, so each call runs the chosen branch again.
     * Constructor branches therefore return a new object on every call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T = when (kind) {
        // Kind 0 needs an ActivityComponent, or the cast throws ClassCastException. Indices 0–5
        // cast the activity to ChildSelectActivity, 6–10 to OnboardingActivity and 11–13 to
        // SplashActivity.
        0 -> {
            val c = component as ActivityComponent
            when (index) {
                // This four-argument GoalsViewHolder gets its adapter, view model, back-navigation
                // flag and binding through this component's providers. The fragment-side
                // GoalsViewHolder at kind 1 index 6 takes only three arguments.
                0 -> GoalsViewHolder(
                    c.childAdapterProvider.get() as DelegateAdapter,
                    c.childSelectViewModelProvider.get() as ChildSelectViewModel,
                    c.canReturnBackProvider.get() as Boolean,
                    c.childSelectBindingProvider.get() as ActivityChildSelectBinding
                )
                1 -> {
                    // Item callbacks reach the same view model that GoalsViewHolder receives,
                    // because both come from childSelectViewModelProvider.
                    val callback = c.childSelectViewModelProvider.get() as ChildSelectViewModel
                    DelegateAdapter(AdapterDelegate(ActionLambda(2), ChildRowFactory(callback, 0), RowBinder(1)))
                }
                // The viewModel property is read when get() is called, so it must already be set
                // on the activity by then.
                2 -> (c.activity as ChildSelectActivity).viewModel
                // When the starting intent has no "canReturnBack" extra, the value is true.
                3 -> (c.activity as ChildSelectActivity).intent.getBooleanExtra("canReturnBack", true)
                // The binding is read from the activity when get() is called and goes through
                // Checks.requireProvided before it is returned.
                4 -> {
                    val binding = (c.activity as ChildSelectActivity).binding
                    Checks.requireProvided(binding)
                    binding
                }
                // The handler gets the activity and the same ChildSelectViewModel provider that
                // the holder and the row callbacks use.
                5 -> EffectHandler(c.activity, c.childSelectViewModelProvider.get() as ChildSelectViewModel)
                // The onboarding presenter is put together from the binding, adapter and view
                // model that indices 7, 8 and 9 build on this component.
                6 -> ScreenPresenter(
                    c.onboardingBindingProvider.get() as OnboardingBinding,
                    c.onboardingAdapterProvider.get() as DelegateAdapter,
                    c.onboardingViewModelProvider.get() as OnboardingViewModel
                )
                7 -> {
                    val binding = (c.activity as OnboardingActivity).binding
                    Checks.requireProvided(binding)
                    binding
                }
                // Unlike the child-select adapter, this ScreenInsetsBinder receives the activity
                // itself and no view model.
                8 -> DelegateAdapter(AdapterDelegate(ActionLambda(15), ScreenInsetsBinder(c.activity, 12), RowBinder(5)))
                // The activity holds the view model in a Lazy. Reading value here creates the view
                // model on the first request.
                9 -> (c.activity as OnboardingActivity).viewModel.value
                10 -> EffectHandler(c.activity, c.onboardingViewModelProvider.get() as OnboardingViewModel)
                // The splash view and the splash effect handler at index 13 both read
                // splashViewModelProvider.
                11 -> SplashView(c.splashViewModelProvider.get() as SplashViewModel)
                12 -> (c.activity as SplashActivity).viewModel
                13 -> EffectHandler(c.activity, c.splashViewModelProvider.get() as SplashViewModel)
                else -> throw AssertionError(index)
            }
        }
        // Kind 1 needs a FragmentComponent. Indices 0–5 serve ChoresFragment, 6–10 GoalsFragment
        // and 11–15 ProfileFragment.
        1 -> {
            val c = component as FragmentComponent
            when (index) {
                // ChoresView takes the chore adapter and the date adapter separately, and the view
                // model typed as StateHolder.
                0 -> ChoresView(
                    c.choresBindingProvider.get() as FragmentChoresBinding,
                    c.choreAdapterProvider.get() as DelegateAdapter,
                    c.dateAdapterProvider.get() as DelegateAdapter,
                    c.choresViewModelProvider.get() as StateHolder
                )
                // Unlike the activity branches, this fragment binding is returned without going
                // through Checks.requireProvided.
                1 -> (c.fragment as ChoresFragment).binding
                2 -> {
                    // The chores view model is read through different interfaces: ChoreListView
                    // here, DateSelectionListener, StateHolder and EffectSource elsewhere. Each
                    // cast requires ChoreViewModel to implement that interface.
                    val callback = c.choresViewModelProvider.get() as ChoreListView
                    val list = listOf(AdapterDelegate(ActionLambda(7), ScreenInsetsBinder(callback, 6), RowBinder(2)))
                    // ChoreItemDiff.INSTANCE is given to the adapter as its item comparison.
                    DelegateAdapter(list, ChoreItemDiff.INSTANCE)
                }
                // As with the onboarding activity, the fragment holds the view model in a Lazy, so
                // this read creates it on the first request.
                3 -> (c.fragment as ChoresFragment).viewModelLazy.value
                4 -> {
                    val callback = c.choresViewModelProvider.get() as DateSelectionListener<*>
                    // The two delegates stay in array order in the list passed to the adapter,
                    // with the view-model-bound date delegate second.
                    val list = ArrayLists.asList(
                        arrayOf(
                            AdapterDelegate(ActionLambda(3), ActionLambda(4), RowBinder(0)),
                            AdapterDelegate(ActionLambda(8), ScreenInsetsBinder(callback, 5), RowBinder(3))
                        )
                    )
                    // DateItemDiff.INSTANCE is given to the adapter as its item comparison.
                    DelegateAdapter(list, DateItemDiff.INSTANCE)
                }
                // The collector gets the component's fragment and the chores view model typed as
                // EffectSource.
                5 -> EffectCollector(c.fragment, c.choresViewModelProvider.get() as EffectSource)
                6 -> GoalsViewHolder(
                    c.goalsBindingProvider.get() as FragmentGoalsBinding,
                    c.goalsAdapterProvider.get() as DelegateAdapter,
                    c.goalsViewModelProvider.get() as GoalsListListener
                )
                // The goals binding is read from the fragment when get() is called, with no check.
                7 -> (c.fragment as GoalsFragment).binding
                8 -> {
                    // Item bindings and GoalsListListener in GoalsViewHolder both use the view model
                    // from goalsViewModelProvider.
                    val viewModel = c.goalsViewModelProvider.get() as GoalsViewModel
                    DelegateAdapter(
                        AdapterDelegate(ActionLambda(3), ActionLambda(4), RowBinder(0)),
                        AdapterDelegate(ActionLambda(10), GoalRowFactory(viewModel, 0), RowBinder(4))
                    )
                }
                // The goals view model is read from the fragment's Lazy, so it is created on the
                // first request.
                9 -> (c.fragment as GoalsFragment).viewModelLazy.value
                // The goals effects are collected against the component's fragment, with the view
                // model typed as GoalsEventSource.
                10 -> EffectCollector(c.fragment, c.goalsViewModelProvider.get() as GoalsEventSource)
                // This three-argument ScreenPresenter takes the fragment first, then the binding
                // and the view model typed as ChildProfileViewModelContract.
                11 -> ScreenPresenter(
                    c.fragment,
                    c.mainMenuBindingProvider.get() as FragmentMainMenuBinding,
                    c.mainMenuViewModelProvider.get() as ChildProfileViewModelContract
                )
                12 -> {
                    // The main menu binding and view model come through the fragment provider, not
                    // c.fragment. They follow whatever ProfileFragment that provider supplies.
                    val fragment: BindingFragment<*> = c.mainMenuFragmentProvider.get() as ProfileFragment
                    fragment.binding as FragmentMainMenuBinding
                }
                // Only index 13 casts the component's own fragment. Indices 12 and 14 go through
                // mainMenuFragmentProvider.
                13 -> c.fragment as ProfileFragment
                14 -> (c.mainMenuFragmentProvider.get() as ProfileFragment).viewModelLazy.value
                // The main menu effect handler uses c.fragment, while its view model comes through
                // mainMenuViewModelProvider.
                15 -> MainMenuEffectHandler(c.fragment, c.mainMenuViewModelProvider.get() as ChildProfileViewModelContract)
                else -> throw AssertionError(index)
            }
        }
        else -> {
            // Any kind other than 0 or 1 falls through to here and needs a SingletonComponent.
            val c = component as SingletonComponent
            when (index) {
                // The repository and the client factory at index 2 both read jsonProvider, so they
                // use the same JsonCodec.
                0 -> WebSocketRepository(
                    c.jsonProvider.get() as JsonCodec,
                    c.webSocketClientProvider.get() as WebSocketClient
                )
                1 -> JsonFactory.create(ActionLambda(16))
                2 -> WebSocketClientFactory(
                    c.jsonProvider.get() as JsonCodec,
                    c.okHttpClientProvider.get() as OkHttpClient
                )
                3 -> {
                    // Connect, read and write timeouts are each set to 30 seconds. Clients made
                    // from this one through newBuilder keep these values.
                    val builder = OkHttpClient.Builder()
                    builder.connectTimeout(30, TimeUnit.SECONDS)
                    builder.readTimeout(30, TimeUnit.SECONDS)
                    builder.writeTimeout(30, TimeUnit.SECONDS)
                    val interceptor = HttpLoggingInterceptor(LoggerLambda(builder, 3))
                    // BASIC level logs only the request line and the response code, never headers
                    // or bodies. This covers this client and every client derived from it with
                    // newBuilder.
                    interceptor.level = HttpLoggingInterceptor.Level.BASIC
                    // Because it is added as a network interceptor, the logger runs for each
                    // request that actually goes over the network, including redirects and
                    // retries, and not for responses served from the cache.
                    builder.addNetworkInterceptor(interceptor)
                    builder.build()
                }
                4 -> AppPreferences(c.contextModule.context)
                5 -> AuthApiHolder(c.authApiProvider.get() as AuthApi)
                // The AuthApi is created from the service factory that jsonServiceFactoryProvider
                // supplies.
                6 -> (c.jsonServiceFactoryProvider.get() as ServiceFactory).create(AuthApi::class.java)
                7 -> {
                    // The builder starts from the base service factory and adds a converter for
                    // application/json that is backed by the shared JsonCodec.
                    val serviceFactory = c.baseServiceFactoryProvider.get() as ServiceFactory
                    val json = c.jsonProvider.get() as JsonCodec
                    val builder = ServiceFactoryBuilder(serviceFactory)
                    val type = "application/json".toMediaType()
                    builder.converterFactories.add(SerializationConverterFactory(type, JsonSerializer(json, 27)))
                    builder.build()
                }
                8 -> {
                    // This base factory uses the plain client from okHttpClientProvider.
                    // configure() runs before build().
                    val builder = ServiceFactoryBuilder()
                    builder.client = c.okHttpClientProvider.get() as OkHttpClient
                    builder.configure()
                    builder.build()
                }
                9 -> ChildApiHolder(c.childApiProvider.get() as ChildApi)
                // The ChildApi is created from childApiServiceFactoryProvider, so its converter
                // comes from that factory's branch.
                10 -> (c.childApiServiceFactoryProvider.get() as ServiceFactory).create(ChildApi::class.java)
                11 -> {
                    // Like the auth factory, this one starts from a base factory. That base is
                    // headerServiceFactoryProvider, so requests go through the client that adds
                    // headers.
                    val serviceFactory = c.headerServiceFactoryProvider.get() as ServiceFactory
                    val json = c.jsonProvider.get() as JsonCodec
                    val builder = ServiceFactoryBuilder(serviceFactory)
                    builder.converterFactories.add(JsonConverterFactory(json, 0))
                    builder.build()
                }
                12 -> {
                    val builder = ServiceFactoryBuilder()
                    // This factory uses the client from headerOkHttpClientProvider instead of the
                    // plain client.
                    builder.client = c.headerOkHttpClientProvider.get() as OkHttpClient
                    builder.configure()
                    builder.build()
                }
                13 -> {
                    // OkHttp's newBuilder keeps the base client's timeouts and logging interceptor
                    // and shares its connection pool and dispatcher. HeaderInterceptor is added as
                    // an application interceptor, so it runs once for each call.
                    val builder = (c.okHttpClientProvider.get() as OkHttpClient).newBuilder()
                    builder.addInterceptor(HeaderInterceptor())
                    builder.build()
                }
                14 -> ChoresCache(c.paginationApiProvider.get() as ChildPaginationApi)
                15 -> (c.paginationServiceFactoryProvider.get() as ServiceFactory)
                    .create(ChildPaginationApi::class.java)
                // This is built the same way as index 11, from the same header factory and the
                // same JsonCodec. The only difference is the integer passed to
                // JsonConverterFactory.
                16 -> {
                    val serviceFactory = c.headerServiceFactoryProvider.get() as ServiceFactory
                    val json = c.jsonProvider.get() as JsonCodec
                    val builder = ServiceFactoryBuilder(serviceFactory)
                    builder.converterFactories.add(JsonConverterFactory(json, 1))
                    builder.build()
                }
                // The profile repository, the chores repository and the two API holders each get
                // their API through a provider, so they use the Retrofit-style service built in
                // the matching branch.
                17 -> ChildProfileRepository(
                    c.childApiProvider.get() as ChildApi,
                    c.goalsRepositoryProvider.get() as GoalsRepository,
                    c.resourceCacheProvider.get() as ResourceCache
                )
                18 -> ChildChoresRepository(
                    c.paginationApiProvider.get() as ChildPaginationApi,
                    c.resourceCacheProvider.get() as ResourceCache
                )
                19 -> {
                    // ResourceCache and ResourceProvider both take the application context from
                    // contextModule. ResourceCache also takes the shared JsonCodec.
                    val context = c.contextModule.context
                    val json = c.jsonProvider.get() as JsonCodec
                    ResourceCache(json, context)
                }
                20 -> ResourceProvider(c.contextModule.context)
                else -> throw AssertionError(index)
            }
        }
    } as T
}
