/*
 * Base view model for contest list screens. It keeps the current user, configuration, invite
 * lists, dialogs and overlay flags as Compose state, and exposes UI state, search text and sort
 * order as StateFlows. findBaseInfo starts the user and configuration observers. Until a user
 * arrives, user-gated actions return early, and suspending helpers such as userId and
 * toContestListItem wait on currentUserDeferred. Actions (share, accept, remind, decline) run in
 * viewModelScope and pass repository flows to nested FlowCollector classes, which write _uiState
 * and dialogState back on this view model.
 */
package com.vellazo.base_contest_list_components

import android.app.Activity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vellazo.Balance
import com.vellazo.FundsCheckStatus
import com.vellazo.LucraUser
import com.vellazo.ReferralDeeplink
import com.vellazo.common.Async
import com.vellazo.common.Fail
import com.vellazo.common.Loading
import com.vellazo.common.Success
import com.vellazo.common.Uninitialized
import com.vellazo.common.parseDate
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.contest_list_item.TopLevelContestListItem
import com.vellazo.contest_list_item.TournamentContestListItem
import com.vellazo.data.model.AlertData
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.ConfigurationRepository
import com.vellazo.data.repository.ReferralRepository
import com.vellazo.data.repository.UserRepository
import com.vellazo.data.repository.contest_repository.CompositeContestRepository
import com.vellazo.data.repository.contest_repository.ContestRepository
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.EventService
import com.vellazo.logger.LucraLogger
import com.vellazo.matchup.GamesMatchupType
import com.vellazo.matchup.MatchupType
import com.vellazo.matchup.TopLevelMatchupType
import com.vellazo.matchup.TournamentMatchupType
import com.vellazo.sports_contests.ContestSortItem
import com.vellazo.sports_contests.ShareItem
import com.vellazo.sports_contests.filterContests
import com.vellazo.type.OrderByEnum
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Subclasses reach the repositories, logger and event service through the protected and internal
 * properties, while deviceSecurity is private and is only read by checkDeviceSecurity.
 */
