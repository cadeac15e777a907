/*
 * Draws a horizontally scrolling row of team cards for choosing one team, with card width derived
 * from the given screen width. While the team list is not a success, the row shows five loading
 * placeholders. Once it succeeds, it draws one card per team, highlights the card whose id matches
 * the selected team, and passes taps to the callback.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.asSuccess
import com.vellazo.common.Async.Companion.isSuccessful
import com.vellazo.common.Success
import com.vellazo.core.designsystem.component.LoadingTeamCard
import com.vellazo.core.designsystem.component.TeamCard
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.LucraTeam

@Composable
fun TeamSelectionRow(
    modifier: Modifier = Modifier,
    screenWidth: Dp,
    availableTeams: Async<List<LucraTeam>>,
    selectedTeam: LucraTeam?,
    onTeamSelected: (LucraTeam) -> Unit
) {
    val paddingBetweenCards = 12.dp
    val widthTakenUpByTwoCardAndTwoPaddings = screenWidth - (paddingBetweenCards * 2)
    // Subtracts two 12dp gaps and splits the rest into thirds: a 360dp screen gives (360 - 24) / 3
    // = 112dp per card.
    val widthOfTeamCards = widthTakenUpByTwoCardAndTwoPaddings / 3

    LazyRow(
        modifier = modifier
    ) {
        // Five placeholder cards are shown until the teams have loaded
        items(
            count = availableTeams.asSuccess()?.invoke()?.size ?: 5,
            key = { availableTeams.asSuccess()?.invoke()?.get(it)?.id ?: it.toString() }
        ) { index ->
            if (availableTeams.isSuccessful()) {
                // The non-null assertion relies on the isSuccessful check just above.
                val allTeams = availableTeams.asSuccess()!!()
                val team = allTeams[index]
                // Only the first card gets a 16dp outer start margin; later cards get the 12dp
                // gap. With a single team, that card gets both 16dp edges.
                val startPadding = if (index == 0) 16.dp else paddingBetweenCards
                val endPadding = if (index == allTeams.size - 1) 16.dp else 0.dp

                TeamCard(
                    modifier = Modifier.padding(
                        start = startPadding,
                        end = endPadding
                    ),
                    imageUrl = team.sport.iconOutlineUrl,
                    teamAbbreviation = team.abbreviation,
                    teamName = team.name,
                    sizeOfTeamCard = widthOfTeamCards,
                    isSelected = team.id == selectedTeam?.id
                ) {
                    onTeamSelected(team)
                }
            } else {
                // The end margin at index 4 matches the fallback count of five placeholders, so
                // only the last placeholder closes the row with 16dp.
                LoadingTeamCard(
                    modifier = Modifier.padding(
                        start = if (index == 0) 16.dp else paddingBetweenCards,
                        end = if (index == 4) 16.dp else 0.dp
                    )
                )
            }
        }
    }
}

/**
 * Previews three sample teams at a 360dp width, with the second team selected.
 */
@Preview(showBackground = true)
@Composable
private fun TeamSelectionRowPreview() {
    val mockSport = LucraSport(
        id = "1",
        name = "Basketball",
        iconUrl = "",
        iconOutlineUrl = "",
        acronym = "NBA",
        priority = 1
    )

    val fakeTeams = listOf(
        LucraTeam(id = "1", name = "Golden State Warriors", verboseName = "Warriors", sport = mockSport, abbreviation = "GSW"),
        LucraTeam(id = "2", name = "Los Angeles Lakers", verboseName = "Lakers", sport = mockSport, abbreviation = "LAL"),
        LucraTeam(id = "3", name = "Boston Celtics", verboseName = "Celtics", sport = mockSport, abbreviation = "BOS")
    )

    LucraTheme {
        TeamSelectionRow(
            screenWidth = 360.dp,
            availableTeams = Success(fakeTeams),
            selectedTeam = fakeTeams[1],
            onTeamSelected = { }
        )
    }
}
