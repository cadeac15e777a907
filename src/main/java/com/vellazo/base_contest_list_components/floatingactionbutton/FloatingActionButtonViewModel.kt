/*
 * Holds two Compose state values for a floating action button: whether the user is signed in and
 * which contest types are allowed. The init block launches two collectors in viewModelScope, one
 * on the auth manager's sign-in flow and one on the repository's latest configuration. Each
 * collector writes through a private setter, so outside code can only read the getters. The
 * companion Factory builds the view model from SdkDependencies.
 */
package com.vellazo.base_contest_list_components.floatingactionbutton

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.auth.AuthManager
import com.vellazo.common.Success
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.di.SdkDependencies
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class FloatingActionButtonViewModel(
    val authManager: AuthManager,
    val configurationRepository: ConfigurationRepository
) : ViewModel() {
    /**
     * Starts false, so the view model reads as signed out until the first sign-in emission
     * arrives.
     */
    private val isSignedInState = mutableStateOf(false)
    private val allowedContestTypeConfigurationState = mutableStateOf<AllowedContestTypeConfiguration>(AllowedContestTypeConfiguration.Both.default())

    private fun setIsSignedIn(isSignedIn: Boolean) {
        isSignedInState.value = isSignedIn
    }

    val isSignedIn: Boolean
        get() = isSignedInState.value

    private fun setAllowedContestTypeConfiguration(configuration: AllowedContestTypeConfiguration) {
        allowedContestTypeConfigurationState.value = configuration
    }

    /**
     * Reading this inside a composable makes it recompose when a collector replaces the
     * configuration.
     */
    val allowedContestTypeConfiguration: AllowedContestTypeConfiguration
        get() = allowedContestTypeConfigurationState.value

    /**
     * Both collectors run until viewModelScope is cancelled when the view model is cleared.
     */
    init {
        //We need to observe our sign in state
        viewModelScope.launch {
            authManager.isSignedIn().collect {
                // Only a Success result is invoked for its Boolean, and any other result counts as
                // signed out.
                setIsSignedIn(
                    when (it) {
                        is Success -> it()
                        else -> false
                    }
                )
            }
        }
        //Collects our latest configuration and updates our contest type configuration
        viewModelScope.launch {
            // Null emissions are skipped, so the previous or default configuration stays until a
            // non-null one arrives.
            configurationRepository.latestConfiguration.filterNotNull().collect { configuration ->
                setAllowedContestTypeConfiguration(AllowedContestTypeConfiguration.toAllowedContestTypeConfiguration(configuration))
            }
        }
    }

    companion object {
        fun Factory(deps: SdkDependencies): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                FloatingActionButtonViewModel(
                    deps.authManager,
                    deps.configurationRepository
                )
            }
        }
    }
}
