/*
 * Draws square team cards: a selectable one with abbreviation and name, one for a live game with
 * the score in large type, and a shimmering placeholder. The first two share a private frame that
 * sizes, clips, colours, rings and makes the card clickable, shows the image at a quarter of the
 * card's width and stacks the caller's texts under it. All three clip to the same 12 dp rounded
 * shape.
 */
package com.vellazo.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.vellazo.core.designsystem.component.custom_modifiers.shimmerBrush
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.theme.h1Font
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor

/**
 * Used for both the clip and the border, so the ring follows the rounded corners.
 */
private val cardShape = RoundedCornerShape(12.dp)

/** A square card for a team: its sport's icon, abbreviation and name; a ring when selected. */
@Composable
fun TeamCard(
    imageUrl: String,
    teamAbbreviation: String,
    teamName: String,
    sizeOfTeamCard: Dp,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    onTeamSelected: () -> Unit,
) {
    TeamCardFrame(imageUrl, teamName, sizeOfTeamCard, modifier, isSelected, onTeamSelected) {
        // One line each: the name is dimmed and ends in an ellipsis when too long, while the
        // abbreviation is simply clipped.
        TextAllCaps(teamAbbreviation, color = onSecondaryColor(), style = h2Font(), maxLines = 1)
        TextAllCaps(
            teamName,
            color = onSecondaryColor().copy(alpha = 0.8f),
            style = h8Font(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/** A team card of a game in progress, with the team's score. */
@Composable
fun InProgressTeamCard(
    imageUrl: String,
    teamAbbreviation: String,
    teamName: String,
    score: String,
    sizeOfTeamCard: Dp,
    modifier: Modifier = Modifier,
    onTeamSelected: () -> Unit,
) {
    // Always unselected, so a live card never shows the ring, though tapping it still calls
    // onTeamSelected.
    TeamCardFrame(imageUrl, teamName, sizeOfTeamCard, modifier, false, onTeamSelected) {
        // The score comes first and in a larger font; the abbreviation moves below it, dimmed.
        TextAllCaps(score, color = onSecondaryColor(), style = h1Font(), maxLines = 1)
        TextAllCaps(teamAbbreviation, color = onSecondaryColor().copy(alpha = 0.8f), style = h8Font(), maxLines = 1)
    }
}

/** A shimmering card in the place of a team card that is still loading. */
@Composable
fun LoadingTeamCard(modifier: Modifier = Modifier, sizeOfTeamCard: Dp = 100.dp) {
    // No click handling and no content; the sweep covers 300 px, shorter than the brush's default
    // of 1000.
    Box(
        modifier
            .size(sizeOfTeamCard)
            .clip(cardShape)
            .background(shimmerBrush(true, 300f)),
    )
}

@Composable
private fun TeamCardFrame(
    imageUrl: String,
    teamName: String,
    sizeOfTeamCard: Dp,
    modifier: Modifier,
    isSelected: Boolean,
    onTeamSelected: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Order matters: the clip comes before the background, so the colour fills only the rounded
    // shape, and clickable comes before padding, so the whole card takes taps. The border is
    // always drawn, just transparent when unselected.
    Column(
        modifier = modifier
            .size(sizeOfTeamCard)
            .clip(cardShape)
            .background(secondaryColor())
            .border(2.dp, if (isSelected) primaryColor() else Color.Transparent, cardShape)
            .clickable(onClick = onTeamSelected)
            .padding(6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The image is a quarter of the card's size; e.g. a 100 dp card shows a 25 dp image.
        AsyncImage(model = imageUrl, contentDescription = teamName, modifier = Modifier.size(sizeOfTeamCard / 4))
        content()
    }
}
