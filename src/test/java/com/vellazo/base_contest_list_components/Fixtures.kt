/*
 * Shared test helpers: a loop that drives Robolectric's main looper until a condition holds, and
 * builders for the three matchup kinds the contest-list tests use.
 */
package com.vellazo.base_contest_list_components

import android.os.Looper
import com.vellazo.example.ExampleData
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.sports_contests.ShareItem
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds; fails after five seconds. */
fun until(done: () -> Boolean) {
    // The deadline is wall-clock time, so slow looper work still counts against the five seconds.
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        // Idling runs the work posted to the main thread before each check, so a condition that is
        // already true returns on the first pass without sleeping.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Once the deadline passes, check throws IllegalStateException with "timed out".
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short sleep gives work on other threads time to progress between idles.
        Thread.sleep(5)
    }
}

/** A top-level matchup shared with the example's user. */
fun topLevel(id: String, updatedAt: String = "2026-12-01T10:00:00Z", atStake: Double = 10.0) =
    TopLevelMatchupType.TopLevelMatchupTypeMatchup(
        id = id,
        matchupType = "Most points $id",
        shares = listOf(ShareItem.Friend(ExampleData.user, id = "share-$id")),
        creationDate = updatedAt,
        atStake = atStake,
        status = "pending",
        reward = "reward-$id",
    )

/** A games matchup of friend-1, whose second team is open. */
fun games(id: String = "games-1") = GamesMatchupType(
    id = id,
    updatedAt = "2026-12-01T10:00:00Z",
    atStake = 5.0,
    ownerId = "friend-1",
    teams = listOf(GamesMatchupType.GamesTeam("team-a", listOf("friend-1")), GamesMatchupType.GamesTeam("team-b", emptyList())),
)

fun tournament() = TournamentMatchupType("tournament-1", updatedAt = "2026-12-01T10:00:00Z", atStake = 1.0, name = "Winter Cup")
