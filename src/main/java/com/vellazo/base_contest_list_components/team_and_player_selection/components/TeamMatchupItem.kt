/*
 * Renders one selectable matchup row for a schedule. While loading it shows a shimmer placeholder.
 * Otherwise it lays out, left to right, the home team card, a weighted centre column of game
 * details, and the away team card. The schedule's notStarted and inProgress flags pick plain team
 * cards or score-bearing cards with a live marker. Each layout passes the outer Row's RowScope
 * down so the centre column can take the leftover width, and tapping a card reports the schedule
 * with that team to the caller's callback.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.vellazo.core.designsystem.R
import com.vellazo.core.designsystem.component.InProgressTeamCard
import com.vellazo.core.designsystem.component.TeamCard
import com.vellazo.core.designsystem.component.custom_modifiers.shimmerBrush
import com.vellazo.core.designsystem.component.text.AutoResizeText
import com.vellazo.core.designsystem.component.text.FontSizeRange
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.h15Font
import com.vellazo.core.designsystem.theme.h1Font
import com.vellazo.core.designsystem.theme.h5Font
import com.vellazo.core.designsystem.theme.h7Font
import com.vellazo.core.designsystem.theme.live_Game_Green
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraTeam

/**
 * Loading takes priority and ignores the schedule entirely. The two state checks below are
 * independent ifs, not an else chain. A schedule with neither flag set gets an empty full-width
 * Row. One with both flags set emits both layouts into the same Row.
 */
@Composable
fun TeamMatchupItem(
    sizeOfTeamCard: Dp,
    lucraSchedule: LucraSchedule,
    modifier: Modifier = Modifier,
    isLoading: Boolean = false,
    enableSpread: Boolean = true,
    onTeamAndScheduleSelected: (LucraSchedule, LucraTeam) -> Unit = { _, _ -> },
) {
    if (isLoading) {
        LoadingTeamMatchupItem(modifier, sizeOfTeamCard)
    } else {
        // Returning from a composable here emits nothing at all, not even the Row, so a schedule
        // missing either team produces no UI.
        val homeTeam = lucraSchedule.homeTeam ?: return
        val awayTeam = lucraSchedule.awayTeam ?: return

        // SpaceBetween with Top alignment puts the two cards at the edges. The details column
        // overrides the vertical alignment for itself.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Handle the pre-game case if the game is not started
            if (lucraSchedule.notStarted) {
                PendingMatchup(
                    lucraSchedule = lucraSchedule,
                    sizeOfTeamCard = sizeOfTeamCard,
                    homeTeam = homeTeam,
                    awayTeam = awayTeam,
                    enableSpread = enableSpread,
                    onTeamAndScheduleSelected = onTeamAndScheduleSelected,
                    rowScope = this,
                )
            }

            // Handle the in-game case if the game is in progress
            if (lucraSchedule.inProgress) {
                InProgressMatchup(
                    lucraSchedule = lucraSchedule,
                    sizeOfTeamCard = sizeOfTeamCard,
                    homeTeam = homeTeam,
                    awayTeam = awayTeam,
                    enableSpread = enableSpread,
                    onTeamAndScheduleSelected = onTeamAndScheduleSelected,
                    rowScope = this,
                )
            }
        }
    }
}

/**
 * Same three-slot order as the pending layout, but the cards show scores and the centre column is
 * in live mode. A null score is shown as "0" rather than hiding the score.
 */
@Composable
private fun InProgressMatchup(
    lucraSchedule: LucraSchedule,
    sizeOfTeamCard: Dp,
    homeTeam: LucraTeam,
    awayTeam: LucraTeam,
    enableSpread: Boolean,
    onTeamAndScheduleSelected: (LucraSchedule, LucraTeam) -> Unit,
    rowScope: RowScope,
) {
    InProgressTeamCard(
        imageUrl = homeTeam.sport.iconOutlineUrl,
        teamAbbreviation = homeTeam.abbreviation,
        teamName = homeTeam.name,
        score = lucraSchedule.homeScore ?: "0",
        sizeOfTeamCard = sizeOfTeamCard,
        onTeamSelected = {
            onTeamAndScheduleSelected(lucraSchedule, homeTeam)
        },
    )
    // Emission order sets on-screen order inside the SpaceBetween Row: home first, details in the
    // middle, away last. Swapping calls would swap sides.
    MatchupDetails(
        lucraSchedule = lucraSchedule,
        enableSpread = enableSpread,
        rowScope = rowScope,
        isLive = true,
    )
    InProgressTeamCard(
        imageUrl = awayTeam.sport.iconOutlineUrl,
        teamAbbreviation = awayTeam.abbreviation,
        teamName = awayTeam.name,
        score = lucraSchedule.awayScore ?: "0",
        sizeOfTeamCard = sizeOfTeamCard,
        onTeamSelected = {
            onTeamAndScheduleSelected(lucraSchedule, awayTeam)
        },
    )
}

/**
 * Pre-game counterpart of InProgressMatchup. The cards carry no score, and MatchupDetails keeps
 * its default isLive = false, so the centre column shows the scheduled date instead of a game
 * summary and omits the live icon.
 */
