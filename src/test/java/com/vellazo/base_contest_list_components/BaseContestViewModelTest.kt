/*
 * Tests BaseContestViewModel through HostContestViewModel, a subclass built on one InMemoryBackend
 * seeded with ExampleData. The backend fills every constructor slot except the logger and device
 * security, and records each accept, share, decline, reminder and event for the assertions. Most
 * tests call start() first, and invited() also seeds invites and subscribes. Results arrive
 * asynchronously, so tests wait with until before asserting.
 */
package com.vellazo.base_contest_list_components

import android.app.KeyguardManager
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import com.vellazo.Balance
import com.vellazo.LucraUser
import com.vellazo.common.Async
import com.vellazo.common.Success
import com.vellazo.contest_list_item.ContestListItem
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.devicesecurity.DeviceSecurity
import com.vellazo.events.Event
import com.vellazo.example.ExampleData
import com.vellazo.logger.LucraLogger
import com.vellazo.sports_contests.ContestSortItem
import com.vellazo.sports_contests.ShareItem
import com.vellazo.stubs.InMemoryBackend
import com.vellazo.type.OrderByEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A host's subclass, as the example's, with the protected parts a host reaches. */
class HostContestViewModel(backend: InMemoryBackend) : BaseContestViewModel(
    backend, backend, backend, backend, backend, LucraLogger(), backend, DeviceSecurity(),
) {
    /**
     * Sets the protected search text that filteredContests matches titles against.
     */
    fun search(text: String) {
        _searchText.value = text
    }

    /**
     * Sets the protected sort that sortItemToOrderByEnum maps to a query order.
     */
    fun sortBy(item: ContestSortItem) {
        _sortItem.value = item
    }

    /**
     * Exposes the protected getReferralLink so tests can read the links it builds.
     */
    fun referralLink(item: ContestListItem, user: LucraUser): Flow<Async<String>> = getReferralLink(item, user)
}

