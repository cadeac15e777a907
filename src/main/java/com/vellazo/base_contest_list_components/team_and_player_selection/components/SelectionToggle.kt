/*
 * Shows a centered two-option toggle with Team on the left and Player on the right, and reports
 * taps back as a TeamOrPlayerSelectionState. The caller owns the selection: SelectionToggle only
 * reads selectedState and calls onStateChanged, so the toggle moves only once the caller feeds the
 * new state back in, as the preview does.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.core.designsystem.component.ToggleButton

@Composable
fun SelectionToggle(
    modifier: Modifier = Modifier,
    toggleWidth: Dp,
    selectedState: TeamOrPlayerSelectionState,
    onStateChanged: (TeamOrPlayerSelectionState) -> Unit
) {
    val leftTitle = TeamOrPlayerSelectionState.Team.selectionTitle
    val rightTitle = TeamOrPlayerSelectionState.Player.selectionTitle
    // Keyed on onStateChanged so a new callback from the caller replaces the cached lambda instead
    // of leaving ToggleButton with a stale handler.
    val onToggle = remember(onStateChanged) {
        { isRightSelected: Boolean ->
            val newState = if (isRightSelected) TeamOrPlayerSelectionState.Player else TeamOrPlayerSelectionState.Team
            onStateChanged(newState)
        }
    }

    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // Any selectedState other than Player renders the left side as selected.
        ToggleButton(
            leftTitle = leftTitle,
            rightTitle = rightTitle,
            width = toggleWidth,
            height = 35.dp,
            isRightSelected = selectedState == TeamOrPlayerSelectionState.Player,
            onToggle = onToggle
        )
    }
}

@Preview
@Composable
private fun SelectionTogglePreview() {
    // Holds the selection locally so taps in the preview change the rendered toggle.
    val selectedState = remember { mutableStateOf<TeamOrPlayerSelectionState>(TeamOrPlayerSelectionState.Team) }
    
    // State change handler - pass to SelectionToggle
    val onStateChanged = remember {
        { newState: TeamOrPlayerSelectionState ->
            selectedState.value = newState
        }
    }
    
    SelectionToggle(
        toggleWidth = 300.dp,
        selectedState = selectedState.value,
        onStateChanged = onStateChanged
    )
}
