/*
 * Builds a screen header: a bar with back button, uppercase title and search toggle, and a search
 * field that animates in below it. The public composable owns the open/closed search flag and
 * decides what each button does from it. The search text itself stays with the caller and changes
 * only through onSearchTextChanged. Opening search requests focus on the field. Closing it by
 * back, toggle or clear also sends an empty string, so the caller's filter resets.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.vellazo.base_contest_list_components.R
import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.core.designsystem.component.text.LucraTextField
import com.vellazo.core.designsystem.theme.LucraTheme
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.core.designsystem.theme.backgroundSecondaryColor
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.onBackgroundColor
import com.vellazo.core.designsystem.theme.white

/**
 * Back and search both depend on whether search is open, so their behaviour is built here rather
 * than in the bar.
 */
@Composable
fun TeamAndPlayerSelectionHeader(
    title: String,
    searchText: String,
    selectedState: TeamOrPlayerSelectionState,
    onBackPressed: () -> Unit,
    onSearchTextChanged: (String) -> Unit
) {
    // Uses remember, not rememberSaveable, so the flag survives recomposition but resets to closed
    // whenever this composable is freshly composed.
    var showSearch by remember { mutableStateOf(false) }
    // One remembered instance is shared: SearchField attaches it to the text field and the effect
    // below asks it for focus.
    val searchFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    // Rebuilt only when the controller changes; if there is no controller, the ?. call makes Done
    // do nothing.
    val keyboardActions = remember(keyboardController) {
        KeyboardActions(
            onDone = {
                keyboardController?.hide()
            }
        )
    }
    // Restarts on every change of showSearch but only acts on true, so closing search never moves
    // focus.
    LaunchedEffect(showSearch) {
        if (showSearch) {
            searchFocusRequester.requestFocus()
        }
    }
    // The shadow is drawn only while search is open, with square top and 20dp rounded bottom
    // corners, so it appears under the expanded header.
    Column(modifier = Modifier
        .fillMaxWidth()
        .then(
            if (showSearch) {
                Modifier.shadow(
                    elevation = 20.dp,
                    shape = RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 20.dp,
                        bottomStart = 20.dp
                    )
                )
            } else {
                Modifier
            }
        )
    ) {
        HeaderBar(
            title = title,
            onBackPressed = {
                // Back closes an open search first instead of leaving the screen
                if (showSearch) {
                    // The empty text is sent before hiding, so the caller's list is unfiltered
                    // again when the field disappears.
                    onSearchTextChanged("")
                    showSearch = false
                } else {
                    onBackPressed()
                }
            },
            onSearchToggled = {
                if (showSearch) {
                    // Only the closing direction clears the text. For example, closed to open
                    // sends nothing; open to closed sends "" and then hides the field.
                    onSearchTextChanged("")
                }
                showSearch = !showSearch
            }
        )
        // The hint comes from the selection state, so its wording follows whatever is currently
        // being picked.
        SearchField(
            showSearch = showSearch,
            searchText = searchText,
            searchHint = selectedState.searchHint,
            searchFocusRequester = searchFocusRequester,
            keyboardActions = keyboardActions,
            onClear = {
                showSearch = false
                onSearchTextChanged("")
            },
            onSearchTextChanged = onSearchTextChanged
        )
    }
}

/**
 * Centres a Box and lets each of its three children place itself within that Box.
 */
@Composable
private fun HeaderBar(
    title: String,
    onBackPressed: () -> Unit,
    onSearchToggled: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor())
            .padding(top = 16.dp, bottom = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // Passing this BoxScope lets each helper call Modifier.align, which is only available
        // inside a BoxScope.
        BackButton(onBackPressed, this)
        HeaderTitle(title, this)
        SearchButton(onSearchToggled, this)
    }
}

@Composable
private fun BackButton(onBackPressed: () -> Unit, boxScope: BoxScope) {
    // with brings the scope into reach so that align can be used outside the Box lambda.
    with(boxScope) {
        IconButton(
            onClick = { onBackPressed() },
            modifier = Modifier.align(Alignment.CenterStart)
        ) {
            Icon(
                painter = painterResource(R.drawable.icon_left_arrow),
                tint = backgroundSecondaryColor(),
                contentDescription = "icon_close"
            )
        }
    }
}

@Composable
private fun HeaderTitle(title: String, boxScope: BoxScope) {
    with(boxScope) {
        // The title is uppercased only for display; the caller's string is not modified.
        Text(
            text = title.uppercase(),
            modifier = Modifier.align(Alignment.Center),
            color = onBackgroundColor(white),
            textAlign = TextAlign.Center,
            style = h2Font()
        )
    }
}

@Composable
private fun SearchButton(onSearchToggled: () -> Unit, boxScope: BoxScope) {
    with(boxScope) {
        IconButton(
            onClick = onSearchToggled,
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Icon(
                painter = painterResource(R.drawable.icon_search),
                tint = backgroundSecondaryColor(),
                contentDescription = "icon_search"
            )
        }
    }
}

@Composable
private fun SearchField(
    showSearch: Boolean,
    searchText: String,
    searchHint: String,
    searchFocusRequester: FocusRequester,
    keyboardActions: KeyboardActions,
    onClear: () -> Unit,
    onSearchTextChanged: (String) -> Unit
) {
    // Fades in while growing down from the top edge and reverses on exit; while hidden, the field
    // is not composed.
    AnimatedVisibility(
        visible = showSearch,
        enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
        exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Done pairs with keyboardActions, which only hides the keyboard. The built-in clear
            // button runs onClear, which closes search as well as emptying the text. The focus
            // modifier is attached to this field so the effect above can focus it.
            LucraTextField(
                value = searchText,
                hint = searchHint,
                includeClearButton = true,
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                keyboardActions = keyboardActions,
                onValueChanged = onSearchTextChanged,
                modifier = Modifier
                    .fillMaxWidth()
                    .focusRequester(searchFocusRequester)
                    .padding(end = 16.dp, start = 16.dp, bottom = 16.dp),
                clearAction = onClear
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun TeamAndPlayerSelectionHeaderPreview() {
    LucraTheme {
    }
}