@RunWith(RobolectricTestRunner::class)
class BaseContestViewModelTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets a fresh backend and view
     * model.
     */
    private val backend = ExampleData.seed(InMemoryBackend())
    private val vm = HostContestViewModel(backend)

    /**
     * findBaseInfo runs in viewModelScope, so this waits until a user has loaded; tests of
     * behaviour without a user act before calling it.
     */
    private fun start() {
        vm.viewModelScope.launch { vm.findBaseInfo() }
        until { vm.currentUser != null }
    }

    /**
     * Invites are keyed by the example user's id and set before the view model starts; waiting on
     * isInitializingInvites means the first invite list has loaded.
     */
    private fun invited(vararg matchups: com.vellazo.matchup.MatchupType) {
        backend.invites.value = mapOf(ExampleData.user.id to matchups.toList())
        start()
        vm.subscribeToOpenInvites()
        until { !vm.isInitializingInvites }
    }

    /**
     * The cast throws when another dialog, or none, is showing, so tests whose alert comes
     * asynchronously wait for an Alert first.
     */
    private val alert get() = (vm.dialogState as ContestListDialog.Alert).alertData.text

    @Test
    fun findBaseInfoLoadsUserBalanceAndConfiguration() {
        // With GYP off, toAllowedContestTypeConfiguration yields SYW carrying the free-to-play
        // flag.
        backend.configuration.value = Configuration(gypEnabled = false, sywFreeToPlay = true)
        start()
        assertEquals(ExampleData.user, vm.currentUser)
        assertEquals(Balance.User(100.0), vm.selectedBalance)
        // The configuration comes from its own flow, so it is awaited separately from the user.
        until { vm.allowedContestTypeConfiguration == AllowedContestTypeConfiguration.SYW(isSYWFTP = true) }
        // Free-to-play SYW drops the two at-stake sorts, leaving these two.
        assertEquals(listOf(ContestSortItem.NEWEST_TO_OLDEST, ContestSortItem.STARTING_SOONEST), vm.contestSortItems)
    }

    @Test
    fun subscribeToOpenInvitesListsInvitesNewestFirstAndSkipsLegacyGames() {
        // The games matchup is dropped, and the two top-level ones are sorted newest first by
        // their dates, so "new" precedes "old".
        invited(topLevel("old", "2026-12-01T10:00:00Z"), games(), topLevel("new", "2026-12-05T10:00:00Z"))
        assertEquals(listOf("new", "old"), vm.contestInviteList.map { it.contest.id })
        assertEquals(vm.contestInviteList, vm.filteredContestInvites)
    }

    @Test
    fun acceptContestRecordsAcceptShowsAlertAndTracksEvent() {
        start()
        // A top-level matchup is accepted with its tenant reward, not in Lucra Bucks and without a
        // team, as the recorded Accept shows.
        vm.acceptContest(topLevel("m1"), vm.selectedBalance)
        until { vm.uiState.value == ContestListUiState.Success }
        assertEquals("Matchup Accepted!", alert)
        assertEquals(InMemoryBackend.Accept("m1", "reward-m1", false, null), backend.accepts.single())
        assertEquals(listOf(Event.SportsContestAccepted("m1")), backend.events)

        // Paying in Lucra Bucks records isLucraBucksContest as true, and team-b is the team the
        // view model picks for the example user to join.
        vm.acceptContest(games(), Balance.LucraBucks)
        until { backend.accepts.size == 2 }
        assertEquals(InMemoryBackend.Accept("games-1", null, true, "team-b"), backend.accepts[1])
        until { backend.events.size == 2 }
        assertEquals(Event.GamesContestAccepted("games-1"), backend.events[1])
    }

    @Test
    fun acceptContestOfTournamentErrsAndWithoutUserDoesNothing() {
        // Before start there is no user, so accepting leaves uiState untouched.
        val before = vm.uiState.value
        vm.acceptContest(topLevel("m1"), vm.selectedBalance)
        assertEquals(before, vm.uiState.value)

        start()
        // A tournament cannot be accepted: uiState turns Error and nothing reaches the backend.
        vm.acceptContest(tournament(), vm.selectedBalance)
        until { vm.uiState.value is ContestListUiState.Error }
        assertTrue(backend.accepts.isEmpty())
    }

    @Test
    fun acceptContestFailureShowsAlertAndError() {
        // Naming the repository method in failingCalls makes the backend fail that call.
        backend.failingCalls += "acceptTvtTopLevelMatchup"
        start()
        vm.acceptContest(topLevel("m1"), vm.selectedBalance)
        until { vm.uiState.value is ContestListUiState.Error }
        assertEquals("There was an error accepting this matchup. Please try again.", alert)
        assertTrue(backend.events.isEmpty())
    }

    @Test
    fun declineContestMarksShareDeclined() {
        val matchup = topLevel("m1")
        invited(matchup)
        vm.declineContest(matchup)
        until { vm.uiState.value == ContestListUiState.Success }
        // The decline sends the id of the matchup's own share, share-m1.
        assertEquals(listOf("share-m1"), backend.declinedShareIds)
    }

    @Test
    fun declineContestWithoutOwnShareFailsAtOnce() {
        start()
        // With only a Text share there is nothing to decline, so the failure alert is set at once,
        // with no wait and no backend call.
        vm.declineContest(topLevel("m1").copy(shares = listOf(ShareItem.Text)))
        assertEquals("There was an error declining this matchup. Please try again.", alert)
        assertTrue(backend.declinedShareIds.isEmpty())
    }

    @Test
    fun declineContestRejectedByServerShowsFailureAndResetsState() {
        start()
        // The backend rejects the share of an unknown matchup; the failure alert shows and uiState
        // returns to Success.
        vm.declineContest(topLevel("unknown"))
        until { vm.dialogState is ContestListDialog.Alert }
        assertEquals("There was an error declining this matchup. Please try again.", alert)
        assertEquals(ContestListUiState.Success, vm.uiState.value)
    }

    @Test
    fun sendReminderRecordsAndConfirms() {
        val matchup = topLevel("m1")
        // No start here: sending a reminder needs no loaded user.
        vm.sendReminder(matchup)
        until { vm.dialogState is ContestListDialog.Alert }
        assertEquals("Reminder sent!", alert)
        assertEquals(listOf(matchup.shares), backend.reminders)
    }

    @Test
    fun sendReminderFailureAlertsAndResetsState() {
        backend.failingCalls += "remindFriends"
        vm.sendReminder(topLevel("m1"))
        until { vm.dialogState is ContestListDialog.Alert }
        assertEquals("Could not remind friends now, try going to FRIENDS > Not Accepted", alert)
        // After the failure, uiState returns to Success rather than staying Error.
        assertEquals(ContestListUiState.Success, vm.uiState.value)
    }

    @Test
    fun sendMoreInvitesAddsSharesAndClosesOverlay() {
        invited(topLevel("m1"))
        vm.showShareContestOverlay = true
        vm.sendMoreInvites(listOf(ShareItem.Text), vm.filteredContestInvites.single())
        until { !vm.showShareContestOverlay }
        // The new Text share is appended to the item's contest locally, keeping share-m1 and
        // adding a share with a null id.
        assertEquals(listOf("share-m1", null), vm.filteredContestInvites.single().contest.shares.map { it.id })
        // The backend gets the matchup id paired with only the new shares.
        assertEquals(listOf("m1" to listOf(ShareItem.Text)), backend.sharesSent)
        assertEquals(ContestListUiState.Success, vm.uiState.value)

        // The updated contest, with its extra share, still accepts with the same tenant reward.
        vm.acceptContest(vm.filteredContestInvites.single().contest, vm.selectedBalance)
        until { backend.accepts.isNotEmpty() }
        assertEquals(InMemoryBackend.Accept("m1", "reward-m1", false, null), backend.accepts.single())
        until { vm.uiState.value == ContestListUiState.Success }
        assertEquals("Matchup Accepted!", alert)
    }

    @Test
    fun sendMoreInvitesAddsSharesToATournament() {
        invited(tournament())
        vm.showShareContestOverlay = true
        vm.sendMoreInvites(listOf(ShareItem.Text), vm.filteredContestInvites.single())
        until { !vm.showShareContestOverlay }
        assertEquals(listOf(ShareItem.Text), vm.filteredContestInvites.single().contest.shares)
    }

    @Test
    fun sendMoreInvitesFailureAlerts() {
        backend.failingCalls += "shareContest"
        invited(topLevel("m1"))
        vm.sendMoreInvites(listOf(ShareItem.Text), vm.filteredContestInvites.single())
        until { vm.dialogState is ContestListDialog.Alert }
        assertTrue(alert.startsWith("There was an error sending more invites."))
        assertEquals(1, vm.filteredContestInvites.single().contest.shares.size)
    }

    @Test
    fun checkAvailableFundsAsksForVerificationOrFunds() {
        // With dob null, the view model asks for IDENTITY verification instead of checking funds
        // and returns false.
        backend.currentUser.value = ExampleData.user.copy(dob = null)
        start()
        assertFalse(vm.checkAvailableFunds(10.0, topLevel("m1")))
        assertEquals(ContestListDialog.IdVerification(com.vellazo.VerificationProcedure.IDENTITY), vm.dialogState)

        backend.currentUser.value = ExampleData.user
        until { vm.currentUser == ExampleData.user }
        // 500 exceeds the seeded 100.0 balance, so funds are short.
        assertFalse(vm.checkAvailableFunds(500.0, topLevel("m1", atStake = 500.0)))
        assertEquals(ContestListDialog.InsufficientFunds, vm.dialogState)
        // clearAlert resets dialogState, so the None check below shows that the passing case sets
        // no dialog.
        vm.clearAlert()
        assertTrue(vm.checkAvailableFunds(50.0, topLevel("m1", atStake = 50.0)))
        assertEquals(ContestListDialog.None, vm.dialogState)
    }

    @Test
    fun checkDeviceSecurityNeedsAScreenLock() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Robolectric's shadow KeyguardManager sets the isDeviceSecure value that DeviceSecurity
        // reads.
        val keyguard = shadowOf(activity.getSystemService(KeyguardManager::class.java))
        keyguard.setIsDeviceSecure(false)
        assertFalse(vm.checkDeviceSecurity(activity))
        assertEquals(ContestListDialog.SecurityRequired, vm.dialogState)
        vm.hideSecurityRequired()
        assertEquals(ContestListDialog.None, vm.dialogState)

        keyguard.setIsDeviceSecure(true)
        assertTrue(vm.checkDeviceSecurity(activity))
        assertEquals(ContestListDialog.None, vm.dialogState)
    }

    @Test
    fun filteredContestsMatchesSearchText() {
        invited(topLevel("alpha"), topLevel("beta"))
        // The query is trimmed and matched ignoring case, so only "alpha" matches.
        vm.search("ALPHA ")
        assertEquals(listOf("alpha"), vm.filteredContests(vm.contestInviteList).map { it.contest.id })
        vm.search(" ")
        assertEquals(2, vm.filteredContests(vm.contestInviteList).size)
    }

    @Test
    fun sortItemToOrderByEnumMapsEachSort() {
        // Each sort is set and mapped in entries order, so the expected list pairs with them by
        // position.
        val orders = ContestSortItem.entries.map { vm.sortBy(it); vm.sortItemToOrderByEnum() }
        assertEquals(
            listOf(OrderByEnum.NewestToOldest, OrderByEnum.StartingSoonest, OrderByEnum.OpponentAtStakeLowToHigh, OrderByEnum.OpponentAtStakeHighToLow),
            orders,
        )
    }

    @Test
    fun waitForCurrentUserGivesTheVerifiedUserOrNullAfterTimeout() {
        // Without a verified phone the user does not count, so the wait ends at the 50 ms timeout
        // with null.
        backend.currentUser.value = ExampleData.user.copy(verifiedPhone = null)
        start()
        assertNull(runBlocking { vm.waitForCurrentUser(timeoutMillis = 50) })
        backend.currentUser.value = ExampleData.user
        until { vm.currentUser == ExampleData.user }
        assertEquals(ExampleData.user, runBlocking { vm.waitForCurrentUser() })
    }

    @Test
    fun overlayAndFilterTogglesNeedAUser() {
        // Without a user, both toggles refuse: they return false and leave the flags off.
        assertFalse(vm.updateShowAcceptContestOverlay(true))
        assertFalse(vm.showFilterDialog(true))
        assertFalse(vm.showAcceptContestOverlay)
        start()
        assertTrue(vm.updateShowAcceptContestOverlay(true))
        assertTrue(vm.showFilterDialog(true))
        assertTrue(vm.showAcceptContestOverlay && vm.showFilterDialog)
    }

    @Test
    fun getReferralLinkAsksForTheMatchupOrTheOpponentTeam() {
        invited(topLevel("m1"))
        val user = ExampleData.user
        val topLevelLink = runBlocking { vm.referralLink(vm.contestInviteList.single(), user).first { it is Success } }
        // The same user is passed as referrer and referred, so both ids are user-1; a top-level
        // matchup is linked by matchupId.
        assertEquals("vellazo://referral?referrerId=user-1&referredId=user-1&matchupId=m1", topLevelLink())

        // A hand-built item is needed because the invite list drops games matchups.
        val gamesItem = object : ContestListItem() {
            override val contest = games()
            override val referralLink: String? = null
            override val title = "games"
            override fun copy(contest: com.vellazo.matchup.MatchupType) = this
        }
        val gamesLink = runBlocking { vm.referralLink(gamesItem, user).first { it is Success } }
        // A games matchup is linked by gameId and its opponent team, team-b.
        assertEquals("vellazo://referral?referrerId=user-1&referredId=user-1&gameId=games-1&gameTeamId=team-b", gamesLink())
    }
}
