/*
 * Builds a Compose screen where the user picks a sport and then either a single player or a team
 * from a scheduled game. The top composable collects the view model's flows and hands them all to
 * one LazyColumn, where addControls emits a sticky search header, the sport row and a toggle, then
 * branches on the selected state into player rows of three or schedule groups under status
 * headers. Every section is driven by Async values: loading shows shimmer placeholders built from
 * fake players or schedules, failure shows an error line, and an empty result shows a prompt with
 * a clear-filters button. Picking a player also opens a stats dialog whose open state is held
 * locally in the screen.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.core.designsystem.component.contests.PlayerStatDialog
import com.vellazo.core.designsystem.theme.backgroundColor
import com.vellazo.di.LocalSdkDependencies
import com.vellazo.matchup.sports_impl.SportsInterval
import com.vellazo.sports_contests.LucraPlayer
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraTeam
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ripple
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.vellazo.core.designsystem.component.custom_modifiers.shimmerBrush
import com.vellazo.core.designsystem.component.text.AutoResizeText
import com.vellazo.core.designsystem.component.text.FontSizeRange
import com.vellazo.core.designsystem.theme.h2Font
import com.vellazo.core.designsystem.theme.onPrimaryColor
import com.vellazo.core.designsystem.theme.onSecondaryColor
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.secondaryColor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.vellazo.core.designsystem.component.fakes.getFakePlayer
import com.vellazo.core.designsystem.component.text.TextAllCaps
import com.vellazo.core.designsystem.icon.LucraIcons
import com.vellazo.core.designsystem.theme.light_Blue
import com.vellazo.core.designsystem.theme.live_Game_Green
import com.vellazo.core.designsystem.theme.pending_Card_Overlay
import com.vellazo.core.designsystem.theme.LucraPlaceholder
import com.vellazo.core.designsystem.theme.h8Font
import com.vellazo.core.designsystem.theme.onTertiaryColor
import com.vellazo.core.designsystem.theme.tertiaryColor
import com.vellazo.sports_contests.LucraContest
import com.vellazo.sports_contests.LucraMetric
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.asSuccess
import com.vellazo.common.Async.Companion.isLoading
import com.vellazo.common.Async.Companion.isSuccessful
import com.vellazo.core.designsystem.component.fakes.fakePlayer
import com.vellazo.base_contest_list_components.team_and_player_selection.TeamAndPlayerSelectionViewModel.SortedAvailableTeamSchedules
import com.vellazo.base_contest_list_components.team_and_player_selection.components.TeamMatchupItem
import com.vellazo.common.Async.Companion.isFail
import com.vellazo.core.designsystem.component.fakes.fakeSchedule
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.State
import com.vellazo.base_contest_list_components.team_and_player_selection.components.SelectionToggle
import com.vellazo.base_contest_list_components.team_and_player_selection.components.SportSelectionRow
import com.vellazo.base_contest_list_components.team_and_player_selection.components.TeamAndPlayerSelectionHeader
import com.vellazo.base_contest_list_components.team_and_player_selection.components.TeamSelectionRow
import com.vellazo.sports_contests.LucraSport
import androidx.compose.foundation.layout.wrapContentSize
import com.vellazo.core.designsystem.component.button.LucraTextButton
import com.vellazo.core.designsystem.component.lists.StickyHeader
import com.vellazo.core.designsystem.theme.onBackgroundColor
import unnamed.SingleLineError

/**
 * The default view model is built through a factory fed with the SDK dependencies from the
 * composition local, and every callback defaults to a no-op, so the screen can be shown with no
 * arguments. Rendering is split between this function, which gathers state and owns the stats
 * dialog, and the LazyListScope builders below, which decide which list items exist for the
 * current state.
 */
