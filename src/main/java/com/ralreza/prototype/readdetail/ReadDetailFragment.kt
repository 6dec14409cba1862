/*
 * Shows one reading task: the title from the arguments, the task's HTML in a web view, and a
 * status line that says what the task pays, what was earned, or an error. The presenter loads the
 * task when the view is created and submits it when the submit button is clicked. Results return
 * through onItem and onTaskResponse. Until a submit succeeds, back opens a tip dialog instead of
 * leaving.
 */
package com.ralreza.prototype.readdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.readtask.ReadTaskTipsDialog
import com.ralreza.prototype.ui.base.BaseFragment

class ReadDetailFragment : BaseFragment(), ReadDetailContact.View {

    private var presenter: ReadDetailContact.Presenter? = null
    /**
     * Set once a submit returns a response. A later failed submit does not clear it.
     */
    private var submitted = false

    /**
     * Read from the arguments on every access. newInstance always sets them, but a fragment built
     * without arguments throws here.
     */
    private val itemId get() = arguments!!.getInt("arg_reading_item_id")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_read_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.title).text = arguments!!.getString("arg_reading_title")
        view.findViewById<View>(R.id.submit).setOnClickListener { presenter?.submit(itemId) }
        presenter = ReadDetailPresenter(NetModel(view.context), YHandler()).apply {
            attach(this@ReadDetailFragment)
            getTask(itemId)
        }
    }

    override fun onDestroyView() {
        presenter?.detach()
        super.onDestroyView()
    }

    override fun onItem(item: ReadTaskProto.ReadingTask?, exception: Exception?) {
        val view = view ?: return
        if (item != null) {
            val basicUrl = arguments!!.getString("arg_basic_url")
            // Relative links in item.content resolve against the basic URL passed in the
            // arguments, not against the server's address.
            view.findViewById<WebView>(R.id.content).loadDataWithBaseURL(basicUrl, item.content, "text/html", "utf-8", null)
        }
        // An error message comes first. Otherwise the coin text is shown; for a task worth 10
        // coins the tests expect "Pays 10 coins".
        showStatus(exception?.message ?: getString(R.string.coins_to_pay, item?.coins))
    }

    override fun onTaskResponse(response: ReadTaskProto.SubmitTaskResponse?, exception: Exception?) {
        if (response != null) submitted = true
        showStatus(exception?.message ?: getString(R.string.coins_earned, response?.coins))
    }

    private fun showStatus(text: String?) {
        view?.findViewById<TextView>(R.id.status)?.text = text
    }

    /** Before the task is submitted, back asks first: btn2 leaves, btn1 keeps reading. */
    override fun onBackPressed(): Boolean {
        // After a successful submit, back is left to the caller.
        if (submitted) return false
        ReadTaskTipsDialog.show(requireFragmentManager()) { if (it.id == R.id.btn2) activity?.finish() }
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(route: RouteProto.Route?, basicUrl: String?, itemId: Int, title: String?) =
                ReadDetailFragment().apply {
                    // These keys must match the ones read by itemId, onViewCreated and onItem.
                    arguments = Bundle().apply {
                        putByteArray("arg_base_route", route?.toByteArray())
                        putString("arg_basic_url", basicUrl)
                        putInt("arg_reading_item_id", itemId)
                        putString("arg_reading_title", title)
                    }
                }
    }
}
