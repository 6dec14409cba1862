/*
 * Activity hosting the HongBaoGroup page fragment; start launches it and passes an optional route
 * as serialized bytes.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto.Route
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    companion object {
        fun start(context: Context, route: Route?) {
            val intent = Intent(context, HongBaoGroupActivity::class.java)
            if (route != null) intent.putExtra("arg_base_route", route.toByteArray())
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, so no new fragment is created here when the activity is
        // restored from saved state.
        if (savedInstanceState == null) {
            addFragment(FragmentFactory.instance.create(PAGE_ID))
        }
    }
}
