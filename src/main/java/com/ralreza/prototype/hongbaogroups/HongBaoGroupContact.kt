/*
 * Pairs the view and presenter contracts for the group screen; HongBaoGroupPresenter calls each
 * view callback with either a result or an exception, and null for the other.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup

interface HongBaoGroupContact {

    interface View : BaseView<Presenter> {

        fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?)

        fun onQueryRight(group: HongBaoGroup?, exception: Exception?)
    }

    interface Presenter : BasePresenter<View> {

        fun getGroupList()

        fun queryRight(group: HongBaoGroup)
    }
}
