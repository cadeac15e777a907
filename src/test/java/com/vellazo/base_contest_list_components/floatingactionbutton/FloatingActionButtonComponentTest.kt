/*
 * Compose tests of where the floating "+" button sends the user. Each test sets the backend's user
 * and configuration flows, renders the button with the in-memory backend filling every SDK
 * dependency, taps it, and checks which navigation callback fired. Later changes to those flows
 * reach the rendered button without calling setContent again.
 */
package com.vellazo.base_contest_list_components.floatingactionbutton

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.vellazo.data.model.Configuration
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.example.ExampleData
import com.vellazo.stubs.InMemoryBackend
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatingActionButtonComponentTest {
    @get:Rule val compose = createComposeRule()

    private val backend = InMemoryBackend()
    private val calls = mutableListOf<String>()

    private fun show(signedIn: Boolean, configuration: Configuration?) {
        // takeIf yields null when signed out, and null is the backend's signed-out user.
        backend.currentUser.value = ExampleData.user.takeIf { signedIn }
        // A null configuration is what the options-dialog test uses to get both contest types
        // offered.
        backend.configuration.value = configuration
        compose.setContent {
            // One backend object fills all four dependency slots.
            CompositionLocalProvider(LocalSdkDependencies provides SdkDependencies(backend, backend, backend, backend)) {
                FloatingActionButtonComponent(
                    navigateToCreateSportsContest = { calls += "sports" },
                    navigateToGYPContest = { calls += "gyp" },
                    navigateToSignIn = { calls += "signIn" },
                )
            }
        }
    }

    private fun tap() = compose.onNodeWithText("+").performClick()

    @Test
    fun signedOutGoesToSignInWhateverIsAllowed() {
        show(signedIn = false, Configuration(sywEnabled = false))
        tap()
        // When signed out only sign-in is called, even though exactly one contest type is allowed.
        assertEquals(listOf("signIn"), calls)
    }

    @Test
    fun signedInWithOneContestTypeGoesStraightToIt() {
        show(signedIn = true, Configuration(sywEnabled = false))
        tap()
        // Switching to a configuration with GYP disabled while the button is shown sends the next
        // tap to the sports contest.
        backend.configuration.value = Configuration(gypEnabled = false)
        compose.waitForIdle()
        tap()
        assertEquals(listOf("gyp", "sports"), calls)
    }

    @Test
    fun signedInWithBothOpensTheOptionsDialog() {
        // With no configuration both types are allowed, so each tap opens the options dialog.
        show(signedIn = true, configuration = null)
        tap()
        compose.onNodeWithText("GYP CONTEST").performClick()
        // Each choice closes the dialog before the next tap. CANCEL closes it too, but adds no
        // call.
        compose.onNodeWithText("GYP CONTEST").assertDoesNotExist()
        tap()
        compose.onNodeWithText("SPORTS CONTEST").performClick()
        compose.onNodeWithText("SPORTS CONTEST").assertDoesNotExist()
        tap()
        compose.onNodeWithText("CANCEL").performClick()
        compose.onNodeWithText("GYP CONTEST").assertDoesNotExist()
        assertEquals(listOf("gyp", "sports"), calls)
    }

    @Test
    fun aSignInAfterOpeningCountsOnTheNextTap() {
        show(signedIn = false, Configuration(sywEnabled = false))
        // The user signs in after the button was first shown, and waitForIdle lets that change
        // reach composition before the tap.
        backend.currentUser.value = ExampleData.user
        compose.waitForIdle()
        tap()
        assertEquals(listOf("gyp"), calls)
    }
}