@Composable
fun TeamAndPlayerSelectionScreen(
    title: String = "Create a Matchup",
    viewModel: TeamAndPlayerSelectionViewModel = viewModel(
        factory = TeamAndPlayerSelectionViewModel.Factory(LocalSdkDependencies.current),
    ),
    onBackPressed: () -> Unit = {},
    onPlayerSelected: (LucraPlayer) -> Unit = {},
    onScheduleTeamSelected: (LucraSchedule, LucraTeam) -> Unit = { _, _ -> },
) {
    // The selection state and search text are read as plain properties of the view model, while
    // the values below are collected with collectAsState, so each emission from those flows
    // recomposes the screen and rebuilds the list items.
    val tvpState = viewModel.selectedState
    val searchText = viewModel.searchTextUi
    val sports by viewModel.allAvailableSports.collectAsState()
    val selectedSport by viewModel.selectedSport.collectAsState()
    val teams by viewModel.pvpTeams.collectAsState()
    val players by viewModel.pvpPlayers.collectAsState()
    val selectedTeam by viewModel.pvpSelectedTeam.collectAsState()
    val sgSchedules by viewModel.sortedAvailableTeamSchedules.collectAsState()
    val spreadEnabled by viewModel.enableSpread.collectAsState()

    // Screen width less 16dp on each side, the horizontal padding used throughout the list. For
    // example, a 392dp wide screen gives 360dp. This value sets the toggle width and the team row
    // width, and it is the base from which team card widths are derived.
    val screenSizeLimit = (LocalConfiguration.current.screenWidthDp.dp) - 32.dp
    val lazyListState = rememberLazyListState()

    // Player whose stats dialog is open; null while no dialog is shown.
    val pickedPlayer = remember { mutableStateOf<LucraPlayer?>(null) }
    // The dialog sits outside the Box and is composed only while a player is stored; dismissing it
    // writes null back, which removes it on the next recomposition.
    pickedPlayer.value?.let { player ->
        PlayerStatDialog(
            player = player,
            interval = SportsInterval.beginning,
            onDismiss = { pickedPlayer.value = null },
        )
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(backgroundColor()),
        contentAlignment = Alignment.TopStart,
    ) {
        LazyColumn(
            Modifier
                .fillMaxSize()
                .background(backgroundColor()),
            lazyListState,
        ) {
            // The player callback first stores the player, which opens the stats dialog, and only
            // then forwards it to the caller, so both happen for the same tap.
            addControls(
                tvpState = tvpState,
                screenSizeLimit = screenSizeLimit,
                viewModel = viewModel,
                pageTitle = title,
                searchText = searchText,
                onBackBtnClick = onBackPressed,
                sports = sports,
                selectedSport = selectedSport,
                teams = teams,
                selectedTeam = selectedTeam,
                players = players,
                onPlayerSelected = {
                    pickedPlayer.value = it
                    onPlayerSelected(it)
                },
                sgSchedules = sgSchedules,
                spreadEnabled = spreadEnabled,
                onScheduleTeamSelected = onScheduleTeamSelected,
            )
        }
    }
}

// A circular chip that shows a sport acronym, a shimmer while loading, and a
// selection ring that scales when the chip is selected.
@Preview
@Composable
fun SportChip(
    modifier: Modifier = Modifier,
    loading: Boolean = false,
    sportAcronym: String = "NFL",
    isSelected: Boolean = false,
    onSelected: () -> Unit = {}
) {
    val backGroundColor = if (isSelected) primaryColor() else secondaryColor()

    // The chip is a 70dp circle, and the unbounded ripple radius of 35dp is exactly half that
    // size, so the ripple fills the whole chip without spreading past it.
    Box(
        modifier = modifier
            .size(70.dp)
            .clip(CircleShape)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = false, radius = 35.dp),
                onClick = { onSelected() }
            ),
        contentAlignment = Alignment.Center
    ) {

        // Animates between 1 and 1.4, so the 50dp ring grows to 70dp when selected, which is the
        // full chip size. This value is read in both branches but only used by the ring, so a
        // loading chip ignores selection.
        val scaleOfRing by animateFloatAsState(targetValue = if (isSelected) 1.4f else 1f)

        // shimmer placeholder while loading
        if (loading) {
            // Uses the same padding and size as the coloured disc in the loaded branch, so
            // swapping from shimmer to content does not change the chip's layout.
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .size(60.dp)
                    .clip(CircleShape)
                    .background(
                        shimmerBrush(
                            true,
                            targetValue = 250f
                        )
                    )
            )
        } else {
            // ring around the chip, enlarged while selected
            Box(
                modifier = Modifier
                    .size(50.dp)
                    .scale(scale = scaleOfRing)
                    .border(
                        width = 1.5.dp,
                        color = primaryColor(),
                        shape = CircleShape
                    )
            )

            // The disc is drawn after the ring, so it sits on top of it. The ring therefore only
            // shows where it extends past the disc, and while selected that overhang grows as the
            // ring scales up.
            Box(
                modifier = Modifier
                    .padding(6.dp)
                    .size(60.dp)
                    .clip(CircleShape)
                    .background(backGroundColor),
                contentAlignment = Alignment.Center
            ) {
                val textColor = if (isSelected) onPrimaryColor() else onSecondaryColor()
                // The font size can shrink from the h2 size down to 9sp, so a long acronym still
                // fits on one line inside the 60dp disc instead of wrapping.
                AutoResizeText(
                    modifier = Modifier.padding(horizontal = 2.dp),
                    text = sportAcronym,
                    color = textColor,
                    maxLines = 1,
                    style = h2Font(),
                    fontSizeRange = FontSizeRange(9.sp, max = h2Font().fontSize)
                )
            }
        }
    }
}

