package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.base_contest_list_components.team_and_player_selection.TeamAndPlayerSelectionViewModel.SortedAvailableTeamSchedules
import com.vellazo.base_contest_list_components.team_and_player_selection.components.TeamMatchupItem
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.asSuccess
import com.vellazo.common.Async.Companion.isFail
import com.vellazo.common.Async.Companion.isLoading
import com.vellazo.core.designsystem.component.fakes.fakeSchedule
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraTeam

// List content for the team selection part of the team and player selection screen.
private fun LazyListScope.renderTeamSelectionContent(
    screenWidth: Dp,
    tvtAvailableSportSchedules: Async<SortedAvailableTeamSchedules>,
    enableSpread: Boolean,
    onScheduleTeamSelected: (schedule: LucraSchedule, team: LucraTeam) -> Unit,
    onClearFilters: () -> Unit,
) {
    // each team card takes 32% of the screen width
    val widthOfTeamCards: Dp = screenWidth * .32f
    val sortedAvailableTeamSchedules = tvtAvailableSportSchedules.asSuccess()?.invoke()
    val sortedSchedules = sortedAvailableTeamSchedules?.sortedSchedules ?: emptyMap()
    val schedulesCount = sortedSchedules.count()

    val isLoading = tvtAvailableSportSchedules.isLoading
    // Loading is checked before the count because a non-success state also gives an empty map,
    // which would otherwise show an empty-state message while data is still loading.
    if (isLoading) {
        // placeholder schedules with distinct ids shown while loading
        val loadingSchedules = List(7) {
            // Each placeholder id is combined with its index 0 to 6, so the seven lazy-list keys
            // differ; duplicate keys make the list throw.
            fakeSchedule.copy(id = fakeSchedule.id + it)
        }
        items(
            items = loadingSchedules,
            key = { item -> item.id },
        ) { item ->
            TeamMatchupItem(
                itemWidth = widthOfTeamCards,
                schedule = item,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                isLoading = true,
                onTeamSelected = { _, _ -> },
            )
        }
    } else if (schedulesCount > 0) {
        // Schedule ids are used as keys across every section, so one schedule id must not appear
        // in two sections.
        sortedSchedules.forEach { (key, list) ->
            item {
                SectionTitle(text = key.title)
            }
            items(
                items = list,
                key = { item -> item.id },
            ) { item ->
                if (item.homeTeam != null && item.awayTeam != null) {
                    TeamMatchupItem(
                        itemWidth = widthOfTeamCards,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                        schedule = item,
                        enableSpread = enableSpread,
                        onTeamSelected = onScheduleTeamSelected,
                    )
                }
            }
        }
        // set the end padding
        item {
            Spacer(modifier = Modifier.padding(bottom = 50.dp))
        }
    } else {
        // When the load fails, asSuccess() gives null, so failure is checked here; any other
        // non-success state adds no items.
        if (tvtAvailableSportSchedules.isFail) {
            item {
                WarningOrErrorMessage(warningMessage = StringResources.GENERIC_ERROR.getString())
            }
        } else if (sortedAvailableTeamSchedules != null) {
            // An empty search result offers clearing the filters instead of the no-games message.
            if (!sortedAvailableTeamSchedules.resultFromSearch) {
                item {
                    WarningOrErrorMessage(warningMessage = StringResources.NO_GAMES.getString())
                }
            } else {
                item {
                    ClearFiltersItem(
                        onClearFilters = onClearFilters,
                    )
                }
            }
        }
    }
}
