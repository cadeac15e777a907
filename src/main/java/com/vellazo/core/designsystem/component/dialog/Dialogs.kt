/*
 * Two alert dialogs for contest flows: one offering the GYP or the sports contest, shown only
 * while openDialog is true, and one for low funds that offers adding funds.
 */
package com.vellazo.core.designsystem.component.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.vellazo.core.designsystem.component.button.LucraTextButton

/** While [openDialog], offers the two kinds of contest to create. */
@Composable
fun CreateContestOptionsDialog(
    openDialog: Boolean,
    onGYPDialogClick: () -> Unit,
    onCreateDialogClick: () -> Unit,
    onDismissDialog: () -> Unit,
) {
    // Returns before composing anything, so the caller hides the dialog by setting openDialog to
    // false; the option buttons do not close it themselves.
    if (!openDialog) return
    AlertDialog(
        onDismissRequest = onDismissDialog,
        title = { Text("Create a Matchup") },
        text = {
            Column {
                LucraTextButton("GYP CONTEST", onClick = onGYPDialogClick)
                LucraTextButton("SPORTS CONTEST", onClick = onCreateDialogClick)
            }
        },
        confirmButton = { LucraTextButton("CANCEL", onClick = onDismissDialog) },
    )
}

/** Tells the user their balance is too low, and offers to add funds. */
@Composable
fun LowFundsDialog(onClickAddFunds: () -> Unit, onDismissRequest: () -> Unit) {
    // CANCEL and a dismiss request both go to onDismissRequest; ADD FUNDS does not dismiss the
    // dialog by itself.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text("Insufficient Funds") },
        text = { Text("You don't have enough funds for this matchup.") },
        confirmButton = { LucraTextButton("ADD FUNDS", onClick = onClickAddFunds) },
        dismissButton = { LucraTextButton("CANCEL", onClick = onDismissRequest) },
    )
}
