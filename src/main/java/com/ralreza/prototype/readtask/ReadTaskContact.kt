/*
 * Defines the reading-task contract: the view asks for items through getItems and receives them
 * through onItems as either a list or an exception.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {

    interface Presenter : BasePresenter<View> {
        fun getItems()
    }

    interface View : BaseView<Presenter> {
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }
}
