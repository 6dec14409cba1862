/*
 * Callers set one callback, which a later setCallback replaces, then send messages from any
 * thread, and each is handled on the main thread. After release the queue is emptied, and any
 * message handled later finds no callback and is dropped.
 */
package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * A handler on the main looper that hands each message to its one callback, so results posted
 * from other threads reach it on the main thread.
 */
class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /** Drops the callback and every pending message. */
    fun release() {
        callback = null
        removeCallbacksAndMessages(null)
    }

    fun sendMessage(what: Int, obj: Any?) {
        // obtainMessage takes a Message from the shared pool instead of allocating one.
        sendMessage(obtainMessage(what, obj))
    }

    override fun handleMessage(msg: Message) {
        callback?.handleMessage(msg)
    }
}
