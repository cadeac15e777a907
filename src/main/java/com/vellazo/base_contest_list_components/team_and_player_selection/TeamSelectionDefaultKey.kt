package com.vellazo.base_contest_list_components.team_and_player_selection

/**
 * Item function for the team selection list that returns null for every item.
 */
object TeamSelectionDefaultKey : (Any?) -> Void?  {

    /**
     * The argument is ignored; every call returns null, whatever state is passed.
     */
    override fun invoke(handleTeamSelectionState: Any?): Void?  = null
}
