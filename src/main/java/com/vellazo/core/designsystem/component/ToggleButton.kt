/*
 * Draws a pill-shaped two-way toggle: a row in the secondary colour split into two halves, with
 * the selected half filled in the primary colour. Each half is clickable only while unselected, so
 * onToggle is called only when the choice changes.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor

/**
 * Two side-by-side choices, one selected. Tapping the other side calls [onToggle] with whether the
 * right side is now selected.
 */
@Composable
fun ToggleButton(
    leftTitle: String,
    rightTitle: String,
    width: Dp,
    height: Dp,
    isRightSelected: Boolean,
    onToggle: (Boolean) -> Unit,
) {
    // Corners of half the height make both ends fully round; e.g. a 40 dp tall toggle gets a 20 dp
    // radius.
    Row(
        Modifier
            .size(width, height)
            .clip(RoundedCornerShape(height / 2))
            .background(secondaryColor()),
    ) {
        // Each side takes half the width; the left is selected exactly when the right is not, so
        // exactly one side is selected at any time.
        ToggleSide(leftTitle, width / 2, selected = !isRightSelected) { onToggle(false) }
        ToggleSide(rightTitle, width / 2, selected = isRightSelected) { onToggle(true) }
    }
}

@Composable
private fun ToggleSide(title: String, width: Dp, selected: Boolean, onSelect: () -> Unit) {
    // Corners of 50 percent make the selected fill a pill within its half.
    Box(
        Modifier
            .width(width)
            .fillMaxHeight()
            .clip(RoundedCornerShape(50))
            .background(if (selected) primaryColor() else Color.Transparent)
            .clickable(enabled = !selected, onClick = onSelect),
        contentAlignment = Alignment.Center,
    ) {
        // The text colour follows the fill: on-primary over the selected fill, on-secondary over
        // the row's background.
        TextAllCaps(title, color = if (selected) onPrimaryColor() else onSecondaryColor(), style = h7Font(), maxLines = 1)
    }
}