@Composable
private fun PendingMatchup(
    lucraSchedule: LucraSchedule,
    sizeOfTeamCard: Dp,
    homeTeam: LucraTeam,
    awayTeam: LucraTeam,
    enableSpread: Boolean,
    onTeamAndScheduleSelected: (LucraSchedule, LucraTeam) -> Unit,
    rowScope: RowScope,
) {
    TeamCard(
        imageUrl = homeTeam.sport.iconOutlineUrl,
        teamAbbreviation = homeTeam.abbreviation,
        teamName = homeTeam.name,
        sizeOfTeamCard = sizeOfTeamCard,
        onTeamSelected = {
            onTeamAndScheduleSelected(lucraSchedule, homeTeam)
        },
    )
    MatchupDetails(
        lucraSchedule = lucraSchedule,
        enableSpread = enableSpread,
        rowScope = rowScope,
    )
    TeamCard(
        imageUrl = awayTeam.sport.iconOutlineUrl,
        teamAbbreviation = awayTeam.abbreviation,
        teamName = awayTeam.name,
        sizeOfTeamCard = sizeOfTeamCard,
        onTeamSelected = {
            onTeamAndScheduleSelected(lucraSchedule, awayTeam)
        },
    )
}

/**
 * The placeholder has no children; only its shimmer background is visible. Its height is set to
 * sizeOfTeamCard so the row occupies about the same vertical space as a loaded matchup, limiting
 * layout jumps when loading ends. The corner radius of 50f is given in pixels, not dp.
 */
@Composable
private fun LoadingTeamMatchupItem(
    modifier: Modifier = Modifier,
    sizeOfTeamCard: Dp,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(sizeOfTeamCard)
            .clip(RoundedCornerShape(50f))
            .background(shimmerBrush(true, 250f)),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
    }
}

@Composable
private fun MatchupDetails(
    lucraSchedule: LucraSchedule,
    enableSpread: Boolean,
    rowScope: RowScope,
    isLive: Boolean = false,
) {
    // Live games describe themselves with the summary text. Pending games show the detailed
    // schedule date string.
    val scheduleDescriptionText = if (isLive) {
        lucraSchedule.gameSummary
    } else { lucraSchedule.scheduleDateStringDetailed() }
    // This function is not called with a RowScope receiver, so the scope is passed in explicitly
    // to reach weight and align. weight(1f) gives this column all width left after the two
    // fixed-size cards. CenterVertically centres it against the Row's Top alignment.
    Column(
        modifier = with(rowScope) {
            Modifier
                .align(Alignment.CenterVertically)
                .weight(1f)
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (isLive) {
            Icon(
                modifier = Modifier.size(19.dp).padding(bottom = 5.dp),
                painter = painterResource(LucraIcons.live),
                contentDescription = "live icon",
                tint = live_Game_Green,
            )
        }
        // Starts at the h15 font size and may shrink as far as 7.sp so the description fits on a
        // single line. Long summaries are scaled down rather than wrapped.
        AutoResizeText(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            text = scheduleDescriptionText,
            color = onBackgroundColor(),
            fontSizeRange = FontSizeRange(
                min = 7.sp,
                max = h15Font().fontSize,
            ),
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = h15Font().copy(fontStyle = FontStyle.Italic),
        )
        VsRow()
        TextAllCaps(
            text = "CHOOSE",
            modifier = Modifier.padding(bottom = 4.dp),
            color = onBackgroundColor(),
            style = h5Font(),
        )
        // When disabled, the column ends at the CHOOSE label and no spread line is drawn.
        if (enableSpread) {
            // Built by joining the home team abbreviation and the home team's formatted spread
            // with a space. For example, abbreviation "BOS" and spread "-3.5" give "BOS -3.5".
            val spreadText = lucraSchedule.homeTeam?.abbreviation + " " + lucraSchedule.projectedSpreadForHomeTeamFormatted
            TextAllCaps(
                text = spreadText,
                color = primaryColor(),
                style = h7Font(),
            )
        }
    }
}

@Composable
private fun VsRow() {
    // The two arrow images have fixed 22.dp sizes with horizontal padding. The centre "VS" text
    // gets weight(1f), so it absorbs the remaining width and stays centred between them.
    Row(
        modifier = Modifier
            .padding(vertical = 4.dp, horizontal = 4.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The drawable is tinted with the theme's primary colour. With a null contentDescription,
        // accessibility services skip the arrow.
        Image(
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .size(22.dp),
            painter = painterResource(id = R.drawable.select_arrows_left),
            colorFilter = ColorFilter.tint(primaryColor()),
            contentDescription = null,
        )
        Text(
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.Center,
            text = "VS",
            color = onBackgroundColor(),
            style = h1Font(),
        )
        Image(
            modifier = Modifier
                .padding(horizontal = 4.dp)
                .size(22.dp),
            painter = painterResource(id = R.drawable.select_arrows_right),
            colorFilter = ColorFilter.tint(primaryColor()),
            contentDescription = null,
        )
    }
}

@Preview
@Composable
private fun TeamMatchupItemPreview() {
    LucraTheme {
    }
}
