/*
 * Holds fixed sample sports, teams, one metric, three games and a user, and seed puts them into an
 * in-memory backend. Seed adds to the backend's collections and sets its current user and
 * configuration, and returns the same backend, so it can be built and seeded in one expression.
 */
package com.vellazo.example

import com.vellazo.LucraUser
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.sports_contests.LucraMetric
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.LucraTeam
import com.vellazo.stubs.InMemoryBackend

/** Sample sports, teams, games and players, and a signed-in user, for the example host. */
object ExampleData {
    val football = LucraSport("nfl", "Football", "", "", "NFL", 1)
    val basketball = LucraSport("nba", "Basketball", "", "", "NBA", 2)
    /**
     * The four football teams pair up into the two football games; the two basketball teams play
     * the third.
     */
    val hawks = LucraTeam("hawks", "Harbor Hawks", "Hawks", football, "HAW")
    val bears = LucraTeam("bears", "Valley Bears", "Bears", football, "VAL")
    val comets = LucraTeam("comets", "City Comets", "Comets", football, "CIT")
    val wolves = LucraTeam("wolves", "North Wolves", "Wolves", football, "NOR")
    val storm = LucraTeam("storm", "Bay Storm", "Storm", basketball, "BAY")
    val kings = LucraTeam("kings", "Hill Kings", "Kings", basketball, "HIL")
    val points = LucraMetric("points", "Points")

    /**
     * A game not yet started, with no scores, giving the home team a -3.5 spread.
     */
    val pendingGame = LucraSchedule(
        "game-1", hawks, bears, LucraSchedule.Status.PENDING, "2026-12-20T18:30:00Z",
        projectedSpreadForHomeTeam = -3.5,
    )
    /**
     * Already in progress, so it carries scores and a game summary, which the pending games leave
     * out.
     */
    val liveGame = LucraSchedule(
        "game-2", comets, wolves, LucraSchedule.Status.IN_PROGRESS, "2026-12-17T17:00:00Z",
        homeScore = "14", awayScore = "10", gameSummary = "Q3 4:12", projectedSpreadForHomeTeam = 2.5,
    )
    /**
     * Sets none of the optional fields.
     */
    val basketballGame = LucraSchedule("game-3", storm, kings, LucraSchedule.Status.PENDING, "2026-12-21T01:00:00Z")

    /**
     * Has a verified phone and a date of birth, so it passes both the PHONE and the IDENTITY
     * check, and a balance of 100.0: a stake of 100.0 is SufficientFunds, while 100.5 gives
     * InsufficientFunds.
     */
    val user = LucraUser("user-1", verifiedPhone = "+15550100", dob = "1990-01-01", privateInfo = LucraUser.PrivateInfo(100.0))

    fun seed(backend: InMemoryBackend) = backend.apply {
        sports += listOf(basketball, football)
        schedules += listOf(pendingGame, liveGame, basketballGame)
        // Each player's schedule is the game their team plays in; p4 is marked unavailable, and
        // only p1 has projections and season averages, both for the points metric.
        players += listOf(
            LucraPlayer("p1", "Alex", "Rivers", "QB", team = hawks, schedule = pendingGame, ranking = 2,
                projections = mapOf(points to 21.5), seasonAverages = mapOf(points to 18.0)),
            LucraPlayer("p2", "Sam", "Stone", "RB", team = bears, schedule = pendingGame, ranking = 1),
            LucraPlayer("p3", "Jo", "Banks", "WR", team = comets, schedule = liveGame, ranking = 3),
            LucraPlayer("p4", "Lee", "Moss", "TE", team = wolves, schedule = liveGame, ranking = 4, isAvailable = false),
            LucraPlayer("p5", "Kim", "Dale", "G", team = storm, schedule = basketballGame, ranking = 1),
        )
        // Publishes the sample user as the current user.
        currentUser.value = user
        // A winner fee rate of 0.1 (10%), 10 minutes to accept a live contest and teams of at most
        // 5.
        configuration.value = Configuration(winnerFeeRate = 0.1, liveContestMaxAcceptMinutes = 10, maxTeamSize = 5)
        // Opens the spreads gate, the only feature flag the example turns on.
        openGates += Gate.SPREADS_ENABLED
    }
}
