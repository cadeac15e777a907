/*
 * Runs a sport, team and player picker. On creation it loads configuration and a feature flag, and
 * fetches active sports and schedules, picking the sport with the lowest priority value as the
 * default. The selected sport, the selected team and the debounced search text are held in state
 * flows. pvpTeams, pvpPlayers and sortedAvailableTeamSchedules are derived from these with combine
 * and flatMapLatest, so any change restarts the relevant repository query and drops the previous
 * one. The UI writes through the public setters and reads Compose state for the search box and the
 * selection mode.
 */
package com.vellazo.base_contest_list_components.team_and_player_selection

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.vellazo.base_contest_list_components.team_and_player_selection.model.TeamOrPlayerSelectionState
import com.vellazo.common.Async
import com.vellazo.common.Async.Companion.asFail
import com.vellazo.common.Async.Companion.asSuccess
import com.vellazo.common.Async.Companion.isFail
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.asyncMap
import com.vellazo.common.firstCompletion
import com.vellazo.common.map
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.data.repository.feature_flag.FeatureFlagRepository
import com.vellazo.data.repository.feature_flag.impl.Gate
import com.vellazo.di.SdkDependencies
import com.vellazo.sports_contests.LucraSchedule
import com.vellazo.sports_contests.LucraSport
import com.vellazo.sports_contests.LucraTeam

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn

import timber.log.Timber

