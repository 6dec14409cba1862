/*
 * Shows the red-envelope groups in a list and, when a row is tapped, whether the user may grab
 * that group. In onViewCreated the presenter is built, attached and asked for the list right away,
 * and onDestroyView detaches it. Results come back through onGroupList and onQueryRight, and both
 * write to the message line.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.ui.base.BaseFragment

class HongBaoGroupFragment : BaseFragment(), HongBaoGroupContact.View {

    private var presenter: HongBaoGroupContact.Presenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = HongBaoGroupPresenter(NetModel(view.context), YHandler()).apply {
            attach(this@HongBaoGroupFragment)
            getGroupList()
        }
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        // A result that arrives after the view is gone is dropped.
        val view = view ?: return
        // On success the exception is null, so this clears any earlier error.
        showMessage(exception?.message)
        val list = view.findViewById<ListView>(R.id.list)
        val names = groups.orEmpty().map { getString(R.string.group_item, it.name, it.leftTime) }
        list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, names)
        // The !! never meets null: a null groups list gives an empty adapter, so no row can be
        // clicked. Position indexes groups directly because names keeps their order.
        list.setOnItemClickListener { _, _, position, _ -> presenter?.queryRight(groups!![position]) }
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
        // An error message comes first. Otherwise the reply's tips are shown, or no_right when the
        // group has no rightReply.
        showMessage(when {
            exception != null -> exception.message
            group!!.hasRightReply() -> group.rightReply.tips
            else -> getString(R.string.no_right)
        })
    }

    private fun showMessage(text: String?) {
        view?.findViewById<TextView>(R.id.message)?.text = text
    }
}
