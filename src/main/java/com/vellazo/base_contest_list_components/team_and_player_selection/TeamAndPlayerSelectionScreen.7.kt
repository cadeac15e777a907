package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.vellazo.base_contest_list_components.team_and_player_selection.components.SelectionToggle
import com.vellazo.base_contest_list_components.team_and_player_selection.components.SportSelectionRow
import com.vellazo.base_contest_list_components.team_and_player_selection.components.TeamAndPlayerSelectionHeader
import com.vellazo.base_contest_list_components.team_and_player_selection.components.TeamSelectionRow
import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.common.Async
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.LucraTeam

// Lazy list content of the selection screen: header, sport row, toggle and the
// player or team selection section depending on the selected state.
private fun LazyListScope.selectionLazyContent(
    selectedState: TeamOrPlayerSelectionState,
    screenWidth: Dp,
    viewModel: TeamAndPlayerSelectionViewModel,
    title: String,
    searchText: String,
    onBackPressed: () -> Unit,
    allAvailableSportsDelegate: State<Async<List<LucraSport>>>,
    selectedSportDelegate: State<LucraSport?>,
    pvpAvailableTeamsDelegate: State<Async<List<LucraTeam>>>,
    pvpSelectedTeamDelegate: State<LucraTeam?>,
    pvpAvailablePlayersDelegate: State<Async<List<LucraPlayer>>>,
    onPlayerSelected: (LucraPlayer) -> Unit,
    tvtAvailableSportSchedulesDelegate: State<Async<List<LucraSchedule>>>,
    enableSpreadDelegate: State<Boolean>,
    onScheduleTeamSelected: (LucraSchedule, LucraTeam) -> Unit
) {
    // The header stays pinned while the list scrolls. The remember keyed on viewModel hands it the
    // same callback instance across recompositions until the view model changes.
    stickyHeader {
        TeamAndPlayerSelectionHeader(
            title = title,
            searchText = searchText,
            selectedState = selectedState,
            onBackPressed = onBackPressed,
            onSearchTextChanged = remember(viewModel) { viewModel::updateSearchText },
        )
    }

    // A null selected sport passes a null acronym, meaning no sport is highlighted.
    item {
        SportSelectionRow(
            async = allAvailableSportsDelegate.value,
            sportAcronym = selectedSportDelegate.value?.id,
            onSportSelected = remember(viewModel) { viewModel::updateSelectedSport },
        )
    }

    // The bottom padding spaces the toggle from the section below it.
    item {
        SelectionToggle(
            modifier = Modifier.padding(bottom = 16.dp),
            screenWidth = screenWidth,
            selectedState = selectedState,
            onToggleClicked = remember(viewModel) { viewModel::updateSelectedState }
        )
    }

    // Player is matched by type and Team by equality. Any other state leaves only the header,
    // sport row and toggle in the list.
    if (selectedState is TeamOrPlayerSelectionState.Player) {
        // Null players from the section are filtered out, so onPlayerSelected always receives a
        // real player. Clearing search resets the text to empty.
        renderPlayerSelectionContent(
            screenWidth = screenWidth,
            selectedState = selectedState,
            availableTeamsDelegate = pvpAvailableTeamsDelegate.value,
            selectedTeamDelegate = pvpSelectedTeamDelegate.value,
            availablePlayersDelegate = pvpAvailablePlayersDelegate.value,
            onTeamSelected = viewModel::updateSelectedTeam,
            onClearSearchText = { viewModel.updateSearchText("") },
            onPlayerSelected = { player -> player?.let { onPlayerSelected(it) } },
        )
    } else if (selectedState == TeamOrPlayerSelectionState.Team) {
        renderTeamSelectionContent(
            screenWidth = screenWidth,
            availableSchedules = tvtAvailableSportSchedulesDelegate.value,
            enableSpread = enableSpreadDelegate.value,
            onTeamSelected = { schedule, team ->
                if (schedule != null && team != null) {
                    // A pick is reported only when both schedule and team are non-null. A pick
                    // missing either is dropped without any callback.
                    onScheduleTeamSelected(schedule, team)
                }
            },
            onClearSearch = {
                viewModel.updateSearchText("")
            }
        )
    }
}

/**
 * Wraps the team row with 16dp above and below inside a lazy list item.
 */
@Composable
private fun LazyItemScope.PlayerSelectionTeamItem(
    screenWidth: Dp,
    pvpAvailableTeams: Async<List<LucraTeam>>,
    pvpSelectedTeam: LucraTeam?,
    onTeamSelected: (LucraTeam) -> Unit
) {
    TeamSelectionRow(
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        screenWidth = screenWidth,
        availableTeams = pvpAvailableTeams,
        selectedTeam = pvpSelectedTeam,
        onTeamSelected = onTeamSelected,
    )
}
