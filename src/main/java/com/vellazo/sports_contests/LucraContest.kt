package com.vellazo.sports_contests

import com.vellazo.matchup.sports_impl.SportsInterval
import java.util.Locale

object LucraContest {
    /**
     * The player's projection for [metric] when counting from the start of the game, which is what
     * the projection is made for; otherwise, or without one, the season average. "-" when neither
     * is known.
     */
    fun projectionOrSeasonAvg(player: LucraPlayer, metric: LucraMetric, interval: SportsInterval): String {
        val projection = player.projections[metric].takeIf { interval == SportsInterval.beginning }
        val value = projection ?: player.seasonAverages[metric] ?: return "-"
        return String.format(Locale.US, "%.1f %s", value, metric.name)
    }
}
