package com.vellazo.type

/** The orders a contest query can ask for. */
enum class OrderByEnum {
    NewestToOldest,
    StartingSoonest,
    OpponentAtStakeLowToHigh,
    OpponentAtStakeHighToLow,
}
