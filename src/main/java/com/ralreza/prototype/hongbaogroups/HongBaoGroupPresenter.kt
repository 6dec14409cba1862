/*
 * Fetches the group list and queries a group's right over NetModel, then hands each outcome to the
 * attached view. The network callbacks don't touch the view directly; they post a result or an
 * exception to lHandler under a what code. handleMessage, registered by attach, unpacks that
 * message and calls the matching view method. Each request kind keeps a Cancelable that also
 * serves as an in-flight marker: it is set when the request starts and cleared in handleMessage or
 * detach. Call attach before requesting, because handleMessage drops messages while no view is
 * set.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup.HongBaoGroupList
import com.ralreza.prototype.data.proto.HongBaoProto.QiangWenHaoRequest
import com.ralreza.prototype.data.proto.HongBaoProto.QueryRightReply
import com.ralreza.prototype.error.ApiException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoGroupPresenter(
        private val netModel: NetModel,
        private val lHandler: YHandler) : HongBaoGroupContact.Presenter {

    private var view: HongBaoGroupContact.View? = null

    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun getGroupList() {
        // Only one request at a time. Repeat calls are ignored until handleMessage or detach
        // clears the marker.
        if (getGroupCancelable != null) return
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, object : NetCallback {
            override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
                when (code) {
                    // For this endpoint, code 1 means success; any other code becomes an
                    // ApiException reported through onFailure.
                    1 -> try {
                        val list = ArrayList<HongBaoGroup>()
                        val groups = HongBaoGroupList.parseFrom(data)
                        val now = (System.currentTimeMillis() / 1000).toInt()
                        groups.groupsList.forEach {
                            // leftTime is the number of seconds remaining: expireTime 5000 with
                            // now 4400 gives 600, and a group that has already expired gets a
                            // negative value.
                            val group = it.toBuilder().setLeftTime(it.expireTime - now).build()
                            list.add(group)
                        }
                        lHandler.sendMessage(GET_GROUP_LIST_WHAT, list)
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                    else -> onFailure(ApiException(code, msg))
                }
            }

            override fun onFailure(e: Exception) {
                lHandler.sendMessage(GET_GROUP_LIST_WHAT, e)
            }
        })
    }

    override fun queryRight(group: HongBaoGroup) {
        // A call made while another query is pending is ignored, even for a different group;
        // requests are not queued.
        if (queryRightCancelable != null) return
        val request = QiangWenHaoRequest.newBuilder().setGroupId(group.id).build()
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), object : NetCallback {
            override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
                when (code) {
                    // Here code 0 carries a QueryRightReply that is attached to the group, and
                    // code 1 passes the group on unchanged, without a reply.
                    0 -> try {
                        val reply = QueryRightReply.parseFrom(data)
                        lHandler.sendMessage(QUERY_RIGHT_WHAT, group.toBuilder().setRightReply(reply).build())
                    } catch (e: Exception) {
                        onFailure(e)
                    }
                    1 -> lHandler.sendMessage(QUERY_RIGHT_WHAT, group)
                    else -> onFailure(ApiException(code, msg))
                }
            }

            override fun onFailure(e: Exception) {
                lHandler.sendMessage(QUERY_RIGHT_WHAT, e)
            }
        })
    }

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        // Makes this presenter the handler's callback, so messages sent from the network callbacks
        // arrive in handleMessage.
        lHandler.setCallback(this)
    }

    /**
     * The view reference is kept. Both pending requests are cancelled and their markers cleared.
     */
    override fun detach() {
        lHandler.release()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
        getGroupCancelable = null
        queryRightCancelable = null
    }

    override fun handleMessage(msg: Message) {
        // If no view was ever attached, the message is dropped and the in-flight marker stays set,
        // which blocks later requests of that kind until detach.
        val view = this.view ?: return
        when (msg.what) {
            GET_GROUP_LIST_WHAT -> {
                // obj is either the exception from onFailure or the list built in onSuccess; in
                // both cases the marker is cleared afterwards.
                if (msg.obj is Exception) view.onGroupList(null, msg.obj as Exception)
                else if (msg.obj is List<*>) view.onGroupList(msg.obj as List<HongBaoGroup>, null)
                getGroupCancelable = null
            }
            QUERY_RIGHT_WHAT -> {
                if (msg.obj is Exception) view.onQueryRight(null, msg.obj as Exception)
                else if (msg.obj is HongBaoGroup) view.onQueryRight(msg.obj as HongBaoGroup, null)
                queryRightCancelable = null
            }
        }
    }

    companion object {
        private val GET_GROUP_LIST_WHAT = 1
        private val QUERY_RIGHT_WHAT = 2
    }
}