class TeamAndPlayerSelectionViewModel(
    private val contestRepository: ContestRepository,
    private val configurationRepository: ConfigurationRepository,
    private val featureFlagRepository: FeatureFlagRepository,
) : ViewModel() {
    /**
     * Starts at Loading and becomes Team only when the configuration flow emits a non-null value;
     * after that, toggleUpdated changes it.
     */
    internal var selectedState by mutableStateOf<TeamOrPlayerSelectionState>(
        TeamOrPlayerSelectionState.Loading
    )

    /**
     * This is the debounced copy that feeds the queries; searchTextUi updates on every keystroke
     * so the text field stays responsive.
     */
    private val searchTextObservable = MutableStateFlow("")
    var searchTextUi by mutableStateOf("")
        private set

    private val allActiveSchedules =
        MutableStateFlow<Async<List<LucraSchedule>>>(Loading())

    /**
     * Set once during init from the SPREADS_ENABLED gate.
     */
    var enableSpread: MutableStateFlow<Boolean> = MutableStateFlow(false)
        private set

    /**
     * All sports
     */
    val allAvailableSports = MutableStateFlow<Async<List<LucraSport>>>(Loading())
    /**
     * Stays null until sports load, and the derived flows use filterNotNull, so no team, player or
     * schedule query runs before a sport is chosen.
     */
    val selectedSport = MutableStateFlow<LucraSport?>(null)

    private val pvpSportTeams: StateFlow<Async<Map<LucraSport, List<LucraTeam>>>> =
        allActiveSchedules.asyncMap {
            // Home and away teams are flattened, with a missing side dropped, then deduplicated by
            // id and grouped by sport. For example, schedules (X vs Y) and (X vs Z) yield X, Y and
            // Z once each.
            it.asSequence()
                .flatMap { schedule ->
                    listOfNotNull(
                        schedule.homeTeam,
                        schedule.awayTeam
                    )
                }
                .distinctBy { team -> team.id }
                .groupBy { team -> team.sport }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, Loading())

    /**
     * Teams available for selected sport
     */
    val pvpTeams = combine(
        pvpSportTeams,
        selectedSport.filterNotNull()
    ) { sportTeams, selectedSport ->
        val allTeamsWithIcon = listOf(
            LucraTeam.allTeams.copy(
                sport = selectedSport,
            )
        )
        // The all-teams entry, copied with the selected sport, is always first. If the sport has
        // no teams, the list holds only that entry; Loading or Fail from pvpSportTeams passes
        // through unchanged.
        sportTeams.map { sportTeamsMap ->
            allTeamsWithIcon + (
                sportTeamsMap[selectedSport]?.toSet()?.toList()
                    ?: emptyList()
                )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Loading())
    val pvpSelectedTeam =
        MutableStateFlow(LucraTeam.allTeams)

    val pvpPlayers = combine(
        selectedSport.filterNotNull(),
        pvpSelectedTeam,
        searchTextObservable,
        ::PvpPlayerSearchDependencies
    ).flatMapLatest { (sport, team, searchText) ->
        val searchTextOrNull = searchText.trim().takeIf { it.isNotEmpty() }
        // The all-teams sentinel means no team filter, so a null teamsId is sent.
        val teamOrNull = team.takeIf {
            it.id != LucraTeam.allTeams.id
        }
        // Re-queried on every change of sport, team or debounced text; flatMapLatest discards the
        // older query's emissions.
        contestRepository.getRecommendedPlayers(
            sportsId = listOf(sport.id),
            50,
            searchText = searchTextOrNull,
            teamsId = teamOrNull?.id,
        ).map {
            if (it.isFail) {
                Timber.e(
                    it.asFail()?.error,
                    "Unable to search players for pvp"
                )
            }
            // Players are sorted by ascending ranking. For a non-success state the empty list is
            // built, but the next line keeps that state's Loading or Fail status.
            val filteredAndSorted = it.asSuccess()?.invoke()?.sortedBy { player -> player.ranking }
                ?: emptyList()
            it.map { filteredAndSorted }
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Loading())

    /**
     * Team selection is not an input here, so only a sport or search change refetches schedules.
     */
    internal val sortedAvailableTeamSchedules = combine(
        selectedSport.filterNotNull(),
        searchTextObservable,
        ::Pair
    ).flatMapLatest { (selectedSport, searchText) ->
        contestRepository.getRecommendedTeamSchedules(sportIds = listOf(selectedSport.id)).asyncMap {
            // Unlike the player query, the text is not trimmed, so whitespace-only input still
            // counts as a search result.
            SortedAvailableTeamSchedules(
                sortedSchedules = sortTeamSchedules(schedules = it, searchText = searchText),
                resultFromSearch = searchText.isNotEmpty()
            )
        }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, Loading())

    private val configuration = MutableStateFlow<Configuration?>(null)

    private var searchTextUpdateJob: Job? = null

    init {
        // Launched in its own coroutine so the gate check can suspend without holding up the
        // schedule fetch below.
        viewModelScope.launch {
            fetchConfiguration()
        }
        fetchAllActiveSportsAndSchedules()
    }

    private fun sortTeamSchedules(
        schedules: List<LucraSchedule>,
        searchText: String,
    ): Map<LucraSchedule.Status, List<LucraSchedule>> {
        // Schedules missing either team are removed, and the map keys are only the statuses that
        // remain.
        return schedules
            .filter { it.awayTeam != null && it.homeTeam != null && it.isSimilarToSearchText(searchText) }
            .groupBy { it.status }
    }

    private fun fetchAllActiveSportsAndSchedules(): Job {
        // Runs on the IO dispatcher; the combined result is split so that both handlers see the
        // same Async status with their own part.
        return viewModelScope.launch(Dispatchers.IO) {
            contestRepository.queryActiveSportsAndSchedules().firstCompletion().let {
                handleActiveSports(it.map { (sports) -> sports })
                handleActiveSchedules(it.map { (_, schedules) -> schedules })
            }
        }
    }

    private fun handleActiveSports(activeSports: Async<List<LucraSport>>) {
        when (activeSports) {
            // If the query fails, set the availability state to fail
            is Fail -> {
                Timber.e(activeSports.error, "Unable to query available sports")
                allAvailableSports.value =
                    Fail(activeSports.error)
            }
            is Success -> {
                // An empty success is turned into a failure so the UI shows an error instead of an
                // empty picker.
                if (activeSports().isEmpty()) {
                    allAvailableSports.value = Fail(Throwable("No Sports Available"))
                } else {
                    val sortedSports = activeSports().sortedBy { it.priority }
                    // The default is set only when nothing is selected yet, so an earlier user
                    // choice is kept. With priorities 3, 1 and 2, the sport with priority 1 is
                    // chosen.
                    if (selectedSport.value == null) {
                        selectedSport.value = sortedSports.firstOrNull()
                    }
                    allAvailableSports.value = Success(sortedSports)
                }
            }
            else -> Unit
        }
    }

    private suspend fun fetchConfiguration() {
        // Collection runs for the ViewModel's lifetime, and every non-null emission sets
        // selectedState back to Team.
        configurationRepository.latestConfiguration
            .filterNotNull()
            .onEach {
                configuration.value = it
                selectedState = TeamOrPlayerSelectionState.Team
            }.launchIn(viewModelScope)

        // Runs as soon as launchIn returns, without waiting for any configuration value.
        enableSpread.value = featureFlagRepository.checkGate(Gate.SPREADS_ENABLED)
    }

    private fun handleActiveSchedules(lucraSchedulesResponse: Async<List<LucraSchedule>>) {
        if (lucraSchedulesResponse is Success) {
            allActiveSchedules.value = Success(
                lucraSchedulesResponse()
            )
        } else if (lucraSchedulesResponse is Fail) {
            // On failure the all-sports entry is selected so the sport-driven flows still have a
            // non-null sport; Loading is ignored.
            selectedSport.value = LucraSport.allSports
            allActiveSchedules.value = Fail(lucraSchedulesResponse.error)
            Timber.e(lucraSchedulesResponse.error, "Unable to query active schedules for Players")
        }
    }

    fun clearPvpSearchFilters() {
        updateSearchText("")
        // The team resets at once, while the empty search text reaches the queries only after the
        // debounce delay.
        setSelectedPvpTeam(LucraTeam.allTeams)
    }

    fun updateSearchText(searchText: String) {
        searchTextUi = searchText

        // Debounce the search text before it reaches the queries
        searchTextUpdateJob?.cancel()
        // Each call cancels the pending job, so only text left unchanged for 500 ms is published.
        // Typing "a" then "b" 200 ms apart emits only "ab", 500 ms after the second key.
        searchTextUpdateJob = viewModelScope.launch {
            delay(500)
            searchTextObservable.value = searchText
        }
    }

    fun setSelectedSport(lucraSport: LucraSport) {
        // The team is reset first so that a team from the old sport is never paired with the new
        // sport in the player query.
        pvpSelectedTeam.value = LucraTeam.allTeams
        selectedSport.value = lucraSport
    }

    fun setSelectedPvpTeam(lucraTeam: LucraTeam) {
        pvpSelectedTeam.value = lucraTeam
    }

    internal fun toggleUpdated(newState: TeamOrPlayerSelectionState) {
        selectedState = newState
        // Switching between team and player mode also clears the search.
        updateSearchText("")
    }

    internal companion object {
        /**
         * Builds the ViewModel from the three repositories held by SdkDependencies.
         */
        fun Factory(deps: SdkDependencies) = viewModelFactory {
            initializer {
                TeamAndPlayerSelectionViewModel(
                    contestRepository = deps.contestRepository,
                    configurationRepository = deps.configurationRepository,
                    featureFlagRepository = deps.featureFlagRepository
                )
            }
        }
    }

    /**
     * Destructured positionally in pvpPlayers, so the field order must stay sport, team,
     * searchText.
     */
    private data class PvpPlayerSearchDependencies(
        val sport: LucraSport,
        val team: LucraTeam,
        val searchText: String,
    )

    data class SortedAvailableTeamSchedules(
        val sortedSchedules: Map<LucraSchedule.Status, List<LucraSchedule>>,
        val resultFromSearch: Boolean
    ) {
        companion object {
            /**
             * Statuses other than PENDING and IN_PROGRESS get an empty title.
             */
            fun getTitleForStatus(status: LucraSchedule.Status) =
                when (status) {
                    LucraSchedule.Status.PENDING -> "Coming Up"
                    LucraSchedule.Status.IN_PROGRESS -> "Live Games"
                    else -> ""
                }
        }
    }
}