/**
 * Selectable player card showing the headshot, game status, team, name and
 * either the projection for the selected metric or the player's position.
 */
@Preview
@Composable
fun PlayerCard(
    modifier: Modifier = Modifier,
    player: LucraPlayer = getFakePlayer(),
    updateSelectedPlayer: (LucraPlayer) -> Unit = {},
    selectedMetric: LucraMetric? = null,
    sportsInterval: SportsInterval? = SportsInterval.beginning,
    isLoading: Boolean = false
) {
    // Returns early with the shimmer card, so none of the state below is created while loading,
    // and clicks are not wired for placeholder cards.
    if (isLoading)
        return PlayerCardLoading(modifier)
    // Only available players whose stats are not pending can be selected
    val clickable by remember(player) {
        // Remembered per player instance, so it is recomputed only when a different player object
        // is passed in. A null schedule counts as not pending, which means only availability
        // decides in that case.
        mutableStateOf(player.schedule?.projectionsPending != true && player.isAvailable)
    }
    val interactionSource = remember {
        MutableInteractionSource()
    }
    // The lambda is kept stable across recompositions unless the callback or the player changes,
    // so the clickable modifier is not rebuilt on every frame of the parent.
    val onClick: () -> Unit = remember(updateSelectedPlayer, player) {
        { updateSelectedPlayer(player) }
    }
    // The minimum intrinsic height makes the Box as tall as its content column, which lets the
    // pending overlay below, drawn with fillMaxSize, cover exactly the card and nothing more.
    Box(
        modifier = modifier
            .shadow(8.dp, RoundedCornerShape(8.dp))
            .background(secondaryColor(), RoundedCornerShape(8.dp))
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(8.dp))
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(bounded = false),
                enabled = clickable,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(90.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(tertiaryColor()),
                contentAlignment = Alignment.TopStart
            ) {
                // The same placeholder image is used while loading and on error, and unavailable
                // players are dimmed to 30% alpha so the "out" label reads over the image.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current).data(player.headshotUrl)
                        .crossfade(true).build(),
                    contentDescription = player.fullName,
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = painterResource(LucraPlaceholder.playerImage),
                    error = painterResource(LucraPlaceholder.playerImage),
                    contentScale = ContentScale.Fit,
                    alpha = if (player.isAvailable) 1f else 0.3f
                )
                // Only one of three status labels is shown. Availability is checked first, so an
                // unavailable player in a live game shows "out" rather than the live indicator.
                // Otherwise a game in progress shows the live icon and summary, and any other case
                // falls back to the scheduled date.
                if (
                    !player.isAvailable
                ) {
                    TextAllCaps(
                        text = "out",
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.TopEnd),
                        color = onSecondaryColor(),
                        style = h8Font(),
                    )
                } else if (player.schedule?.inProgress == true) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.TopCenter),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Icon(
                            painter = painterResource(LucraIcons.live),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(4.dp)
                                .size(12.dp).align(Alignment.CenterStart),
                            tint = live_Game_Green
                        )
                        // An empty label is shown when either the schedule or its game summary is
                        // null.
                        TextAllCaps(
                            player.schedule?.gameSummary ?: "",
                            modifier = Modifier
                                .padding(4.dp)
                                .align(Alignment.CenterEnd),
                            color = live_Game_Green,
                            style = h8Font(),
                        )
                    }
                } else {
                    // The date text is taken from the schedule and is blank when the player has no
                    // schedule. Its colour comes from the on-secondary colour, with light blue
                    // passed in.
                    TextAllCaps(
                        player.schedule?.scheduleDateString() ?: "",
                        modifier = Modifier
                            .padding(4.dp)
                            .align(Alignment.TopStart),
                        color = onSecondaryColor(light_Blue),
                        style = h8Font(),
                    )
                }
            }
            Column(
                modifier = Modifier
                    .background(secondaryColor()).padding(
                        start = 8.dp,
                        top = 8.dp,
                        end = 8.dp,
                        bottom = 12.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The team abbreviation is blank when the player has no team, and it is dimmed to
                // 80% alpha so it reads as secondary to the name below.
                TextAllCaps(
                    modifier = Modifier.fillMaxWidth(),
                    text = player.team?.abbreviation ?: "",
                    color = onSecondaryColor().copy(alpha = 0.8f),
                    style = h8Font(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                TextAllCaps(
                    modifier = Modifier.fillMaxWidth(),
                    text = player.firstInitialPlusLastName,
                    color = onSecondaryColor(),
                    style = h8Font(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // With a metric, the text shows the projection or season average for that metric,
                // always taken at the beginning interval. Without a metric, it shows the player's
                // position, which is how the player list below calls it.
                AutoResizeText(
                    text = if (selectedMetric != null) LucraContest.projectionOrSeasonAvg(
                        player,
                        selectedMetric,
                        SportsInterval.beginning
                    ) else player.position,
                    fontSizeRange = FontSizeRange(min = 8.sp, max = h8Font().fontSize),
                    modifier = Modifier.fillMaxWidth(),
                    color = primaryColor(),
                    style = h8Font(),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // The overlay is the last child of the Box, so it is drawn over the whole card. The card's
        // click is already disabled for pending players by the clickable state above.
        if (player.schedule?.projectionsPending == true)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        pending_Card_Overlay, RoundedCornerShape(8.dp)
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    "Stats Pending",
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .align(Alignment.Center)
                        .background(
                            tertiaryColor(),
                            RoundedCornerShape(4.dp),
                        )
                        .fillMaxWidth()
                        .align(Alignment.Center).padding(4.dp),
                    color = onTertiaryColor(),
                    style = h8Font(),
                    textAlign = TextAlign.Center
                )
            }
    }
}

// Shimmering placeholder card shown in place of a player card while loading.
@Composable
private fun PlayerCardLoading(modifier: Modifier) {
    // Copies the real card's shape: a 90dp image area, then three empty text lines with the same
    // styles and padding. The placeholder therefore has roughly the height of a loaded card, which
    // keeps rows from jumping when data arrives.
    Column(
        modifier =
            modifier
                .clip(RoundedCornerShape(8.dp))
                .background(shimmerBrush(true, 300f))
                .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 12.dp)
    ) {
        Box(modifier = Modifier.height(90.dp))
        TextAllCaps(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            textAlign = TextAlign.Center,
            text = "",
            style = h8Font(),
            color = onSecondaryColor().copy(alpha = 0.8f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        TextAllCaps(
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            text = "",
            style = h8Font(),
            color = onSecondaryColor(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        AutoResizeText(
            text = "",
            modifier = Modifier.fillMaxWidth(),
            fontSizeRange = FontSizeRange(min = 8.sp, max = h8Font().fontSize),
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            style = h8Font(),
        )
    }
}

// Builds the player selection list: the team selection item, then either an empty state
// or a hint, the players in rows of three and a trailing spacer.
private fun LazyListScope.renderPlayerSelectionContent(
    teamSectionSpacing: Dp,
    selectedState: TeamOrPlayerSelectionState.Player,
    pvpAvailableTeams: Async<List<LucraTeam>>,
    pvpSelectedTeam: LucraTeam?,
    pvpAvailablePlayers: Async<List<LucraPlayer>>,
    onTeamSelected: (LucraTeam) -> Unit,
    onClearFilters: () -> Unit,
    onPlayerSelected: (LucraPlayer?) -> Unit
) {
    // The team filter row is always emitted first, whatever the state of the player list, so the
    // user can change teams even when no players are found.
    item {
        PlayerSelectionTeamItem(teamSectionSpacing, pvpAvailableTeams, pvpSelectedTeam, onTeamSelected)
    }

    // The size is 0 for any non-success state, including loading and failure, as well as for a
    // successful empty list.
    val playerDataSize = pvpAvailablePlayers.asSuccess()?.invoke()?.size ?: 0
    // Loading is excluded here so that an in-flight request shows shimmer cards instead of the
    // empty message. A failure or a successful empty list lands in this branch, and the item
    // inside then picks error or empty text.
    if (playerDataSize <= 0 && !pvpAvailablePlayers.isLoading()) {
        item {
            playerSelectionEmptyOrError(pvpAvailablePlayers, onClearFilters)
        }
    } else {
        playerSelectionHeader(selectedState)

        // Placeholder players are shown until the real list has loaded.
        val data = pvpAvailablePlayers.asSuccess()?.invoke()
            ?: List(18) { fakePlayer }
        // For example, 7 players become rows of 3, 3 and 1.
        val chunks = data.chunked(3)
        items(chunks) { rowPlayers ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer()
                    .padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 12.dp
                    ),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Cards get the loading flag whenever the list is not a success. In practice that
                // only happens for the fake placeholders, because the non-loading failure case was
                // routed to the empty branch above.
                rowPlayers.forEach { player ->
                    PlayerCard(
                        Modifier.weight(1f),
                        player,
                        onPlayerSelected,
                        null,
                        SportsInterval.beginning,
                        !pvpAvailablePlayers.isSuccessful()
                    )
                }
                // The missing slots are filled with spacers of equal weight, so a row of one card
                // gets two spacers and its card stays one third of the width, matching the full
                // rows.
                if (rowPlayers.size < 3) {
                    repeat(3 - rowPlayers.size) {
                        Spacer(
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            }
        }
        item {
            // Keeps the last row of players scrollable above the keyboard or the navigation bar.
            EdgeToEdgeImeAndNavigationBarSpacer()
        }
    }
}

// List content for the team selection part of the team and player selection screen.
private fun LazyListScope.renderTeamSelectionContent(
    screenWidth: Dp,
    tvtAvailableSportSchedules: Async<SortedAvailableTeamSchedules>,
    enableSpread: Boolean,
    onScheduleTeamSelected: (schedule: LucraSchedule, team: LucraTeam) -> Unit,
    onClearFilters: () -> Unit,
) {
    // each team card takes 32% of the screen width
    val widthOfTeamCards: Dp = screenWidth * .32f
    // This is null unless the Async is a success, and the code below treats null like an empty map
    // of groups.
    val sortedAvailableTeamSchedules = tvtAvailableSportSchedules.asSuccess()?.invoke()
    val sortedSchedules = sortedAvailableTeamSchedules?.sortedSchedules ?: emptyMap()
    // This counts status groups in the map, not schedules. A group whose list is empty still
    // counts toward the total.
    val schedulesCount = sortedSchedules.count()

    val isLoading = tvtAvailableSportSchedules.isLoading()
    if (isLoading) {
        // placeholder schedules with distinct ids shown while loading
        val loadingSchedules = List(7) {
            fakeSchedule.copy(id = fakeSchedule.id + it)
        }
        items(
            items = loadingSchedules,
            key = { item -> item.id },
        ) { item ->
            TeamMatchupItem(
                sizeOfTeamCard = widthOfTeamCards,
                lucraSchedule = item,
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                isLoading = true,
                onTeamAndScheduleSelected = { _, _ -> },
            )
        }
    } else if (schedulesCount > 0) {
        // Each map entry pairs a schedule status with its schedules, and the status header is
        // emitted before that group's items. Keys are schedule ids and must be unique across every
        // group in the list. A schedule missing either team still takes a keyed item slot but
        // draws nothing.
        sortedSchedules.forEach { (key, list) ->
            scheduleStatusHeader(key)
            items(
                items = list,
                key = { item -> item.id },
            ) { item ->
                if (item.homeTeam != null && item.awayTeam != null) {
                    TeamMatchupItem(
                        sizeOfTeamCard = widthOfTeamCards,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                        lucraSchedule = item,
                        enableSpread = enableSpread,
                        onTeamAndScheduleSelected = onScheduleTeamSelected,
                    )
                }
            }
        }
        // set the end padding
        item {
            // Adds 50dp of scrollable space after the last matchup.
            Spacer(modifier = Modifier.padding(bottom = 50.dp))
        }
    } else {
        // Failure takes priority over the empty messages. If the value is neither failed nor
        // successful, no item is added at all.
        if (tvtAvailableSportSchedules.isFail) {
            item {
                SingleLineError(message = StringResources.GENERIC_ERROR.getString())
            }
        } else if (sortedAvailableTeamSchedules != null) {
            // When a successful result did not come from a search, there is no filter to clear, so
            // only a plain message is shown. A search result instead gets the clear-filters
            // prompt.
            if (!sortedAvailableTeamSchedules.resultFromSearch) {
                item {
                    SingleLineError(message = StringResources.NO_GAMES.getString())
                }
            } else {
                teamSelectionEmptyState(
                    onClearFilters = onClearFilters,
                )
            }
        }
    }
}

// Lazy list content of the selection screen: header, sport row, toggle and the
// player or team selection section depending on the selected state.
private fun LazyListScope.addControls(
    tvpState: TeamOrPlayerSelectionState,
    screenSizeLimit: Dp,
    viewModel: TeamAndPlayerSelectionViewModel,
    pageTitle: String,
    searchText: String,
    onBackBtnClick: () -> Unit,
    sports: Async<List<LucraSport>>,
    selectedSport: LucraSport?,
    teams: Async<List<LucraTeam>>,
    selectedTeam: LucraTeam?,
    players: Async<List<LucraPlayer>>,
    onPlayerSelected: (LucraPlayer) -> Unit,
    sgSchedules: Async<SortedAvailableTeamSchedules>,
    spreadEnabled: Boolean,
    onScheduleTeamSelected: (LucraSchedule, LucraTeam) -> Unit
) {
    // The header stays pinned while the list scrolls. Method references are remembered per view
    // model instance, so the header receives the same callback object across recompositions.
    stickyHeader {
        TeamAndPlayerSelectionHeader(
            title = pageTitle,
            searchText = searchText,
            selectedState = tvpState,
            onBackPressed = onBackBtnClick,
            onSearchTextChanged = remember(viewModel) { viewModel::updateSearchText },
        )
    }

    item {
        SportSelectionRow(
            sports = sports,
            selectedSportId = selectedSport?.id,
            onSportSelected = remember(viewModel) { viewModel::setSelectedSport },
        )
    }

    // The toggle is sized to the screen width less the side padding, and switching it goes through
    // the view model, whose new state then selects the branch below.
    item {
        SelectionToggle(
            modifier = Modifier.padding(bottom = 16.dp),
            toggleWidth = screenSizeLimit,
            selectedState = tvpState,
            onStateChanged = remember(viewModel) { viewModel::toggleUpdated }
        )
    }

    if (tvpState is TeamOrPlayerSelectionState.Player) {
        // Null players from the section are filtered out, so onPlayerSelected always receives a
        // real player. Clearing the filters resets both the search text and the team filter.
        renderPlayerSelectionContent(
            teamSectionSpacing = screenSizeLimit,
            selectedState = tvpState,
            pvpAvailableTeams = teams,
            pvpSelectedTeam = selectedTeam,
            pvpAvailablePlayers = players,
            onTeamSelected = viewModel::setSelectedPvpTeam,
            onClearFilters = viewModel::clearPvpSearchFilters,
            onPlayerSelected = { player -> player?.let { onPlayerSelected(it) } },
        )
    } else if (tvpState == TeamOrPlayerSelectionState.Team) {
        // Clearing filters here only resets the search text, while the player branch calls the
        // view model's own clear method. A state that is neither Player nor Team renders only the
        // controls above.
        renderTeamSelectionContent(
            screenWidth = screenSizeLimit,
            tvtAvailableSportSchedules = sgSchedules,
            enableSpread = spreadEnabled,
            onScheduleTeamSelected = { schedule, team ->
                if (schedule != null && team != null) {
                    onScheduleTeamSelected(schedule, team)
                }
            },
            onClearFilters = {
                viewModel.updateSearchText("")
            }
        )
    }
}

/**
 * The team filter row gets 16dp of padding above and below, and it is passed the padded screen
 * width as its width.
 */
@Composable
private fun LazyItemScope.PlayerSelectionTeamItem(
    screenWidth: Dp,
    pvpAvailableTeams: Async<List<LucraTeam>>,
    pvpSelectedTeam: LucraTeam?,
    onTeamSelected: (LucraTeam) -> Unit
) {
    TeamSelectionRow(
        modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
        screenWidth = screenWidth,
        availableTeams = pvpAvailableTeams,
        selectedTeam = pvpSelectedTeam,
        onTeamSelected = onTeamSelected,
    )
}

/**
 * A single list item holding the sticky-style header with the player state's title, placed
 * directly above the player rows.
 */
private fun LazyListScope.playerSelectionHeader(
    selectedState: TeamOrPlayerSelectionState.Player
) = item {
    StickyHeader(selectedState.title)
}

// Error message when loading players failed, otherwise an empty-result prompt with a clear-filters button.
@Composable
private fun LazyItemScope.playerSelectionEmptyOrError(
    pvpAvailablePlayers: Async<*>,
    onClearFilters: () -> Unit
) {
    // A failure shows a fixed error line. Any other state reaching this item is an empty result,
    // which gets a prompt and a button that runs the caller's clear-filters action.
    if (pvpAvailablePlayers.isFail) {
        SingleLineError(
            modifier = Modifier.padding(32.dp),
            message = "Oops, something went wrong, please try again later!",
        )
    } else {
        Column(
            modifier = Modifier
                .wrapContentSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "No players found. Please adjust your search criteria",
                color = onBackgroundColor(),
                textAlign = TextAlign.Center,
                style = h2Font(),
            )
            LucraTextButton(
                text = "CLEAR FILTERS",
                onClick = onClearFilters
            )
        }
    }
}

/**
 * This is the team counterpart of the empty player prompt, added as a single item. Its button runs
 * the clear action passed in, which the team branch wires to resetting the search text.
 */
private fun LazyListScope.teamSelectionEmptyState(
    onClearFilters: () -> Unit
) = item {
    Column(
        modifier = Modifier
            .wrapContentSize()
            .padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "No matchups found. Please adjust your search criteria",
            color = onBackgroundColor(),
            textAlign = TextAlign.Center,
            style = h2Font(),
        )
        LucraTextButton(
            text = "CLEAR FILTERS",
            onClick = onClearFilters
        )
    }

}

/**
 * Keys a schedule by its id, the same value the schedule items above use as their lazy list key.
 */
private fun teamScheduleKey(schedule: LucraSchedule): Any = schedule.id

/**
 * Adds one list item whose title the view model's schedule container derives from the status.
 */
private fun LazyListScope.scheduleStatusHeader(scheduleStatus: LucraSchedule.Status) =
    item {
        StickyHeader(
            title = TeamAndPlayerSelectionViewModel.SortedAvailableTeamSchedules.getTitleForStatus(scheduleStatus)
        )
    }

/**
 * As tall as the keyboard or the navigation bar, whichever is taller, so the last row can scroll
 * above both when drawing edge to edge.
 */
@Composable
private fun EdgeToEdgeImeAndNavigationBarSpacer() {
    // With the keyboard hidden, the keyboard inset is zero, so the spacer takes the navigation bar
    // height alone.
    Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.ime.union(WindowInsets.navigationBars)))
}

// The screen's fixed messages.
private enum class StringResources(private val text: String) {
    GENERIC_ERROR("Something went wrong, please try again later."),
    NO_GAMES("There are no games for this sport right now.");

    fun getString(): String = text
}
