/*
 * Describes a sport; allSports, with id "all" and empty icon URLs, is the all-sports choice.
 */
package com.vellazo.sports_contests

data class LucraSport(
    val id: String,
    val name: String,
    val iconUrl: String,
    val iconOutlineUrl: String,
    val acronym: String,
    val priority: Int,
) {
    companion object {
        val allSports = LucraSport("all", "All Sports", "", "", "ALL", 0)
    }
}
