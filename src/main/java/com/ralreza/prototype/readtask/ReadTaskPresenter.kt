/*
 * Fetches the reading-item list over the network and delivers it to the attached view through a
 * handler. getItems sends a request whose callback either parses the protobuf response or builds
 * an exception, then posts the result to the handler under ITEMS_WHAT. handleMessage unpacks that
 * message and calls onItems. attach must run before results arrive, because messages handled while
 * no view is set are dropped.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.error.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadTaskPresenter(
        val netModel: NetModel, val lHandler: YHandler
) : ReadTaskContact.Presenter {

    private var view: ReadTaskContact.View? = null

    override fun attach(view: ReadTaskContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        lHandler.release()
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        val view = this.view ?: return
        if (msg.what == ITEMS_WHAT) {
            val o = msg.obj
            if (o is Exception) {
                view.onItems(null, o)
            } else if (o is List<*>) {
                @Suppress("UNCHECKED_CAST")
                view.onItems(o as List<ReadTaskProto.ReadingItem>, null)
            }
        }
    }

    inner class GetItemsCallback : NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes an ApiException carrying the
            // code and message, and parse errors are also routed through onFailure, so the view
            // always sees exactly one outcome.
            if (1 == code) try {
                val list = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                lHandler.sendMessage(ITEMS_WHAT, list.itemsList)
            } catch (e: Exception) {
                onFailure(e)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.sendMessage(ITEMS_WHAT, e)
        }
    }

    companion object {
        private const val ITEMS_WHAT = 1
    }
}
