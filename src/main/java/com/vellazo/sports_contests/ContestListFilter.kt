package com.vellazo.sports_contests

import com.vellazo.contest_list_item.ContestListItem

/** The items whose title contains [text], ignoring case and surrounding blanks. */
fun List<ContestListItem>.filterContests(text: String): List<ContestListItem> =
    filter { it.title.contains(text.trim(), ignoreCase = true) }
