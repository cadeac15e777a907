/*
 * Runs the example host: a view model built on the seeded in-memory backend, and a Compose screen
 * that shows the team and player selection screen, a floating create-contest button over its
 * bottom-end corner and the shared contest dialogs driven by the view model's dialog state. The
 * one backend object fills every backend slot of both the view model and the dependencies given to
 * the composables, so all of them work on the same seeded data. The host's navigation callbacks
 * only show a short toast naming the step a host would take.
 */
package com.vellazo.example

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.vellazo.base_contest_list_components.BaseContestViewModel
import com.vellazo.base_contest_list_components.SharedContestDialogs
import com.vellazo.base_contest_list_components.floatingactionbutton.FloatingActionButtonComponent
import com.vellazo.base_contest_list_components.team_and_player_selection.TeamAndPlayerSelectionScreen
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.logger.LucraLogger
import com.vellazo.stubs.InMemoryBackend
import kotlinx.coroutines.launch

/** The host's part of the contest list: the base view model, started on the backend. */
class ExampleContestViewModel(backend: InMemoryBackend) : BaseContestViewModel(
    backend, backend, backend, backend, backend, LucraLogger(), backend, DeviceSecurity(),
) {
    /**
     * Asks for the base info as soon as the view model exists; in viewModelScope, the call is
     * cancelled when the view model is cleared.
     */
    init {
        viewModelScope.launch { findBaseInfo() }
    }
}

/**
 * An example host: the selection screen with the create-contest button over it, on the in-memory
 * backend of stubs/ seeded with ExampleData. Picking a team first asks for a screen lock, as a host
 * would before a contest is made.
 */
class ExampleActivity : ComponentActivity() {
    /**
     * Seeded in the property initializer, so it is ready before onCreate builds the dependencies
     * and before the view model factory reads it.
     */
    val backend = ExampleData.seed(InMemoryBackend())
    /**
     * Lazy: the factory runs on first access, which is the dialogState read while the content is
     * composed.
     */
    private val contestViewModel by viewModels<ExampleContestViewModel> {
        viewModelFactory { initializer { ExampleContestViewModel(backend) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Four backend roles for the composables, all filled by the same seeded backend.
        val dependencies = SdkDependencies(backend, backend, backend, backend)
        setContent {
            LucraTheme {
                // Makes the dependencies readable through LocalSdkDependencies by every composable
                // below.
                CompositionLocalProvider(LocalSdkDependencies provides dependencies) {
                    Box(Modifier.fillMaxSize()) {
                        // Which team and schedule were picked is ignored; a pick only asks the
                        // view model to check device security, with the activity as the context.
                        TeamAndPlayerSelectionScreen(
                            onScheduleTeamSelected = { _, _ -> contestViewModel.checkDeviceSecurity(this@ExampleActivity) },
                        )
                        // Placed after the selection screen in the same Box, so the button is
                        // drawn on top of it, 24 dp in from the bottom-right corner.
                        Box(Modifier.align(Alignment.BottomEnd).padding(24.dp)) {
                            FloatingActionButtonComponent(
                                navigateToCreateSportsContest = { say("Create a sports contest") },
                                navigateToGYPContest = { say("Create a GYP contest") },
                                navigateToSignIn = { say("Sign in") },
                            )
                        }
                    }
                    // Reads the view model's dialog state; hiding the security dialog and clearing
                    // an alert go back to the view model, while low funds and ID verification only
                    // show toasts.
                    SharedContestDialogs(
                        dialogState = contestViewModel.dialogState,
                        onLowFunds = { say("Add funds") },
                        onIdVerification = { say("Verify identity: $it") },
                        hideSecurityRequired = contestViewModel::hideSecurityRequired,
                        clearAlert = contestViewModel::clearAlert,
                    )
                }
            }
        }
    }

    /**
     * Short toast for every host action the example does not carry out.
     */
    private fun say(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
