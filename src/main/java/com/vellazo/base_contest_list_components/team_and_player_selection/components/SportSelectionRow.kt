/*
 * Shows a horizontally scrolling row of sport chips built from an asynchronously loaded sport
 * list, with loading placeholders until the list is available. Taps on a loaded chip are passed to
 * onSportSelected, and the chip whose id matches selectedSportId is drawn as selected.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.base_contest_list_components.team_and_player_selection.SportChip
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.asSuccess
import com.vellazo.common.Async.Companion.isSuccessful
import com.vellazo.common.Success
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.sports_contests.LucraSport

@Composable
fun SportSelectionRow(
    modifier: Modifier = Modifier,
    sports: Async<List<LucraSport>>,
    selectedSportId: String? = null,
    onSportSelected: (LucraSport) -> Unit
) {
    LazyRow(
        modifier = modifier.padding(top = 8.dp, bottom = 16.dp),
        content = {
            // Until the sports are loaded, nine placeholder chips are shown
            items((sports.asSuccess()?.invoke()?.size ?: 9), key = { index -> index }) { index ->
                val startPadding = if (index == 0) 16.dp else 8.dp
                when {
                    sports.isSuccessful() -> {
                        // The non-null assertion relies on isSuccessful() meaning that asSuccess()
                        // returns a value.
                        val allSports = sports.asSuccess()!!.invoke()
                        val sport = allSports[index]
                        // The label falls back to the sport's name when the acronym is empty, and
                        // a null selectedSportId marks no chip as selected.
                        SportChip(
                            modifier = Modifier.padding(
                                start = startPadding,
                                end = if (index == allSports.lastIndex) 16.dp else 0.dp
                            ),
                            sportAcronym = sport.acronym.ifEmpty { sport.name },
                            isSelected = sport.id == selectedSportId,
                            onSelected = { onSportSelected(sport) }
                        )
                    }

                    else -> {
                        SportChip(
                            modifier = Modifier.padding(
                                start = startPadding,
                                end = if (index == 8) 16.dp else 0.dp
                            ),
                            loading = true,
                        )
                    }
                }
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
private fun SportSelectionRowPreview() {
    val fakeSports = listOf(
        LucraSport("1", "Basketball", "", "", "NBA", 1),
        LucraSport("2", "Football", "", "", "NFL", 2),
        LucraSport("3", "Baseball", "", "", "MLB", 3),
    )

    LucraTheme {
        // With three sports and id "2" selected, Football is the highlighted chip, and NBA, NFL
        // and MLB show as labels.
        SportSelectionRow(
            sports = Success(fakeSports),
            selectedSportId = "2",
            onSportSelected = {}
        )
    }
}
