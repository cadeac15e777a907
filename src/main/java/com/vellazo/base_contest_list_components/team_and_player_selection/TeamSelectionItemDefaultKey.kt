package com.vellazo.base_contest_list_components.team_and_player_selection

/**
 * Item function for the team selection items that returns null for every item.
 */
object TeamSelectionItemDefaultKey : (Any?) -> Void?  {

    /**
     * Holds no state, so one instance serves every item and always returns null.
     */
    override fun invoke(teamSelectionItem: Any?): Void?  = null
}
