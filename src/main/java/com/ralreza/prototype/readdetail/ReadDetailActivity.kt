/*
 * Opens the reading detail screen from a route whose payload is a serialized ReadingItem. start
 * decodes that payload and copies the route bytes, basic URL, item id and title into intent
 * extras. onCreate reads those extras to build ReadDetailFragment, and back presses go to that
 * fragment first.
 */
package com.ralreza.prototype.readdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailActivity: BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, route: RouteProto.Route?) {
            // A null route opens nothing.
            if (route == null) return
            try {
                // parseFrom throws on a payload that is not a valid ReadingItem, and the catch
                // below then skips starting the activity.
                val item = ReadTaskProto.ReadingItem.parseFrom(route.payload)
                val intent = Intent(context, ReadDetailActivity::class.java)
                intent.putExtra("arg_base_route", route.toByteArray())
                intent.putExtra("arg_basic_url", item.basicUrl)
                intent.putExtra("arg_reading_item_id", item.itemId)
                intent.putExtra("arg_reading_title", item.title)
                // With a null context the safe call skips startActivity, so nothing opens and
                // nothing is thrown.
                context?.startActivity(intent)
            }catch (e: Exception) {
                // Failures are ignored; the page is simply not opened
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the one already added and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(
                    ReadDetailFragment.newInstance(route,
                            intent.getStringExtra("arg_basic_url"),
                            intent.getIntExtra("arg_reading_item_id", 0),
                            intent.getStringExtra("arg_reading_title"))
            )
        }
    }

    override fun onBackPressed() {
        var isIntercept = false
        supportFragmentManager?.apply {
            // The fragment in the content container may consume the press by returning true; a
            // missing fragment or one that is not a BaseFragment counts as false.
            isIntercept = (this.findFragmentById(android.R.id.content) as? BaseFragment)?.onBackPressed() ?: false
        }
        if (!isIntercept) {
            super.onBackPressed()
        }
    }
}
