/*
 * Wraps a view model as a one-argument function that forwards each LucraTeam passed in to its
 * selected PvP team setter.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import com.vellazo.sports_contests.LucraTeam

// Bound reference to TeamAndPlayerSelectionViewModel::setSelectedPvpTeam
private class PvpTeamReference(private val receiver: TeamAndPlayerSelectionViewModel) :
    (LucraTeam) -> Unit {
    override fun invoke(team: LucraTeam) = receiver.setSelectedPvpTeam(team)
}
