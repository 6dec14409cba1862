/*
 * Hosts the reading-task screen. start packs the route as serialized protobuf bytes into the
 * launch intent, and onCreate attaches a ReadTaskFragment.
 */
package com.ralreza.prototype.readtask

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class ReadTaskActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation, since on recreation the fragment manager
        // restores the existing one and a second add would duplicate it.
        if (savedInstanceState == null) {
            addFragment(ReadTaskFragment.newInstance(route))
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            val starter = Intent(context, ReadTaskActivity::class.java)
            if (route != null) {
                starter.putExtra("arg_base_route", route.toByteArray())
            }
            context?.startActivity(starter)
        }
    }
}
