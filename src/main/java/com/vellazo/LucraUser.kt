package com.vellazo

data class LucraUser(
    val id: String,
    val verifiedPhone: String? = null,
    val dob: String? = null,
    val privateInfo: PrivateInfo? = null,
) {
    data class PrivateInfo(val balance: Double)

    /**
     * Whether the user may put [atStake] on a matchup: first the verification the matchup
     * requires, then the balance.
     */
    fun checkAvailableFunds(verificationProcedure: VerificationProcedure, atStake: Double): FundsCheckStatus {
        val verified = when (verificationProcedure) {
            VerificationProcedure.PHONE -> verifiedPhone != null
            VerificationProcedure.IDENTITY -> verifiedPhone != null && dob != null
        }
        return when {
            !verified -> FundsCheckStatus.IdVerificationRequired
            (privateInfo?.balance ?: 0.0) < atStake -> FundsCheckStatus.InsufficientFunds
            else -> FundsCheckStatus.SufficientFunds
        }
    }
}
