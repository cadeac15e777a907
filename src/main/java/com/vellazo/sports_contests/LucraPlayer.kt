/*
 * Holds a player for the contest screens, with projections and season averages keyed by
 * LucraMetric, whose data-class equality needs id and name to match.
 */
package com.vellazo.sports_contests

data class LucraPlayer(
    val id: String,
    val firstName: String,
    val lastName: String,
    val position: String,
    val headshotUrl: String? = null,
    val team: LucraTeam? = null,
    val schedule: LucraSchedule? = null,
    val isAvailable: Boolean = true,
    val ranking: Int = 0,
    /** Projected values for the player's next game, by metric. */
    val projections: Map<LucraMetric, Double> = emptyMap(),
    val seasonAverages: Map<LucraMetric, Double> = emptyMap(),
) {
    val fullName: String get() = "$firstName $lastName"
    /**
     * An empty first name gives ". " before the last name.
     */
    val firstInitialPlusLastName: String get() = "${firstName.take(1)}. $lastName"
}