abstract class BaseContestViewModel(
  internal val contestRepository: ContestRepository,
  protected val compositeContestRepository: CompositeContestRepository,
  protected val userRepository: UserRepository,
  protected val referralRepository: ReferralRepository,
  protected val configurationRepository: ConfigurationRepository,
  protected val lucraLogger: LucraLogger,
  internal val eventService: EventService,
  private val deviceSecurity: DeviceSecurity,
) : ViewModel() {

  /**
   * Internal so the nested collectors and AcceptContestAction can write it directly; it starts as
   * Loading with its default arguments.
   */
  internal val _uiState = MutableStateFlow<ContestListUiState>(ContestListUiState.Loading())
  /**
   * Each read returns the same backing flow, typed as read-only.
   */
  val uiState: StateFlow<ContestListUiState>
    get() = _uiState

  /**
   * An empty or blank value means no search filter in filteredContests.
   */
  protected val _searchText = MutableStateFlow("")
  val searchText: StateFlow<String> get() = _searchText.asStateFlow()
  /**
   * Defaults to newest first, which sortItemToOrderByEnum maps to OrderByEnum.NewestToOldest.
   */
  protected val _sortItem = MutableStateFlow(ContestSortItem.NEWEST_TO_OLDEST)
  val sortItem: StateFlow<ContestSortItem> get() = _sortItem.asStateFlow()

  @Deprecated("Use suspend fun waitForCurrentUser() since currentUser can't be guaranteed to be there immediately")
  var currentUser: LucraUser? by mutableStateOf(null)
    protected set

  /**
   * Stays null until the first successful non-null user response, and no code here sets it back to
   * null.
   */
  private var _currentUserDeferred = MutableStateFlow<LucraUser?>(null)
  val currentUserDeferred: StateFlow<LucraUser?> get() = _currentUserDeferred.asStateFlow()

  /**
   * Suspends until the latest user has both verifiedPhone and dob, or returns null once the
   * timeout passes. The default timeout is 3 seconds, which is 3000 ms. A user missing either
   * field keeps it waiting until the timeout.
   */
  suspend fun waitForCurrentUser(timeoutMillis: Long = TimeUnit.SECONDS.toMillis(3)): LucraUser? {
    return withTimeoutOrNull(timeoutMillis) {
      currentUserDeferred.first { it != null && it.verifiedPhone != null && it.dob != null }
    }
  }

  /**
   * Replaced on each non-null latestConfiguration emission. Until then it holds default
   * Configuration() values, which toContestListItem reads for fee rate, accept window and team
   * size.
   */
  var configuration by mutableStateOf(Configuration())
    protected set
  /**
   * Rebuilt whenever a configuration arrives, from the isSYWFTP flag of the derived
   * allowed-contest-type configuration.
   */
  var contestSortItems by mutableStateOf(listOf<ContestSortItem>())
  var contestInviteList by mutableStateOf(listOf<ContestListItem>())
    internal set
  /**
   * Stays true until SubscribeToOpenInvitesCollector handles the first invite list.
   */
  var isInitializingInvites by mutableStateOf(true)
    internal set
  var filteredContestInvites by mutableStateOf(listOf<ContestListItem>())
    internal set

  /**
   * Starts at a zero user balance, and every user update resets it to the user's balance.
   */
  var selectedBalance by mutableStateOf<Balance>(Balance.User(0.0))
    private set
  /**
   * Set from privateInfo.balance, falling back to 0.0 when privateInfo or the balance is null.
   */
  private var userBalance by mutableStateOf<Balance>(Balance.User(0.0))
  var showAcceptContestOverlay by mutableStateOf(false)
  var showShareContestOverlay by mutableStateOf(false)
  var showDeclineContestDialog by mutableStateOf(false)
  var showFilterDialog by mutableStateOf(false)
  var dialogState by mutableStateOf<ContestListDialog>(ContestListDialog.None)
    internal set

  /**
   * Holds Both.default() until the first configuration is converted in findBaseInfo.
   */
  var allowedContestTypeConfiguration by mutableStateOf<AllowedContestTypeConfiguration>(
    AllowedContestTypeConfiguration.Both.default()
  )
    private set

  /**
   * Kept so that calling findBaseInfo again cancels the previous user collector before starting a
   * new one.
   */
  private var userJob: Job? = null

  /**
   * Starts observing the current user and the latest configuration.
   */
  suspend fun findBaseInfo() {
    userJob?.cancel()
    userJob = userRepository.currentUserFlow.onEach {
      handleUserResponse(it)
    }.launchIn(viewModelScope)

    // Order matters here: the configuration is stored first, then the allowed types are derived
    // from it, and the sort items are derived from those.
    configurationRepository.latestConfiguration.filterNotNull().onEach {
      configuration = it
      allowedContestTypeConfiguration = AllowedContestTypeConfiguration.toAllowedContestTypeConfiguration(it)
      contestSortItems = ContestSortItem.asList(allowedContestTypeConfiguration.isSYWFTP)
    }.launchIn(viewModelScope)
  }

  /**
   * Suspends with no timeout until any non-null user exists. Unlike waitForCurrentUser, it does
   * not require a verified phone or dob.
   */
  suspend fun userId() = currentUserDeferred.filterNotNull().first().id

  /**
   * Loading, Fail and Success(null) are ignored, so the previous user and balances stay in place.
   */
  private fun handleUserResponse(it: Async<LucraUser?>) {
    if (it is Success) {
      val user = it() ?: return
      currentUser = user
      _currentUserDeferred.value = user
      userBalance = Balance.User(user.privateInfo?.balance ?: 0.0)
      selectedBalance = userBalance
    }
  }

  /**
   * Returns false without touching the overlay when there is no user, so the caller can tell that
   * nothing changed.
   */
  fun updateShowAcceptContestOverlay(isShown: Boolean): Boolean {
    if (currentUser == null) {
      return false
    }
    showAcceptContestOverlay = isShown
    return true
  }

  fun updateDeclineContestDialog(isShown: Boolean) {
    showDeclineContestDialog = isShown
  }

  fun showFilterDialog(isShown: Boolean): Boolean {
    if (currentUser == null) {
      return false
    }
    showFilterDialog = isShown
    return true
  }

  /**
   * Games matchups link by gameId and the opponent team id; every other matchup links by
   * matchupId. In both cases the referrer and referred ids are the current user's id.
   */
  protected fun getReferralLink(
    contestListItem: ContestListItem,
    currentUser: LucraUser
  ): Flow<Async<String>> = referralRepository.generateNavigateLink(
    if (contestListItem.contest is GamesMatchupType) {
      ReferralDeeplink(
        referrerId = currentUser.id,
        referredId = currentUser.id,
        gameId = contestListItem.contest.id,
        gameTeamId = (contestListItem.contest as GamesMatchupType).opponentTeam()?.id
      )
    } else {
      ReferralDeeplink(
        referrerId = currentUser.id,
        referredId = currentUser.id,
        matchupId = contestListItem.contest.id
      )
    }
  )

  fun sendMoreInvites(
    shareList: List<ShareItem>,
    contestListItem: ContestListItem
  ) {
    viewModelScope.launch {
      // Shows the loading message before the share request is collected. The collector then
      // repeats it for Loading and Uninitialized emissions.
      _uiState.value = ContestListUiState.Loading("Sending invites...")

      contestRepository.shareContest(
        id = contestListItem.contest.id,
        shares = shareList
      ).collect(
        SendMoreInvitesCollector(
          shares = shareList,
          contestListItem = contestListItem,
          contestViewModel = this@BaseContestViewModel
        )
      )
    }
  }

  /**
   * Nothing is queried until userId() returns. combine re-runs the mapping whenever either the
   * invite result or the user emits, and sorts invites by updatedAt, newest first.
   */
  fun subscribeToOpenInvites() = viewModelScope.launch {
    compositeContestRepository.subAndQueryAllReceivedContestInvites(viewModelScope, userId())
      .filterNotNull()
      .combine(
        currentUserDeferred.filterNotNull()
      ) { invites, _ ->
        invites().orEmpty().sortedByDescending { it.updatedAt.parseDate() }.mapNotNull {
          try {
            it.toContestListItem(isInvite = true)
          } catch (cause: NotImplementedError) {
            // Legacy GamesContest
            lucraLogger.e(cause, "Received a legacy GamesContest, will be ignored")
            null
          }
        }
      }
      .collect(
        SubscribeToOpenInvitesCollector(Dispatchers.IO, this@BaseContestViewModel)
      )
  }

  /**
   * Sets Loading synchronously, before the coroutine starts, and passes the user captured at call
   * time to AcceptContestAction.
   */
  fun acceptContest(contest: MatchupType, balance: Balance) {
    // Just return if there is no current user, without showing a dialog or changing the UI state
    val currentUser = currentUser ?: return
    _uiState.value = ContestListUiState.Loading("Accepting matchup...")
    viewModelScope.launch {
      AcceptContestAction(
        contest, this@BaseContestViewModel, balance, currentUser
      )()
    }
  }

  fun sendReminder(contest: MatchupType) {
    viewModelScope.launch {
      // Sends one remind request covering every share on the contest.
      contestRepository.remindFriends(contest.shares).collect(
        SendReminderCollector(contestViewModel = this@BaseContestViewModel)
      )
    }
  }

  /**
   * When currentUser is null, a share with no sentToUser would still match (null == null), but the
   * currentUser check below rejects that case.
   */
  fun declineContest(contest: MatchupType) {
    // Ensure share ID and current user are available
    val shareId = contest.shares.firstOrNull { it.sentToUser?.id == currentUser?.id }?.id
    // The same alert is used both for the early exit and for a Fail emission inside
    // DeclineContestCollector.
    val failureDialog = ContestListDialog.Alert(
      AlertData(
        text = "There was an error declining this matchup. Please try again.",
        buttonText = "Ok"
      )
    )

    if (shareId == null || currentUser == null) {
      // We couldn't find the share ID or current user, so the response is guaranteed to fail. Just
      // early return with a failure here.
      dialogState = failureDialog
      return
    }

    viewModelScope.launch {
      contestRepository.declineContest(shareId).collect(
        DeclineContestCollector(
          contestViewModel = this@BaseContestViewModel, failureDialog = failureDialog
        )
      )
    }
  }

  /**
   * Waits for a non-null user, then reads configuration at that moment. Items built before any
   * configuration arrives therefore use default Configuration values.
   */
  suspend fun MatchupType.toContestListItem(
    isInvite: Boolean,
    referralLink: String? = null
  ): ContestListItem {
    val currentUser = currentUserDeferred.filterNotNull().first()
    return when (this) {
      is TopLevelMatchupType -> {
        TopLevelContestListItem(
          matchupType = this,
          currentUser = currentUser,
          winnerFeeRate = configuration.winnerFeeRate,
          isInvite = isInvite,
          liveContestMaxAcceptMinutes = configuration.liveContestMaxAcceptMinutes,
          referralLink = referralLink,
          maxTeamSize = configuration.maxTeamSize
        )
      }

      is GamesMatchupType -> {
        // Throws NotImplementedError, which subscribeToOpenInvites catches and logs.
        TODO("Legacy GamesContestListItem is not supported in BaseContestViewModel")
      }

      is TournamentMatchupType -> {
        TournamentContestListItem(
          matchupType = this,
          currentUser = currentUser,
          winnerFeeRate = configuration.winnerFeeRate,
          isInvite = isInvite,
          liveContestMaxAcceptMinutes = configuration.liveContestMaxAcceptMinutes,
          referralLink = referralLink,
          maxTeamSize = configuration.maxTeamSize
        )
      }
    }
  }

  fun hideSecurityRequired() {
    dialogState = ContestListDialog.None
  }

  /**
   * When the device is not secured, shows the SecurityRequired dialog and returns false so the
   * caller can stop the action. hideSecurityRequired clears that dialog.
   */
  fun checkDeviceSecurity(activity: Activity): Boolean {
    return if (!deviceSecurity.isDeviceSecured(activity)) {
      dialogState = ContestListDialog.SecurityRequired
      false
    } else {
      true
    }
  }

  /**
   * Returns false with no user. Otherwise it maps the user's funds check for the matchup's
   * required procedure and stake. IdVerificationRequired opens an IdVerification dialog for that
   * same procedure, InsufficientFunds opens its dialog, and only SufficientFunds returns true.
   */
  fun checkAvailableFunds(atStake: Double, matchType: MatchupType): Boolean {
    val currentUser = currentUser ?: return false
    return when (currentUser.checkAvailableFunds(
      verificationProcedure = matchType.requiredVerificationProcedure(), atStake = atStake
    )) {
      is FundsCheckStatus.IdVerificationRequired -> {
        dialogState =
          ContestListDialog.IdVerification(matchType.requiredVerificationProcedure())
        false
      }

      is FundsCheckStatus.InsufficientFunds -> {
        dialogState = ContestListDialog.InsufficientFunds
        false
      }

      is FundsCheckStatus.SufficientFunds -> {
        true
      }
    }
  }

  /**
   * For a search text of "" or "   ", returns a copy of every item in its original order.
   * Otherwise it returns whatever filterContests keeps. The result is always a new read-only list.
   */
  fun filteredContests(
    allContest: List<ContestListItem>,
  ): List<ContestListItem> {
    var filteredContests = mutableListOf<ContestListItem>().apply {
      addAll(allContest)
    }
    if (searchText.value.isNotBlank()) {
      filteredContests = allContest.filterContests(searchText.value).toMutableList()
    }
    return filteredContests.toList()
  }

  /**
   * Any sort item not listed here falls back to StartingSoonest.
   */
  fun sortItemToOrderByEnum(): OrderByEnum {
    return when (sortItem.value) {
      ContestSortItem.AT_STAKE_LOW_TO_HIGH -> OrderByEnum.OpponentAtStakeLowToHigh
      ContestSortItem.AT_STAKE_HIGH_TO_LOW -> OrderByEnum.OpponentAtStakeHighToLow
      ContestSortItem.NEWEST_TO_OLDEST -> OrderByEnum.NewestToOldest
      ContestSortItem.STARTING_SOONEST -> OrderByEnum.StartingSoonest
      else -> OrderByEnum.StartingSoonest
    }
  }

  /**
   * Has the same effect as hideSecurityRequired: any dialog is replaced by None.
   */
  fun clearAlert() {
    dialogState = ContestListDialog.None
  }

  /**
   * Loading and Uninitialized derive a loading state from the current UI state. Success sets
   * Success. Fail restores the UI state and shows the failure alert handed over by declineContest.
   */
  internal data class DeclineContestCollector(
    val contestViewModel: BaseContestViewModel,
    val failureDialog: ContestListDialog.Alert
  ) :
    FlowCollector<Async<String>> {
    override suspend fun emit(value: Async<String>) {
      when (value) {
        is Loading, Uninitialized -> {
          contestViewModel._uiState.value =
            contestViewModel.uiState.value.loadingUiState("Declining matchup...")
        }

        is Success -> {
          contestViewModel._uiState.value = ContestListUiState.Success
        }

        is Fail -> {
          contestViewModel._uiState.value = contestViewModel.uiState.value.resetUiState()
          contestViewModel.dialogState = failureDialog
        }
      }
    }
  }

  /**
   * On success, shows a confirmation alert before marking the UI as Success. On failure, it logs
   * the error, restores the UI state and points the user to the friends screen.
   */
  internal data class SendReminderCollector(
    val contestViewModel: BaseContestViewModel
  ) :
    FlowCollector<Async<*>> {
    override suspend fun emit(value: Async<*>) {
      when (value) {
        is Loading, Uninitialized -> {
          contestViewModel._uiState.value =
            contestViewModel.uiState.value.loadingUiState("Sending reminder...")
        }

        is Success -> {
          contestViewModel.dialogState =
            ContestListDialog.Alert(AlertData("Reminder sent!", "Ok"))
          contestViewModel._uiState.value = ContestListUiState.Success
        }

        is Fail -> {
          contestViewModel.lucraLogger.e(value.error, "Failed to send reminder")
          contestViewModel._uiState.value = contestViewModel.uiState.value.resetUiState()
          contestViewModel.dialogState = ContestListDialog.Alert(
            AlertData(
              text = "Could not remind friends now, try going to FRIENDS > Not Accepted",
              buttonText = "Ok"
            )
          )
        }
      }
    }
  }

  /**
   * Writes all three invite fields on the given dispatcher, which subscribeToOpenInvites passes as
   * Dispatchers.IO. The filtered list uses the search text as it is at emission time.
   */
  internal data class SubscribeToOpenInvitesCollector(
    private val dispatcher: CoroutineDispatcher, val contestViewModel: BaseContestViewModel
  ) : FlowCollector<List<ContestListItem>> {
    override suspend fun emit(value: List<ContestListItem>) {
      withContext(dispatcher) {
        contestViewModel.contestInviteList = value
        contestViewModel.filteredContestInvites = contestViewModel.filteredContests(value)
        contestViewModel.isInitializingInvites = false
      }
    }
  }

  internal data class SendMoreInvitesCollector(
    val shares: List<ShareItem>,
    val contestListItem: ContestListItem,
    val contestViewModel: BaseContestViewModel
  ) :
    FlowCollector<Async<*>> {
    override suspend fun emit(value: Async<*>) {
      when (value) {
        is Loading, Uninitialized -> {
          contestViewModel._uiState.value =
            contestViewModel.uiState.value.loadingUiState("Sending invites...")
        }

        is Success -> {
          // Edits a copy of filteredContestInvites rather than contestInviteList, so only the
          // filtered list reflects the new shares.
          val contestInviteList = contestViewModel.filteredContestInvites.toMutableList()
          val contest = contestListItem.contest
          // The new shares are appended after the existing ones, keeping their order.
          val newShares = contest.shares.plus(shares)
          // Top-level matchups are rebuilt field by field with the combined shares, and tournament
          // matchups are copied. Any other type throws IllegalStateException inside emit.
          val updatedContest: MatchupType =
            (when (contest) {
              is TopLevelMatchupType -> {
                TopLevelMatchupType.TopLevelMatchupTypeMatchup(
                  id = contest.id,
                  cryptoProvider = contest.cryptoProvider,
                  tieType = contest.tieType,
                  matchupTypeGameId = contest.matchupTypeGameId(),
                  matchupType = contest.matchupType,
                  merchantId = contest.merchantId,
                  shares = newShares,
                  endDate = contest.endDate,
                  creationDate = contest.creationDate,
                  atStake = contest.atStake,
                  merchantThumbnailUrl = contest.merchantThumbnailUrl,
                  status = contest.status,
                  direction = contest.direction,
                  matchupWinner = contest.matchupWinner(),
                  reward = contest.tenantReward()
                )
              }

              is TournamentMatchupType -> contest.copy(shares = newShares)

              else -> throw IllegalStateException(
                "Cannot copy shares for this contestListItem.contest type " + contest::class.simpleName
              )
            })
          // Finds the item by contest id, and the replacement keeps the rest of contestListItem as
          // passed in.
          val newIndex = contestInviteList.indexOfFirst {
            it.contest.id == contest.id
          }
          contestInviteList[newIndex] = contestListItem.copy(contest = updatedContest)
          contestViewModel.filteredContestInvites = contestInviteList
          contestViewModel._uiState.value = ContestListUiState.Success
          // The share overlay closes only on success; on Fail it stays open next to the error
          // alert.
          contestViewModel.showShareContestOverlay = false
        }

        is Fail -> {
          contestViewModel._uiState.value = contestViewModel.uiState.value.resetUiState()
          contestViewModel.lucraLogger.e(value.error, "Failed to send more invites")
          contestViewModel.dialogState = ContestListDialog.Alert(
            AlertData(
              text = "There was an error sending more invites. If this issue persists, please contact Customer Service.",
              buttonText = "Ok"
            )
          )
        }
      }
    }
  }
}
