/*
 * Robolectric tests of the selection view model over the seeded in-memory backend. Each test
 * builds a fresh model, waits with until, which idles the main looper, for one of its state flows
 * to reach Success or Fail, and then checks what it holds.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import com.vellazo.base_contest_list_components.team_and_player_selection.TeamAndPlayerSelectionViewModel.SortedAvailableTeamSchedules
import com.vellazo.base_contest_list_components.until
import com.vellazo.common.Fail
import com.vellazo.common.Success
import com.vellazo.example.ExampleData
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.LucraTeam
import com.vellazo.stubs.InMemoryBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the selection screen rests on: the teams offered, and the grouping of games. */
@RunWith(RobolectricTestRunner::class)
class TeamAndPlayerSelectionViewModelTest {
    private val backend = ExampleData.seed(InMemoryBackend())

    /**
     * The one backend serves all three constructor parameters.
     */
    private fun viewModel() = TeamAndPlayerSelectionViewModel(backend, backend, backend)

    @Test
    fun teamsStartWithAllTeamsOfTheSelectedSportAndListEachTeamOnce() {
        // This rematch swaps the teams of the pending game. Each team is still listed once, in the
        // order shown, after an all-teams entry tagged with the football sport.
        backend.schedules += ExampleData.pendingGame.copy(id = "rematch", homeTeam = ExampleData.bears, awayTeam = ExampleData.hawks)
        val vm = viewModel()
        until { vm.pvpTeams.value is Success }
        val teams = (vm.pvpTeams.value as Success).invoke()
        assertEquals(LucraTeam.allTeams.copy(sport = ExampleData.football), teams.first())
        assertEquals(listOf("hawks", "bears", "comets", "wolves"), teams.drop(1).map { it.id })
    }

    @Test
    fun gamesAreGroupedByStatusWithoutThoseMissingATeam() {
        // This game without an away team is left out of the grouping.
        backend.schedules += ExampleData.pendingGame.copy(id = "no-away", awayTeam = null)
        val vm = viewModel()
        until { vm.sortedAvailableTeamSchedules.value is Success }
        val sorted = (vm.sortedAvailableTeamSchedules.value as Success).invoke()
        assertEquals(
            SortedAvailableTeamSchedules(
                mapOf(
                    LucraSchedule.Status.PENDING to listOf(ExampleData.pendingGame),
                    LucraSchedule.Status.IN_PROGRESS to listOf(ExampleData.liveGame),
                ),
                resultFromSearch = false,
            ),
            sorted,
        )
        // PENDING is titled "Coming Up" and IN_PROGRESS "Live Games", while the remaining status
        // gets no title text.
        assertEquals(
            listOf("Coming Up", "Live Games", ""),
            LucraSchedule.Status.entries.map { SortedAvailableTeamSchedules.getTitleForStatus(it) },
        )
    }

    @Test
    fun noActiveSportsFailsAndFailedSchedulesFallBackToAllSports() {
        // With no schedules no sport is active, so allAvailableSports ends in Fail.
        backend.schedules.clear()
        val vm = viewModel()
        until { vm.allAvailableSports.value is Fail }

        backend.schedules += ExampleData.pendingGame
        // When the active-sports query fails, the selected sport falls back to allSports.
        backend.failingCalls += "queryActiveSportsAndSchedules"
        val failed = viewModel()
        until { failed.selectedSport.value == LucraSport.allSports }
    }
}
