/*
 * Adapts a view model instance to a no-argument function that clears its PvP search filters when
 * called.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

// Bound reference to TeamAndPlayerSelectionViewModel::clearPvpSearchFilters
private class ClearPvpFiltersReference(private val receiver: TeamAndPlayerSelectionViewModel) :
    () -> Unit {
    override fun invoke() = receiver.clearPvpSearchFilters()
}
