/*
 * Compose tests of the dialogs shared by the contest lists. Each test renders one dialog state
 * with callbacks that append a tag to calls, then taps a button or forces a recomposition and
 * checks the tags and their order.
 */
package com.vellazo.base_contest_list_components

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.vellazo.VerificationProcedure
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedContestDialogsTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * Tags are kept in call order, and "id:" carries the name of the procedure passed.
     */
    private val calls = mutableListOf<String>()

    private fun show(state: ContestListDialog) = compose.setContent {
        SharedContestDialogs(
            dialogState = state,
            onLowFunds = { calls += "lowFunds" },
            onIdVerification = { calls += "id:$it" },
            hideSecurityRequired = { calls += "hideSecurity" },
            clearAlert = { calls += "clear" },
        )
    }

    @Test
    fun insufficientFundsShowsLowFundsDialogWhoseAddFundsClearsAndCallsOnLowFunds() {
        show(ContestListDialog.InsufficientFunds)
        compose.onNodeWithText("Insufficient Funds").assertExists()
        compose.onNodeWithText("ADD FUNDS").performClick()
        // clearAlert runs before onLowFunds.
        assertEquals(listOf("clear", "lowFunds"), calls)
    }

    @Test
    fun idVerificationStartsVerificationOnce() {
        // The counter is state read during composition, so changing it recomposes the dialogs with
        // the same dialog state.
        var counter by mutableStateOf(0)
        compose.setContent {
            // Read here, so that each change recomposes the dialogs.
            if (counter >= 0) SharedContestDialogs(
                dialogState = ContestListDialog.IdVerification(VerificationProcedure.IDENTITY),
                onLowFunds = {},
                onIdVerification = { calls += "id:$it" },
                hideSecurityRequired = {},
                clearAlert = { calls += "clear" },
            )
        }
        // The counter changes after the first composition. The assertion below shows that clearing
        // and starting verification happened once, not again on recomposition.
        compose.runOnIdle { counter = 1 }
        compose.waitForIdle()
        assertEquals(listOf("clear", "id:IDENTITY"), calls)
    }

    @Test
    fun securityRequiredShowsDialogWhoseCancelHidesIt() {
        show(ContestListDialog.SecurityRequired)
        compose.onNodeWithText("Security Required").assertExists()
        compose.onNodeWithText("CANCEL").performClick()
        // CANCEL only hides the security dialog, and clearAlert is not called.
        assertEquals(listOf("hideSecurity"), calls)
    }
}
