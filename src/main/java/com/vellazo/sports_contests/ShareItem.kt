package com.vellazo.sports_contests

import com.vellazo.LucraUser

/** One way a matchup is shared: a link by text message, or an invite to a user. */
sealed class ShareItem {
    open val id: String? = null
    open val sentToUser: LucraUser? = null

    data object Text : ShareItem()

    data class Friend(override val sentToUser: LucraUser, override val id: String? = null) : ShareItem()
}
