/*
 * Robolectric Compose tests of the team and player selection screen over the in-memory backend
 * seeded with example data. show renders the screen inside the theme and SDK dependencies and
 * waits for the games list. Tests then switch sport, toggle to players, and search, with the
 * debounce passed by advancing the shadow looper; on-screen bounds check ordering. Callbacks
 * append "back", a player's id, or "scheduleId:teamId" to calls. Failures are forced by naming a
 * backend call in failingCalls before show.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import android.os.Looper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.di.SdkDependencies
import com.vellazo.example.ExampleData
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.stubs.InMemoryBackend
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A fixed screen size and density keep the position comparisons below working on one known layout.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h900dp-xhdpi")
class TeamAndPlayerSelectionScreenTest {
    @get:Rule val compose = createComposeRule()

    /**
     * JUnit 4 makes a new instance per test, so each test changes its own seeded backend.
     */
    private val backend = ExampleData.seed(InMemoryBackend())
    private val calls = mutableListOf<String>()

    /**
     * The default waits for "VS", which the games list shows and the players view does not.
     */
    private fun show(waitFor: String = "VS") {
        compose.setContent {
            LucraTheme {
                CompositionLocalProvider(LocalSdkDependencies provides SdkDependencies(backend, backend, backend, backend)) {
                    TeamAndPlayerSelectionScreen(
                        onBackPressed = { calls += "back" },
                        onPlayerSelected = { calls += it.id },
                        onScheduleTeamSelected = { schedule, team -> calls += "${schedule.id}:${team.id}" },
                    )
                }
            }
        }
        waitFor(waitFor)
    }

    /**
     * Polls for up to five seconds until some node carries the text, and fails the test otherwise.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun node(text: String) = compose.onNodeWithText(text)

    /** A team's card by the team's name, or an icon. */
    private fun described(name: String) = compose.onNodeWithContentDescription(name)

    /**
     * Unclipped bounds in root coordinates still give a position for nodes that are partly
     * off-screen.
     */
    private fun SemanticsNodeInteraction.bounds() = getUnclippedBoundsInRoot()

    /** Lets the search debounce pass. */
    private fun debounce() {
        // Advancing the main looper's clock by 500 ms runs delayed main-thread tasks such as the
        // debounce, and waitForIdle then lets the recomposition finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        compose.waitForIdle()
    }

    private fun players() {
        node("PLAYER VS PLAYER").performClick()
        waitFor("S. STONE")
    }

    @Test
    fun openingShowsSportsInPriorityOrderAndTheFirstSportsGames() {
        show()
        // NFL is placed left of NBA.
        assertTrue(node("NFL").bounds().left < node("NBA").bounds().left)
        node("COMING UP").assertExists()
        node("LIVE GAMES").assertExists()
        // These are the first game's team abbreviations, scores and spreads. BAY is absent because
        // its team shows up only under NBA in these tests.
        listOf("HAW", "VAL", "14", "10", "HAW -3.5", "CIT +2.5").forEach { node(it).assertExists() }
        assertEquals(2, compose.onAllNodesWithText("CHOOSE").fetchSemanticsNodes().size)
        node("BAY").assertDoesNotExist()
        // Tapping VAL reports schedule game-1 with team bears.
        node("VAL").performClick()
        assertEquals(listOf("game-1:bears"), calls)
    }

    @Test
    fun spreadsStayHiddenWhileTheGateIsClosed() {
        // checkGate answers by membership in openGates, so clearing it closes every gate, the
        // spread gate included.
        backend.openGates.clear()
        show()
        node("HAW -3.5").assertDoesNotExist()
    }

    @Test
    fun anotherSportLoadsItsGamesAndPlayersAndResetsTheTeamFilter() {
        show()
        players()
        // The Harbor Hawks filter hides S. STONE. After switching to NBA and back, S. STONE
        // returns, so changing sport resets the team filter.
        described("Harbor Hawks").performClick()
        waitFor("A. RIVERS")
        node("S. STONE").assertDoesNotExist()
        node("NBA").performClick()
        waitFor("K. DALE")
        described("Bay Storm").assertExists()
        node("NFL").performClick()
        waitFor("S. STONE")
        node("A. RIVERS").assertExists()
        node("TEAM VS TEAM").performClick()
        waitFor("VS")
        node("HAW").assertExists()
        // Back on games, only NFL games show again.
        node("BAY").assertDoesNotExist()
    }

    @Test
    fun toggleSwitchesBetweenGamesAndPlayers() {
        show()
        players()
        node("VS").assertDoesNotExist()
        node("TEAM VS TEAM").performClick()
        waitFor("VS")
        node("S. STONE").assertDoesNotExist()
    }

    @Test
    fun playersComeAllTeamsFirstRankedThreeToARowAndOpenTheirStats() {
        show()
        players()
        // The All Teams card comes before the first team's card.
        assertTrue(described("All Teams").bounds().left < described("Harbor Hawks").bounds().left)
        val ranked = listOf("S. STONE", "A. RIVERS", "J. BANKS", "L. MOSS").map { node(it).bounds() }
        // The first three ranked players share one row, in left-to-right order, and the fourth
        // starts a lower row.
        assertEquals(List(3) { ranked[0].top }, ranked.take(3).map { it.top })
        assertTrue(ranked[0].left < ranked[1].left && ranked[1].left < ranked[2].left && ranked[3].top > ranked[0].top)

        // Tapping L. MOSS records nothing, while A. RIVERS records p1 and opens a stats sheet that
        // CLOSE dismisses.
        node("L. MOSS").performClick()
        assertEquals(emptyList<String>(), calls)
        node("A. RIVERS").performClick()
        assertEquals(listOf("p1"), calls)
        node("Alex Rivers").assertExists()
        node("21.5 Points").assertExists()
        node("CLOSE").performClick()
        node("Alex Rivers").assertDoesNotExist()
    }

    @Test
    fun aCardTakenOverByAnUnavailablePlayerCannotBeTapped() {
        // Adds a Bears player ranked 9 whose game has projections pending, so his card shows
        // "Stats Pending".
        backend.players += LucraPlayer("p6", "Ray", "Pike", "K", team = ExampleData.bears,
            schedule = ExampleData.pendingGame.copy(projectionsPending = true), ranking = 9)
        show()
        players()
        node("Stats Pending").assertExists()
        // Tapping R. PIKE adds no call, and after searching for "moss" neither does L. MOSS.
        node("R. PIKE").performClick()
        described("icon_search").performClick()
        node("Search Players").performTextInput("moss")
        debounce()
        node("S. STONE").assertDoesNotExist()
        node("L. MOSS").performClick()
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun searchFiltersAfterTheDebounceAndClosesClearingTheText() {
        show()
        described("icon_search").performClick()
        // The typed text filters nothing until the debounce passes. Then only the bears game
        // remains, which still shows HAW.
        node("Search Teams").performTextInput("bears")
        node("CIT").assertExists()
        debounce()
        node("CIT").assertDoesNotExist()
        node("HAW").assertExists()
        // The first close clears the text and restores every game. The second close, with nothing
        // typed, calls onBackPressed.
        described("icon_close").performClick()
        debounce()
        node("bears").assertDoesNotExist()
        node("CIT").assertExists()
        described("icon_close").performClick()
        assertEquals(listOf("back"), calls)
    }

    @Test
    fun searchWithoutResultOffersClearFilters() {
        show()
        described("icon_search").performClick()
        // A search with no match ends with CLEAR FILTERS bringing the games back.
        node("Search Teams").performTextInput("zebras")
        debounce()
        node("CLEAR FILTERS").performClick()
        debounce()
        node("HAW").assertExists()

        players()
        described("Harbor Hawks").performClick()
        waitFor("A. RIVERS")
        // The field is still open from the games' search.
        node("Search Players").performTextInput("zebras")
        debounce()
        waitFor("No players found. Please adjust your search criteria")
        // Clearing filters in the players view drops both the text and the Harbor Hawks team
        // filter, so S. STONE reappears.
        node("CLEAR FILTERS").performClick()
        debounce()
        waitFor("S. STONE")
        node("A. RIVERS").assertExists()
    }

    @Test
    fun clearButtonClosesTheSearch() {
        show()
        described("icon_search").performClick()
        node("Search Teams").performTextInput("bears")
        // The Clear icon empties the field, and after the debounce all games are back.
        compose.onNodeWithContentDescription("Clear").performClick()
        debounce()
        node("bears").assertDoesNotExist()
        node("CIT").assertExists()
    }

    @Test
    fun failedGamesQueryShowsTheGenericError() {
        // With the schedules query failing, show waits for the generic error text instead of "VS".
        backend.failingCalls += "getRecommendedTeamSchedules"
        show(waitFor = "Something went wrong, please try again later.")
    }

    @Test
    fun sportWithoutGamesSaysSo() {
        // game-3 loses its away team, which leaves NBA with no listable game.
        backend.schedules.replaceAll { if (it.id == "game-3") it.copy(awayTeam = null) else it }
        show()
        node("NBA").performClick()
        waitFor("There are no games for this sport right now.")
    }

    @Test
    fun failedPlayersQueryShowsOops() {
        // A failed players query shows a different message from a failed games query.
        backend.failingCalls += "getRecommendedPlayers"
        show()
        node("PLAYER VS PLAYER").performClick()
        waitFor("Oops, something went wrong, please try again later!")
    }

    @Test
    fun noPlayersOffersClearFilters() {
        // With no players at all, the same empty-result message and CLEAR FILTERS appear as for a
        // search without results.
        backend.players.clear()
        show()
        node("PLAYER VS PLAYER").performClick()
        waitFor("No players found. Please adjust your search criteria")
        node("CLEAR FILTERS").assertExists()
    }
}
