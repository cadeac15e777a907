package com.vellazo.sports_contests

/** A stat that a player contest counts, e.g. points. */
data class LucraMetric(val id: String, val name: String)
