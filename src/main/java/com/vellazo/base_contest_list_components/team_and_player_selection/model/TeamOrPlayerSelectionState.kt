/*
 * Defines a closed set of selection modes, each carrying fixed title, comparison-label and
 * search-hint strings for picking either teams or players.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.model

sealed class TeamOrPlayerSelectionState(
    val title: String = "",
    val selectionTitle: String = "",
    val searchHint: String = ""
) {

    data object Team : TeamOrPlayerSelectionState(
        title = "SELECT TEAM",
        selectionTitle = "TEAM VS TEAM",
        searchHint = "Search Teams"
    )

    data object Player : TeamOrPlayerSelectionState(
        title = "SELECT A PLAYER",
        selectionTitle = "PLAYER VS PLAYER",
        searchHint = "Search Players"
    )

    /**
     * Takes the constructor defaults, so it carries no title or hint text of its own.
     */
    data object Loading : TeamOrPlayerSelectionState()
}
