/*
 * Shows a player's stats in a dialog that its close button or a dismiss request closes.
 */
package com.vellazo.core.designsystem.component.contests

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.matchup.sports_impl.SportsInterval
import com.vellazo.sports_contests.LucraContest
import com.vellazo.sports_contests.LucraPlayer

/** A player's position, team and, for each stat, the projection or season average. */
@Composable
fun PlayerStatDialog(player: LucraPlayer, interval: SportsInterval, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(player.fullName) },
        text = {
            Column {
                // A null position or a missing team is left out of the joined line. Each metric is
                // listed once, even when it is in both projections and season averages, and its
                // text comes from projectionOrSeasonAvg for the given interval.
                Text(listOfNotNull(player.position, player.team?.name).joinToString(" · "))
                (player.projections.keys + player.seasonAverages.keys).distinct().forEach { metric ->
                    Text(LucraContest.projectionOrSeasonAvg(player, metric, interval))
                }
            }
        },
        confirmButton = { LucraTextButton("CLOSE", onClick = onDismiss) },
    )
}
