/*
 * Exposes a view model's toggle handling as a function of TeamOrPlayerSelectionState, where each
 * call passes the new state straight to toggleUpdated.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState

// Bound reference to TeamAndPlayerSelectionViewModel::toggleUpdated
private class ToggleUpdateReference(private val receiver: TeamAndPlayerSelectionViewModel) :
    (TeamOrPlayerSelectionState) -> Unit {
    override fun invoke(newState: TeamOrPlayerSelectionState) = receiver.toggleUpdated(newState)
}
