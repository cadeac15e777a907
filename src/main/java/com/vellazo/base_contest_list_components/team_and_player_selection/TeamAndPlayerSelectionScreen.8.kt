package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.common.Async
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.lists.StickyHeader
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.sports_contests.LucraSchedule
import unnamed.SingleLineError

private fun LazyListScope.playerSelectionHeader(
    selectedState: TeamOrPlayerSelectionState.Player
) = item {
    StickyHeader(selectedState.title)
}

// Error message when loading players failed, otherwise an empty-result prompt with a clear-filters button.
@Composable
private fun LazyItemScope.playerSelectionEmptyOrError(
    pvpAvailablePlayers: Async<*>,
    onClearFilters: () -> Unit
) {
    // Only a failed load shows the error; every other state, including loading and a successful
    // empty result, falls through to the clear-filters prompt.
    if (Async.isFail(pvpAvailablePlayers)) {
        SingleLineError(
            modifier = Modifier.padding(32.dp),
            message = "Oops, something went wrong, please try again later!",
        )
    } else {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "No players found. Please adjust your search criteria",
                color = onBackgroundColor(),
                textAlign = TextAlign.Center,
                style = h2Font(),
            )
            LucraTextButton(
                text = "CLEAR FILTERS",
                onClick = onClearFilters
            )
        }
    }
}

/**
 * Unlike the player variant, this has no error branch and adds its own list item.
 */
private fun LazyListScope.teamSelectionEmptyState(
    onClearFilters: () -> Unit
) = item {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "No matchups found. Please adjust your search criteria",
            color = onBackgroundColor(),
            textAlign = TextAlign.Center,
            style = h2Font(),
        )
        LucraTextButton(
            text = "CLEAR FILTERS",
            onClick = onClearFilters
        )
    }

}

/**
 * Returns the schedule id as a lazy-list key; Compose requires keys to be unique within one list,
 * so two schedules sharing an id cannot both be keyed this way.
 */
private fun teamScheduleKey(schedule: LucraSchedule): Any = schedule.id

/**
 * Adds one header item per status, titled by the view model's status mapping.
 */
private fun LazyListScope.scheduleStatusHeader(scheduleStatus: LucraSchedule.Status) =
    item {
        StickyHeader(
            title = TeamAndPlayerSelectionViewModel.SortedAvailableTeamSchedules.getTitleForStatus(scheduleStatus)
        )
    }
