/*
 * Lets a view model's search text update be passed around as a String callback, and forwards each
 * call unchanged.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

// Bound reference to TeamAndPlayerSelectionViewModel::updateSearchText
private class SearchTextReference(private val receiver: TeamAndPlayerSelectionViewModel) :
    (String) -> Unit {
    override fun invoke(searchText: String) = receiver.updateSearchText(searchText)
}
