package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.component.custom_modifiers.shimmerBrush
import com.vellazo.core.designsystem.component.text.AutoResizeText
import com.vellazo.core.designsystem.component.text.FontSizeRange
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor

// A circular chip that shows a sport acronym, a shimmer while loading, and a
// selection ring that scales when the chip is selected.
@Preview
@Composable
fun SportChip(
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    sportAcronym: String = "NFL",
    isSelected: Boolean = false,
    onSelected: () -> Unit = {}
) {
    val backGroundColor = if (isSelected) primaryColor() else secondaryColor()

    // The unbounded ripple's 35dp radius is half the 70dp chip, so the ripple fills the circle.
    Box(
        modifier = modifier
            .size(70.dp)
            .clip(CircleShape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = 35.dp),
                onClick = { onSelected() }
            ),
        contentAlignment = Alignment.Center
    ) {

        // Read outside the loading branch so the animation keeps its state while loading toggles.
        // At 1.4 the 50dp ring reaches 70dp, the full chip size, and the 1.5dp border scales to
        // 2.1dp. Scaling is draw-only, so layout stays at 50dp.
        val scaleOfRing by animateFloatAsState(targetValue = if (isSelected) 1.4f else 1f)

        // shimmer placeholder while loading
        if (loading) {
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .size(60.dp)
                    .clip(CircleShape)
                    .background(
                        shimmerBrush(
                            true,
                            targetValue = 250f
                        )
                    )
            )
        } else {
            // ring around the chip, enlarged while selected
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .scale(scale = scaleOfRing)
                    .border(
                        width = 1.5.dp,
                        color = primaryColor(),
                        shape = CircleShape
                    )
            )

            // 6dp padding plus 60dp is more than the 70dp chip, and size() yields to the incoming
            // constraints, so this circle ends up 58dp.
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .size(60.dp)
                    .clip(CircleShape)
                    .background(backGroundColor),
                contentAlignment = Alignment.Center
            ) {
                // Text color switches along with the background so each pairs with its own
                // surface.
                val textColor = if (isSelected) onPrimaryColor() else onSecondaryColor()
                // Longer acronyms shrink to fit one line, from the h2 size down to no less than
                // 9sp.
                AutoResizeText(
                    modifier = Modifier.padding(horizontal = 2.dp),
                    text = sportAcronym,
                    color = textColor,
                    maxLines = 1,
                    style = h2Font(),
                    fontSizeRange = FontSizeRange(9.sp, max = h2Font().fontSize)
                )
            }
        }
    }
}
