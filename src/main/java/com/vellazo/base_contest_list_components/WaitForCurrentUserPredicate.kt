/*
 * Suspending predicate that holds only once the given user is non-null.
 */
package com.vellazo.base_contest_list_components

import com.vellazo.LucraUser

private class WaitForCurrentUserPredicate : suspend (LucraUser?) -> Boolean {
    override suspend fun invoke(user: LucraUser?): Boolean = user != null
}
