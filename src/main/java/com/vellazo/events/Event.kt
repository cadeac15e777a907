/*
 * Analytics events for accepted contests, keyed by matchup id, and the service that tracks them.
 */
package com.vellazo.events

/** Analytics events. */
sealed class Event {
    data class SportsContestAccepted(val matchupId: String) : Event()
    data class GamesContestAccepted(val matchupId: String) : Event()
}

interface EventService {
    fun track(event: Event)
}
