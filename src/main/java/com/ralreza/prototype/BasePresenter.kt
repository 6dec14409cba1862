/*
 * Declares the presenter contract: a handler callback that attaches to and detaches from a view.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<T> : YHandler.Callback {

    fun attach(view: T)

    fun detach()
}
