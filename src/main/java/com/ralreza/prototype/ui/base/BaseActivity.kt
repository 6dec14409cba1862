/*
 * Base activity that decodes its launch route from the intent on first read and adds fragments
 * into the window's content view.
 */
package com.ralreza.prototype.ui.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.ralreza.prototype.data.proto.RouteProto.Route

open class BaseActivity : FragmentActivity() {

    /** The route that start put under "arg_base_route", or null when there is none. */
    val route: Route? by lazy { intent.getByteArrayExtra("arg_base_route")?.let { Route.parseFrom(it) } }

    fun addFragment(fragment: Fragment) {
        // commit is asynchronous, so the fragment is added on a later main-loop turn.
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
