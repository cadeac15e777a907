package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.asSuccess
import com.vellazo.common.Async.Companion.isLoading
import com.vellazo.common.Async.Companion.isSuccessful
import com.vellazo.core.designsystem.component.fakes.fakePlayer
import com.vellazo.matchup.sports_impl.SportsInterval
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraTeam

// Builds the player selection list: the team selection item, then either an empty state
// or a hint, the players in rows of three and a trailing spacer.
private fun LazyListScope.renderPlayerSelectionContent(
    teamSectionSpacing: Dp,
    selectedState: TeamOrPlayerSelectionState.Player,
    pvpAvailableTeams: Async<List<LucraTeam>>,
    pvpSelectedTeam: LucraTeam?,
    pvpAvailablePlayers: Async<List<LucraPlayer>>,
    onTeamSelected: (LucraTeam?) -> Unit,
    onClearFilters: () -> Unit,
    onPlayerSelected: (LucraPlayer?) -> Unit
) : Unit {
    item {
        TeamSelectionItem(teamSectionSpacing, pvpAvailableTeams, pvpSelectedTeam, onTeamSelected)
    }

    // Counts 0 whenever the players have not loaded successfully.
    val playerDataSize = pvpAvailablePlayers.asSuccess()?.invoke()?.size ?: 0
    // The empty state shows only once loading has finished with no players, including after a
    // failure. While loading, the list falls through to the placeholder rows.
    if (playerDataSize <= 0 && !pvpAvailablePlayers.isLoading()) {
        item {
            NoPlayersAvailableItem(pvpAvailablePlayers, onClearFilters)
        }
    } else {
        item {
            PlayerSelectionHintItem(selectedState)
        }

        // Placeholder players are shown until the real list has loaded.
        val data = pvpAvailablePlayers.asSuccess()?.invoke()
            ?: List(18) { fakePlayer }
        // Rows of three: 18 placeholders make 6 full rows, while 7 players make rows of 3, 3 and
        // 1.
        val chunks = data.chunked(3)
        items(chunks) { rowPlayers ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer()
                    .padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 12.dp
                    ),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The last argument stays true until the players load successfully, so placeholder
                // and stale cards render in their loading form.
                rowPlayers.forEach { player ->
                    PlayerCard(
                        Modifier.weight(1f),
                        player,
                        onPlayerSelected,
                        null,
                        SportsInterval.beginning,
                        !pvpAvailablePlayers.isSuccessful()
                    )
                }
                // Pads a short last row with empty weighted slots so its cards keep the same width
                // as cards in full rows. For example, one player gets two spacers and takes a
                // third of the row.
                if (rowPlayers.size < 3) {
                    repeat(3 - rowPlayers.size) {
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
        item {
            EdgeToEdgeImeAndNavigationBarSpacer()
        }
    }
}
