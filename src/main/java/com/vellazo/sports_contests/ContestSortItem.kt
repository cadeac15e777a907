package com.vellazo.sports_contests

enum class ContestSortItem {
    NEWEST_TO_OLDEST,
    STARTING_SOONEST,
    AT_STAKE_LOW_TO_HIGH,
    AT_STAKE_HIGH_TO_LOW;

    companion object {
        /** The sorts a user can pick; free-to-play contests have nothing at stake to sort by. */
        fun asList(isSYWFTP: Boolean): List<ContestSortItem> =
            if (isSYWFTP) listOf(NEWEST_TO_OLDEST, STARTING_SOONEST) else entries
    }
}
