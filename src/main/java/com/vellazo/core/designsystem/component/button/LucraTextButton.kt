/*
 * A Material text button whose label uses the theme's primary colour and h5 font, so every dialog
 * button here has the same look.
 */
package com.vellazo.core.designsystem.component.button

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.primaryColor

@Composable
fun LucraTextButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text = text, color = primaryColor(), style = h5Font())
    }
}
