/*
 * Base fragment with a back-press hook that leaves the press unhandled by default.
 */
package com.ralreza.prototype.ui.base

import android.support.v4.app.Fragment

open class BaseFragment : Fragment() {

    /** Returns true when the fragment handled the back press itself. */
    open fun onBackPressed(): Boolean = false
}
