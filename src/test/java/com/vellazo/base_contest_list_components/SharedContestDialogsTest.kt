package com.vellazo.base_contest_list_components

import androidx.compose.ui.test.junit4.createComposeRule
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
    @get:Rule val compose = createComposeRule()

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
        assertEquals(listOf("clear", "lowFunds"), calls)
    }
}
