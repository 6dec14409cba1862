/*
 * Lists the reading items by title and opens the detail screen for a tapped item. The presenter is
 * attached and asked for items in onViewCreated, and detached in onDestroyView. onItems fills the
 * list and the message line, and a tap wraps the item into a Route for ReadDetailActivity.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readdetail.ReadDetailActivity
import com.ralreza.prototype.ui.base.BaseFragment

class ReadTaskFragment : BaseFragment(), ReadTaskContact.View {

    private var presenter: ReadTaskContact.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ReadTaskPresenter(NetModel(view.context), YHandler()).apply {
            attach(this@ReadTaskFragment)
            getItems()
        }
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        // A result that arrives after the view is gone is dropped.
        val view = view ?: return
        // The message is null on success, which clears any earlier error.
        view.findViewById<TextView>(R.id.message).text = exception?.message
        val list = view.findViewById<ListView>(R.id.list)
        // A null list gives an empty adapter, as after a network failure.
        list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, items.orEmpty().map { it.title })
        list.setOnItemClickListener { _, _, position, _ ->
            // ReadDetailActivity.start reads the item back from the route's payload.
            val route = RouteProto.Route.newBuilder().setPayload(items!![position].toByteString()).build()
            ReadDetailActivity.start(context, route)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().apply {
            // The route is stored as its protobuf bytes, and a null route stores a null array.
            arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
        }
    }
}
