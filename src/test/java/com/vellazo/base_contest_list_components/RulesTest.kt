/*
 * Plain unit checks of the rules the contest-list code builds on. They cover the funds check
 * against verification and balance, the verification a matchup's stake demands, how a
 * configuration maps to the allowed contest types, and which sorts free-to-play offers.
 */
package com.vellazo.base_contest_list_components

import com.vellazo.FundsCheckStatus
import com.vellazo.LucraUser
import com.vellazo.VerificationProcedure
import com.vellazo.data.model.Configuration
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.data.repository.AllowedContestTypeConfiguration.Companion.toAllowedContestTypeConfiguration
import com.vellazo.sports_contests.ContestSortItem
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules that the contest-list jobs rest on. */
class RulesTest {
    @Test
    fun checkAvailableFundsChecksVerificationThenBalance() {
        // The user has a verified phone, a balance of 20.0 and no date of birth.
        val user = LucraUser("u", verifiedPhone = "+1", dob = null, privateInfo = LucraUser.PrivateInfo(20.0))
        // Identity gives IdVerificationRequired even for 1.0 out of 20.0, so verification is
        // judged before the balance.
        assertEquals(FundsCheckStatus.IdVerificationRequired, user.checkAvailableFunds(VerificationProcedure.IDENTITY, 1.0))
        // A stake of 20.0 against a balance of 20.0 is enough, and 20.5 is not, so an exactly
        // equal balance passes.
        assertEquals(FundsCheckStatus.SufficientFunds, user.checkAvailableFunds(VerificationProcedure.PHONE, 20.0))
        assertEquals(FundsCheckStatus.InsufficientFunds, user.checkAvailableFunds(VerificationProcedure.PHONE, 20.5))
        // Without a verified phone, even the phone procedure at a 0.0 stake asks for verification.
        assertEquals(FundsCheckStatus.IdVerificationRequired, user.copy(verifiedPhone = null).checkAvailableFunds(VerificationProcedure.PHONE, 0.0))
        // With no private info the user counts as having no funds.
        assertEquals(FundsCheckStatus.InsufficientFunds, user.copy(privateInfo = null).checkAvailableFunds(VerificationProcedure.PHONE, 1.0))
    }

    @Test
    fun paidMatchupsNeedIdentityFreeOnesAPhone() {
        // A stake as small as 0.5 already demands identity, while a zero stake needs only a phone.
        assertEquals(VerificationProcedure.IDENTITY, topLevel("m", atStake = 0.5).requiredVerificationProcedure())
        assertEquals(VerificationProcedure.PHONE, topLevel("m", atStake = 0.0).requiredVerificationProcedure())
    }

    @Test
    fun allowedContestTypesFollowTheConfiguration() {
        // A default configuration gives Both(false). Disabling SYW leaves only GYP, and disabling
        // GYP gives SYW carrying the free-to-play flag.
        assertEquals(AllowedContestTypeConfiguration.Both(false), toAllowedContestTypeConfiguration(Configuration()))
        assertEquals(AllowedContestTypeConfiguration.GYP, toAllowedContestTypeConfiguration(Configuration(sywEnabled = false)))
        assertEquals(
            AllowedContestTypeConfiguration.SYW(true),
            toAllowedContestTypeConfiguration(Configuration(gypEnabled = false, sywFreeToPlay = true)),
        )
    }

    @Test
    fun freeToPlayHasNoStakeSorts() {
        // Without free-to-play every sort entry is offered, in declared order. With it, only these
        // two remain.
        assertEquals(ContestSortItem.entries, ContestSortItem.asList(isSYWFTP = false))
        assertEquals(listOf(ContestSortItem.NEWEST_TO_OLDEST, ContestSortItem.STARTING_SOONEST), ContestSortItem.asList(isSYWFTP = true))
    }
}
