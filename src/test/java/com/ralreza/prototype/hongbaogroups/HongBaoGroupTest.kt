package com.ralreza.prototype.hongbaogroups

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.ralreza.library.base.YHandler
import com.ralreza.news.huoniaosz.R
import com.ralreza.prototype.StubServerRule
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HongBaoGroupTest {

    @get:Rule
    val server = StubServerRule()

    @Test
    fun listShowsLeftTimesAndTapQueriesTheRight() {
        val activity = Robolectric.buildActivity(HongBaoGroupActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.list)
        waitUntil { list.adapter?.count == 2 }
        assertTrue(Regex("Live group: [1-9]\\d* s left").matches(list.adapter.getItem(0) as String))
        assertTrue(Regex("Past group: -[1-9]\\d* s left").matches(list.adapter.getItem(1) as String))
        val message = activity.findViewById<TextView>(R.id.message)
        list.performItemClick(null, 0, 0)
        waitUntil { message.text.toString() == "Live group: you may grab" }
        list.performItemClick(null, 1, 0)
        waitUntil { message.text.toString() == "No right" }
    }

    @Test
    fun repeatedGetGroupListDeliversOneList() {
        val lists = ArrayList<List<HongBaoGroup>?>()
        val presenter = HongBaoGroupPresenter(NetModel(RuntimeEnvironment.getApplication()), YHandler())
        presenter.attach(object : HongBaoGroupContact.View2 {
            override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
                lists.add(groups)
            }

            override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {}
        })
        presenter.getGroupList()
        presenter.getGroupList()
        waitUntil { lists.isNotEmpty() }
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, lists.single()!!.size)
    }
}
