/*
 * Draws a section title in capitals, 16 dp in from the sides and 8 dp from top and bottom, on the
 * background colour.
 */
package com.vellazo.core.designsystem.component.lists

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.onBackgroundColor

/** A section title across the list's width. */
@Composable
fun StickyHeader(title: String, modifier: Modifier = Modifier) {
    // The background is opaque, so content behind the header does not show through.
    TextAllCaps(
        text = title,
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor())
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = onBackgroundColor(),
        style = h5Font(),
    )
}
