/*
 * Builds an animated diagonal gradient for loading placeholders, or a transparent brush when
 * hidden.
 */
package com.vellazo.core.designsystem.component.custom_modifiers

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.core.designsystem.theme.tertiaryColor

/** A gradient that sweeps across [targetValue] pixels over and over; transparent when not shown. */
@Composable
fun shimmerBrush(showShimmer: Boolean = true, targetValue: Float = 1000f): Brush {
    // Returns before the transition is created, so no animation runs while the shimmer is hidden.
    if (!showShimmer) return SolidColor(Color.Transparent)
    val colors = listOf(secondaryColor(), tertiaryColor(), secondaryColor())
    // Moves from 0 to targetValue in 800 ms at a steady rate, then starts again from 0.
    val offset by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = 0f,
        targetValue = targetValue,
        animationSpec = infiniteRepeatable(tween(800, easing = LinearEasing)),
        label = "shimmer offset",
    )
    // Runs from the top-left corner to (offset, offset), so the secondary-tertiary-secondary band
    // stretches diagonally as the offset grows.
    return Brush.linearGradient(colors, start = Offset.Zero, end = Offset(offset, offset))
}
