/*
 * Defines a fixed sample player on a pending game between two sample basketball teams.
 */
package com.vellazo.core.designsystem.component.fakes

import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.LucraTeam

// Sample data for previews and for placeholder rows while the real data loads.
private val fakeSport = LucraSport("fake-sport", "Basketball", "", "", "NBA", 1)
private val fakeHomeTeam = LucraTeam("fake-home", "Home Team", "Home", fakeSport, "HOM")
private val fakeAwayTeam = LucraTeam("fake-away", "Away Team", "Away", fakeSport, "AWY")

val fakeSchedule = LucraSchedule(
    id = "fake-schedule",
    homeTeam = fakeHomeTeam,
    awayTeam = fakeAwayTeam,
    status = LucraSchedule.Status.PENDING,
    startTime = "2026-01-01T00:00:00Z",
)

/**
 * Renames the getter on the JVM, because its default name would have the same JVM signature as
 * getFakePlayer below.
 */
@get:JvmName("fakePlayerValue")
val fakePlayer = LucraPlayer(
    id = "fake-player",
    firstName = "Sample",
    lastName = "Player",
    position = "G",
    team = fakeHomeTeam,
    schedule = fakeSchedule,
)

fun getFakePlayer(): LucraPlayer = fakePlayer
