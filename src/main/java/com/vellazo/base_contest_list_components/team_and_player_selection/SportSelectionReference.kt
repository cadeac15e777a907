/*
 * Wraps a view model as a LucraSport callback, so each invocation forwards the sport straight to
 * setSelectedSport.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import com.vellazo.sports_contests.LucraSport

// Bound reference to TeamAndPlayerSelectionViewModel::setSelectedSport
private class SportSelectionReference(private val receiver: TeamAndPlayerSelectionViewModel) :
    (LucraSport) -> Unit {
    override fun invoke(sport: LucraSport) = receiver.setSelectedSport(sport)
}
