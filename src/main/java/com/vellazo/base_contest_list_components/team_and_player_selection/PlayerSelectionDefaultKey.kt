package com.vellazo.base_contest_list_components.team_and_player_selection

/**
 * Item function for the player selection list that returns null for every item.
 */
object PlayerSelectionDefaultKey : (Any?) -> Void?  {

    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(playerSelectionItem: Any?): Void?  = null
}
