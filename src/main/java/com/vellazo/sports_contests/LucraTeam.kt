package com.vellazo.sports_contests

data class LucraTeam(
    val id: String,
    val name: String,
    val verboseName: String,
    val sport: LucraSport,
    val abbreviation: String,
) {
    companion object {
        /** The "all teams" choice: no team filter. */
        val allTeams = LucraTeam("all", "All Teams", "All Teams", LucraSport.allSports, "ALL")
    }
}
