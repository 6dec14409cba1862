/*
 * Defines the contract for the read detail screen: the view asks for a task or a submit by id, and
 * each answer comes back as either a result or an exception.
 */
package com.ralreza.prototype.readdetail

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadDetailContact {
    interface Presenter: BasePresenter<View> {
        fun getTask(id: Int)
        fun submit(id: Int)
    }
    interface View: BaseView<Presenter> {
        /**
         * Exactly one of item and exception is non-null on each call.
         */
        fun onItem(item: ReadTaskProto.ReadingTask?, exception:Exception?)
        fun onTaskResponse(response:ReadTaskProto.SubmitTaskResponse?, exception:Exception?)
    }
}
