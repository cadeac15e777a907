package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.component.contests.PlayerStatDialog
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.matchup.sports_impl.SportsInterval
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraTeam

@Composable
fun TeamAndPlayerSelectionScreen(
    title: String = "Create a Matchup",
    viewModel: TeamAndPlayerSelectionViewModel = viewModel(
        factory = TeamAndPlayerSelectionViewModel.Factory(LocalSdkDependencies.current),
    ),
    onBackPressed: () -> Unit = {},
    onPlayerSelected: (LucraPlayer) -> Unit = {},
    onScheduleTeamSelected: (LucraSchedule, LucraTeam) -> Unit = { _, _ -> },
) {
    val tvpState = viewModel.selectedState
    val searchText = viewModel.searchTextUi
    // Each collected flow recomposes the screen when it emits a new value.
    val sports by viewModel.allAvailableSports.collectAsState()
    val selectedSport by viewModel.selectedSport.collectAsState()
    val teams by viewModel.pvpTeams.collectAsState()
    val players by viewModel.pvpPlayers.collectAsState()
    val selectedTeam by viewModel.pvpSelectedTeam.collectAsState()
    val sgSchedules by viewModel.sortedAvailableTeamSchedules.collectAsState()
    val spreadEnabled by viewModel.enableSpread.collectAsState()

    // Cards are capped at the screen width minus 32dp; a 360dp-wide screen gives a 328dp limit.
    val screenSizeLimit = (LocalConfiguration.current.screenWidthDp.dp) - 32.dp
    // Remembered so the scroll position persists across recompositions.
    val lazyListState = rememberLazyListState()

    // Player whose stats dialog is open; null while no dialog is shown.
    val pickedPlayer = remember { mutableStateOf<LucraPlayer?>(null) }
    // The dialog stays shown as long as pickedPlayer holds a player, and dismissing it resets the
    // value to null.
    pickedPlayer.value?.let { player ->
        PlayerStatDialog(
            player = player,
            interval = SportsInterval.beginning,
            onDismiss = { pickedPlayer.value = null },
        )
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(backgroundColor()),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(
            Modifier
                .fillMaxSize()
                .background(backgroundColor()),
            lazyListState,
        ) {
            // All list rows come from addControls, so this screen only gathers state and passes it
            // along.
            this.addControls(
                tvpState = tvpState,
                screenSizeLimit = screenSizeLimit,
                viewModel = viewModel,
                pageTitle = title,
                searchText = searchText,
                onBackBtnClick = onBackPressed,
                sports = sports,
                selectedSport = selectedSport,
                teams = teams,
                selectedTeam = selectedTeam,
                players = players,
                onPlayerSelected = onPlayerSelected,
                sgSchedules = sgSchedules,
                spreadEnabled = spreadEnabled,
                onScheduleTeamSelected = onScheduleTeamSelected,
            )
        }
    }
}
