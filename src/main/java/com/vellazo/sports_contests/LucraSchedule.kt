package com.vellazo.sports_contests

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A game between two teams. */
data class LucraSchedule(
    val id: String,
    val homeTeam: LucraTeam?,
    val awayTeam: LucraTeam?,
    val status: Status,
    /** ISO-8601 start, e.g. "2026-12-20T18:30:00Z". */
    val startTime: String,
    val homeScore: String? = null,
    val awayScore: String? = null,
    /** The live game's state, e.g. "Q3 4:12". */
    val gameSummary: String = "",
    val projectedSpreadForHomeTeam: Double? = null,
    val projectionsPending: Boolean = false,
) {
    enum class Status { PENDING, IN_PROGRESS, COMPLETED }

    val notStarted: Boolean get() = status == Status.PENDING
    val inProgress: Boolean get() = status == Status.IN_PROGRESS

    /** The spread with its sign, e.g. "-3.5"; empty when there is none. */
    val projectedSpreadForHomeTeamFormatted: String
        get() = projectedSpreadForHomeTeam?.let { String.format(Locale.US, "%+.1f", it) } ?: ""

    /** True when the text is blank or a team's name or abbreviation contains it. */
    fun isSimilarToSearchText(text: String): Boolean {
        val query = text.trim()
        if (query.isEmpty()) return true
        return listOfNotNull(homeTeam, awayTeam).any { team ->
            listOf(team.name, team.verboseName, team.abbreviation).any { it.contains(query, ignoreCase = true) }
        }
    }

    /** E.g. "Sun 6:30 PM", in the device's time zone. */
    fun scheduleDateString(): String = formatStart("EEE h:mm a")

    /** E.g. "Sun, Dec 20 · 6:30 PM", in the device's time zone. */
    fun scheduleDateStringDetailed(): String = formatStart("EEE, MMM d · h:mm a")

    private fun formatStart(pattern: String): String =
        OffsetDateTime.parse(startTime).atZoneSameInstant(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern(pattern, Locale.US))
}
