/*
 * Renders the contest-list dialog that matches the given state: low funds and security-required
 * each show a dialog, ID verification runs once as a side effect, and None or Alert render nothing
 * here.
 */
package com.vellazo.base_contest_list_components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

import com.vellazo.VerificationProcedure
import com.vellazo.common.findActivity
import com.vellazo.core.designsystem.component.SecurityRequiredDialog
import com.vellazo.core.designsystem.component.dialog.LowFundsDialog

@Composable
fun SharedContestDialogs(
    dialogState: ContestListDialog,
    onLowFunds: () -> Unit,
    onIdVerification: (VerificationProcedure) -> Unit,
    hideSecurityRequired: () -> Unit,
    clearAlert: () -> Unit,
) {
    val activity = LocalContext.current.findActivity()
    when (dialogState) {
        is ContestListDialog.InsufficientFunds -> {
            LowFundsDialog(
                onClickAddFunds = {
                    clearAlert()
                    onLowFunds()
                },
                onDismissRequest = { clearAlert() },
            )
        }
        is ContestListDialog.IdVerification -> {
            // Keyed on the state, so it runs again only when a different IdVerification value
            // arrives, not on every recomposition.
            LaunchedEffect(dialogState) {
                clearAlert()
                onIdVerification(dialogState.verificationProcedure)
            }
        }
        is ContestListDialog.SecurityRequired -> {
            // Requires an activity context, because the non-null assertion throws when the
            // composition's context has no activity.
            SecurityRequiredDialog(
                context = activity!!,
                onDismiss = { hideSecurityRequired() },
                canCancel = true,
            )
        }
        else -> {}
    }
}
