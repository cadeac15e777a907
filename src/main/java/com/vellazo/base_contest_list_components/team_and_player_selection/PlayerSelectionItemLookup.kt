package com.vellazo.base_contest_list_components.team_and_player_selection

// Maps an item index to the key of the item at that index
class PlayerSelectionItemLookup<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * Index 0 gives key(items[0]); an index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
