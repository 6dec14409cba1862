/*
 * Sends getTask and submit requests as serialized protobuf through NetModel and parses replies
 * whose code is 1. Each outcome, either a parsed response or an exception, goes to lHandler as a
 * message tagged GetItem or SubmitItem. attach stores the view and makes this presenter lHandler's
 * callback, and handleMessage turns each message back into one view call.
 */
package com.ralreza.prototype.readdetail

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.error.ApiException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class ReadDetailPresenter(val netModel: NetModel, val lHandler: YHandler): ReadDetailContact.Presenter {

    /**
     * Stays null until attach, and while it is null handleMessage drops every message.
     */
    var view: ReadDetailContact.View? = null
    override fun attach(view: ReadDetailContact.View) {
        this.view = view
        lHandler.setCallback(this)
    }

    override fun detach() {
        lHandler.release()
    }

    override fun getTask(id: Int) {
        val request = ReadTaskProto.GetTaskRequest.newBuilder()
                .setId(id)
                .build()
        netModel.request("reading/getTask", request.toByteArray(), GetItemCallback())
    }

    override fun submit(id: Int) {
        val request = ReadTaskProto.SubmitRequest.newBuilder()
                .setId(id)
                .build()
        netModel.request("reading/submit", request.toByteArray(), SubmitItemCallback())
    }

    inner class GetItemCallback: NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code becomes an ApiException that carries
            // the server code and message, so the view sees it as a failure.
            if (code == 1) try {
                val item = ReadTaskProto.ReadingTask.parseFrom(data)
                // The message's what tells which request it answers. Its obj holds either this
                // parsed task or an exception.
                lHandler.sendMessage(GetItem, item)
            } catch (e: Exception) {
                // A parse failure takes the same path as a network failure, so the view always
                // receives one callback.
                onFailure(e)
            } else {
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.sendMessage(GetItem, e)
        }
    }

    inner class SubmitItemCallback: NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            if (code == 1) try {
                val response = ReadTaskProto.SubmitTaskResponse.parseFrom(data)
                lHandler.sendMessage(SubmitItem, response)
            } catch (e: Exception) {
                onFailure(e)
            } else {
                // A submit rejected by the server reaches the view like any other exception.
                onFailure(ApiException(code, msg))
            }
        }

        override fun onFailure(e: Exception) {
            lHandler.sendMessage(SubmitItem, e)
        }
    }

    override fun handleMessage(msg: Message) {
        view?.apply {
            when(msg.what) {
                GetItem -> {
                    val obj = msg.obj
                    // An obj of any other type matches no branch and is ignored.
                    when(obj) {
                        is Exception -> {
                            onItem(null, obj)
                        }
                        is ReadTaskProto.ReadingTask -> {
                            onItem(obj, null)
                        }
                    }
                }
                SubmitItem -> {
                    val obj = msg.obj
                    when(obj) {
                        is Exception -> {
                            onTaskResponse(null, obj)
                        }
                        is ReadTaskProto.SubmitTaskResponse -> {
                            onTaskResponse(obj, null)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "ReadDetailPresenter"
        /**
         * These are the two what codes that route handler messages back to the matching view
         * callback.
         */
        private const val GetItem = 0x01
        private const val SubmitItem = 0x02
    }
}
