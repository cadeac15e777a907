/*
 * Shows a dialog asking for a screen lock, whose confirm button opens the system security settings
 * and then dismisses. canCancel decides both whether back and outside taps dismiss it and whether
 * a cancel button is shown.
 */
package com.vellazo.core.designsystem.component

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.vellazo.core.designsystem.component.button.LucraTextButton

/** Asks the user to set a screen lock, and opens the security settings for it. */
@Composable
fun SecurityRequiredDialog(context: Context, onDismiss: () -> Unit, canCancel: Boolean) {
    // When canCancel is false, back and outside taps are ignored, so only the settings button
    // closes the dialog.
    AlertDialog(
        onDismissRequest = { if (canCancel) onDismiss() },
        title = { Text("Security Required") },
        text = { Text("Set a screen lock (PIN, pattern or password) on this device to continue.") },
        confirmButton = {
            LucraTextButton("OPEN SETTINGS", onClick = {
                context.startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
                onDismiss()
            })
        },
        dismissButton = if (canCancel) {
            { LucraTextButton("CANCEL", onClick = onDismiss) }
        } else {
            null
        },
    )
}
