/*
 * Builds a new fragment on each call from a page id: PAGE_ID gives a HongBaoGroupFragment, and any
 * other id throws IllegalArgumentException. The shared instance keeps no state.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.ui.base.BaseFragment

/** The page id of the red-envelope groups. */
const val PAGE_ID = 1

/** Makes a page's fragment from its page id. */
class FragmentFactory {

    fun create(pageId: Int): BaseFragment = when (pageId) {
        PAGE_ID -> HongBaoGroupFragment()
        else -> throw IllegalArgumentException("No page $pageId")
    }

    companion object {
        val instance = FragmentFactory()
    }
}
