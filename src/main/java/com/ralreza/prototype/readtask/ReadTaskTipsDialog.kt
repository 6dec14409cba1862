package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.ui.base.BaseDialog

/**
 * Shows a two-button tips dialog whose clicks are forwarded to a listener supplied by the caller
 * and then close the dialog.
 */
class ReadTaskTipsDialog : BaseDialog(), View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn1).setOnClickListener(this)
        view.findViewById<View>(R.id.btn2).setOnClickListener(this)
    }

    private var listener: ((View) -> Unit)? = null

    /**
     * Both buttons share this handler, so the listener gets the clicked view to tell them apart. A
     * null listener still dismisses the dialog.
     */
    override fun onClick(v: View) {
        listener?.invoke(v)
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_read_task_tips
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: (View) -> Unit) {
            ReadTaskTipsDialog().apply {
                // The listener lives only in this field, so any instance created without this
                // method has none, and its clicks just dismiss.
                this.listener = listener
                show(fragmentManager, "ReadTaskTipsDialog")
            }
        }
    }
}
