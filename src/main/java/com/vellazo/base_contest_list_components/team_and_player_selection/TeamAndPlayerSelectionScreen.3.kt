package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.vellazo.core.designsystem.component.fakes.getFakePlayer
import com.vellazo.core.designsystem.component.text.AutoResizeText
import com.vellazo.core.designsystem.component.text.FontSizeRange
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.light_Blue
import com.vellazo.core.designsystem.theme.live_Game_Green
import com.vellazo.core.designsystem.theme.pending_Card_Overlay
import com.vellazo.core.designsystem.theme.LucraPlaceholder
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.onTertiaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor
import com.vellazo.core.designsystem.theme.tertiaryColor
import com.vellazo.matchup.sports_impl.SportsInterval
import com.vellazo.sports_contests.LucraContest
import com.vellazo.sports_contests.LucraMetric
import com.vellazo.sports_contests.LucraPlayer

/**
 * Selectable player card showing the headshot, game status, team, name and
 * either the projection for the selected metric or the player's position.
 */
@Preview
@Composable
fun PlayerCard(
    modifier: Modifier = Modifier,
    player: LucraPlayer = getFakePlayer(),
    updateSelectedPlayer: (LucraPlayer) -> Unit = {},
    selectedMetric: LucraMetric? = null,
    sportsInterval: SportsInterval? = SportsInterval.beginning,
    isLoading: Boolean = false
) {
    // While loading, a placeholder card is returned with the same modifier and no click handling.
    if (isLoading)
        return PlayerCardLoading(modifier)
    // Only available players whose stats are not pending can be selected
    val clickable by remember {
        mutableStateOf(player.schedule?.projectionsPending != true && player.isAvailable)
    }
    // This single source is passed to clickable so that the press state and the unbounded ripple
    // come from one place across recompositions.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // The lambda is remembered against both the callback and the player. The clickable modifier
    // gets the same instance on each recomposition and a new one only when either input changes.
    val onClick: () -> Unit = remember(updateSelectedPlayer, player) {
        { updateSelectedPlayer(player) }
    }
    // Modifier order matters here. The shadow and background come before the clip, so the shadow
    // is drawn outside the rounded shape and the ripple is drawn inside it. The card's height is
    // fixed to its content's intrinsic minimum, so the pending overlay's fillMaxSize matches the
    // content instead of expanding the card.
    Box(
        modifier = modifier
            .shadow(8.dp, RoundedCornerShape(8.dp))
            .background(secondaryColor(), RoundedCornerShape(8.dp))
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                enabled = clickable,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(tertiaryColor()),
                contentAlignment = Alignment.TopStart
            ) {
                // The same placeholder covers loading, a failed request and a null URL.
                // Unavailable players are faded to 30% opacity to match the "out" badge.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(player.headshotUrl)
                        .crossfade(true).build(),
                    contentDescription = player.fullName,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = painterResource(LucraPlaceholder.playerImage),
                    error = painterResource(LucraPlaceholder.playerImage),
                    contentScale = ContentScale.Fit,
                    alpha = if (player.isAvailable) 1f else 0.3f
                )
                // Status badge priority: an unavailable player shows "out" even if the game is
                // live. A live game shows the summary. Anything else falls back to the scheduled
                // date.
                if (
                    !player.isAvailable
                ) {
                    TextAllCaps(
                        text = "out",
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.TopEnd),
                        color = onSecondaryColor(),
                        style = h8Font(),
                    )
                } else if (player.schedule?.inProgress == true) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painter = painterResource(LucraIcons.live),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(4.dp)
                                .size(12.dp).align(Alignment.CenterStart),
                            tint = live_Game_Green
                        )
                        // When the schedule or its summary is null, an empty label still sits
                        // opposite the live icon.
                        TextAllCaps(
                            player.schedule?.gameSummary ?: "",
                            modifier = Modifier
                                .padding(4.dp)
                                .align(Alignment.CenterEnd),
                            color = live_Game_Green,
                            style = h8Font(),
                        )
                    }
                } else {
                    // When there is no schedule, the date label is empty.
                    TextAllCaps(
                        player.schedule?.scheduleDateString() ?: "",
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.TopStart),
                        color = onSecondaryColor(light_Blue),
                        style = h8Font(),
                    )
                }
            }
            Column(
                modifier = Modifier
                    .background(secondaryColor()).padding(
                        start = 8.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 12.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // When the team is null, this line shows an empty string. Both lines are capped at
                // one line so long names don't change the card height.
                TextAllCaps(
                    modifier = Modifier.fillMaxWidth(),
                    text = player.team?.abbreviation ?: "",
                    color = onSecondaryColor().copy(alpha = 0.8f),
                    style = h8Font(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                TextAllCaps(
                    modifier = Modifier.fillMaxWidth(),
                    text = player.firstInitialPlusLastName,
                    color = onSecondaryColor(),
                    style = h8Font(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // With a metric selected, this shows the projection or season average, always for
                // the beginning interval. Without one, it shows the position. The font shrinks
                // from the h8 size down to a floor of 8sp before the text is ellipsized.
                AutoResizeText(
                    text = if (selectedMetric != null) LucraContest.projectionOrSeasonAvg(
                        player,
                        selectedMetric,
                        SportsInterval.beginning
                    ) else player.position,
                    fontSizeRange = FontSizeRange(min = 8.sp, max = h8Font().fontSize),
                    modifier = Modifier.fillMaxWidth(),
                    color = primaryColor(),
                    style = h8Font(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The overlay is the last child of the Box, so it draws over the whole card. It appears
        // under the same condition that disables clicking above.
        if (player.schedule?.projectionsPending == true)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        pending_Card_Overlay, RoundedCornerShape(8.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Stats Pending",
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .align(Alignment.Center)
                        .background(
                            tertiaryColor(),
                            RoundedCornerShape(4.dp),
                        )
                        .fillMaxWidth()
                        .align(Alignment.Center).padding(4.dp),
                    color = onTertiaryColor(),
                    style = h8Font(),
                    textAlign = TextAlign.Center
                )
            }
    }
}
