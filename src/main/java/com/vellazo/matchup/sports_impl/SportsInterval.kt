package com.vellazo.matchup.sports_impl

/** The part of a game a contest counts from. */
data class SportsInterval(val id: String) {
    companion object {
        /** From the start of the game: the whole game. */
        val beginning = SportsInterval("beginning")
    }
}
