package app.childselect

import app.base.BaseViewModel
import app.child.AuthApiHolder
import app.child.ProfileRepository
import com.google.firebase.auth.FirebaseAuth
import com.syvivex.app.domain.dto.auth.AuthenticationRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.tasks.await
import mvvm.EffectSource

/**
 * The child selection screen: [header] shows that the scanned code was refused, [items] are the
 * children the code links, [loading] while it is checked.
 */
data class ChildSelectState(val header: Boolean, val loading: Boolean, val items: List<ChildItem>)

data class ChildItem(val id: Int, val name: String)

sealed interface ChildSelectEffect

object ScanCodeEffect : ChildSelectEffect

object OpenMainEffect : ChildSelectEffect

object CloseEffect : ChildSelectEffect

class ChildSelectViewModel(
    val authApiHolder: AuthApiHolder,
    val profileRepository: ProfileRepository,
) : BaseViewModel<ChildSelectState>(ChildSelectState(false, false, emptyList())), EffectSource {
    override val effectFlow = MutableSharedFlow<Any>(extraBufferCapacity = 1)

    /**
     * Start opens the app for the linked child; stop leaves the screen.
     */
    fun setStarted(started: Boolean) {
        if (!started) effectFlow.tryEmit(CloseEffect) else if (state.items.isNotEmpty()) effectFlow.tryEmit(OpenMainEffect)
    }

    /**
     * Scans another code.
     */
    fun reset() {
        effectFlow.tryEmit(ScanCodeEffect)
    }

    fun onChildSelected(child: ChildItem) {
        effectFlow.tryEmit(OpenMainEffect)
    }
}

/**
 * Links the phone with a scanned code: the backend exchanges it for the child's token, the app
 * signs in with that token and lists the child whose profile it opens.
 */
class QrCodeTask(private val viewModel: ChildSelectViewModel, private val qrCodeData: String) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.updateState { copy(header = false, loading = true) }
        val response = viewModel.authApiHolder.authApi.authenticate(AuthenticationRequest(qrCodeData))
        FirebaseAuth.getInstance().signInWithCustomToken(response.accessToken).await()
        val profile = viewModel.profileRepository.fetchProfile(true)
        viewModel.updateState { copy(items = listOf(ChildItem(profile.id, profile.name)), loading = false) }
    }
}
