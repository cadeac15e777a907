package com.vellazo

/** What a user must have verified before joining a matchup. */
enum class VerificationProcedure {
    /** A verified phone number. */
    PHONE,

    /** A verified phone number and a confirmed date of birth. */
    IDENTITY,
}
